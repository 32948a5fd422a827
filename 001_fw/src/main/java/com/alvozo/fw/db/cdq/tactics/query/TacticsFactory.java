/*
 * Builds a Tactics object for a database connection by loading a class by name at run time through
 * ObjectLoader with the loader from CustomClassLoader. The overloads without a class name first
 * read the DB kind of the connection and map it to a vendor class via getTacticsClassName. They
 * then construct that class with the transaction, connector or connection that was passed in. The
 * overloads taking a target string skip that lookup and load the named class directly. Only the
 * MasterTx, ExtraTx and SiteXa overloads reject a missing connection before loading.
 */
package com.alvozo.fw.db.cdq.tactics.query;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;

public class TacticsFactory {

	// Maps the DB kind reported by DBMetaUtil to the vendor specific Tactics class
	private static String getTacticsClassName(Connection conn) {
		// Every branch of the switch, including default, overwrites this value, so the method
		// never returns null.
		String tacticsClassName = null;
		int dbKind = DBMetaUtil.getInstance().getDBKind(conn);

		// Any kind not listed, including SYBASE, falls to TacticsDefault rather than failing, so a new
		// vendor needs its own case here.
		switch (dbKind) {
			case DBKind.ORALCE :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.oracle.TacticsOracle";
				break;
			case DBKind.DB2 :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.db2.TacticsDb2";
				break;
			case DBKind.SQLSERVER :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.mssql.TacticsSqlserver";
				break;
			case DBKind.MYSQL :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.mysql.TacticsMysql";
				break;
			case DBKind.TIBERO :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.tibero.TacticsTibero";
				break;
			case DBKind.CUBRID :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.cubrid.TacticsCubrid";
				break;
			case DBKind.ALTIBASE :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.altibase.TacticsAltibase";
				break;
			case DBKind.POSTGRESQL :
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.postgresql.TacticsPostgresql";
				break;
			default:
				tacticsClassName = "com.alvozo.fw.db.cdq.tactics.vendor.TacticsDefault";
				break;
		}
		return tacticsClassName;
	}

	/**
	 * The class is picked from the master connection's DB kind, but the MasterTx itself is handed
	 * to ObjectLoader.create, paired with MasterTx.class as the parameter type. The vendor class
	 * is therefore built from the transaction rather than from the bare connection.
	 */
	public static Tactics getInstance(MasterTx tx) throws FrameException {
		// Checked before the DB-kind lookup so that a missing connection surfaces as a
		// FrameException instead of reaching DBMetaUtil.
		if (tx.getMasterConn() == null) {
			throw new FrameException("DB 커낵션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");
		}

		// The cast throws ClassCastException if the loaded class is not a Tactics type.
		return (Tactics)ObjectLoader.create(getTacticsClassName(tx.getMasterConn()), CustomClassLoader.getLoader(), new Class[]{MasterTx.class}, new Object[]{tx});
	}

	public static Tactics getInstance(ExtraTx extraTx) throws FrameException {
		if (extraTx.getExtraConn() == null) {
			throw new FrameException("DB 커낵션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");
		}

		return (Tactics)ObjectLoader.create(getTacticsClassName(extraTx.getExtraConn()), CustomClassLoader.getLoader(), new Class[]{ExtraTx.class}, new Object[]{extraTx});
	}

	public static Tactics getInstance(SiteXa sTx) throws FrameException {
		if (sTx.getXaConn() == null) {
			throw new FrameException("DB 커낵션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");
		}

		return (Tactics)ObjectLoader.create(getTacticsClassName(sTx.getXaConn()), CustomClassLoader.getLoader(), new Class[]{SiteXa.class}, new Object[]{sTx});
	}

	/**
	 * Unlike the transaction overloads, this one does no null check on connector.getConnection()
	 * before the lookup.
	 */
	public static Tactics getInstance(Connector connector) throws FrameException {
		return (Tactics)ObjectLoader.create(getTacticsClassName(connector.getConnection()), CustomClassLoader.getLoader(), new Class[]{Connector.class}, new Object[]{connector});
	}

	public static Tactics getInstance(Connection connection) throws FrameException {
		return (Tactics)ObjectLoader.create(getTacticsClassName(connection), CustomClassLoader.getLoader(), new Class[]{Connection.class}, new Object[]{connection});
	}

	/**
	 * The target is a full class name chosen by the caller. No DB-kind mapping happens, so the
	 * same class is used whatever database the transaction points to, and the connection is not
	 * checked for null.
	 */
	public static Tactics getInstance(String target, MasterTx tx) throws FrameException {
		return (Tactics)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{MasterTx.class}, new Object[]{tx});
	}

	public static Tactics getInstance(String target, SiteXa sTx) throws FrameException {
		return (Tactics)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{SiteXa.class}, new Object[]{sTx});
	}

	public static Tactics getInstance(String target, Connector connector) throws FrameException {
		return (Tactics)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{Connector.class}, new Object[]{connector});
	}

	public static Tactics getInstance(String target, Connection connection) throws FrameException {
		return (Tactics)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{Connection.class}, new Object[]{connection});
	}

}
