/*
 * Picks and builds the vendor-specific DynamicTactics subclass for a database connection.
 * getTacticsClassName maps the DB kind that DBMetaUtil reports for a connection to a fully
 * qualified class name. Each getInstance overload hands that name to ObjectLoader.create with the
 * custom class loader and a one-element constructor signature matching the argument it was given.
 * Overloads taking a String skip detection and use the caller's class name instead. No state is
 * kept, and each call creates a new instance.
 */
package com.alvozo.fw.db.cdq.tactics.query.dynamic;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;

public class DynamicTacticsFactory{

	/**
	 * @Description!! : Connection 으로부터 해당 DB종류 파악 
	 * @return			: 해당 DB용 Tactics 클래스명
	 */
	private static String getTacticsClassName(Connection conn){
		String tacticsClassName=null; 
		// The switch is on whatever getDBKind returns for this connection, and each listed kind
		// maps to its own vendor package.
		switch(DBMetaUtil.getInstance().getDBKind(conn)){
		case DBKind.ORALCE:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.oracle.DynamicTacticsOracle";
			break;
		case DBKind.SQLSERVER:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.mssql.DynamicTacticsSqlserver";
			break;
		case DBKind.DB2:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.db2.DynamicTacticsDb2";
			break;
		case DBKind.MYSQL:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.mysql.DynamicTacticsMysql";
			break;
		case DBKind.TIBERO:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.tibero.DynamicTacticsTibero";
			break;
		case DBKind.CUBRID:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.cubrid.DynamicTacticsCubrid";
			break;
		case DBKind.ALTIBASE:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.altibase.DynamicTacticsAltibase";
			break;
		case DBKind.POSTGRESQL:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.postgresql.DynamicTacticsPostgresql";
			break;
		// Any kind not matched above gets the generic DynamicTacticsDefault, so the returned name
		// is never null.
		default:
			tacticsClassName="com.alvozo.fw.db.cdq.tactics.vendor.DynamicTacticsDefault";
			break;
		}
		
		return tacticsClassName;
	}
	
    /**
     * @Description!!!							: 연결의 DB 종류에 맞는 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(MasterTx tx) throws FrameException {
		// A missing master connection is rejected here with a FrameException, before detection or
		// class loading is tried.
		if((tx.getMasterConn())==null) throw new FrameException("DB 커넥션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");		
		// The Class array must match a constructor of the chosen class, as DynamicTactics declares
		// one taking MasterTx, and the cast fails if the named class is not a DynamicTactics.
		return (DynamicTactics)ObjectLoader.create(getTacticsClassName((tx.getMasterConn()))
				, CustomClassLoader.getLoader()
				, new Class[]{MasterTx.class}
				, new Object[]{tx});
	}
	
    /**
     * @Description!!!							: 연결의 DB 종류에 맞는 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(SiteXa sTx) throws FrameException {
		// Same guard as the MasterTx path, but on the XA connection.
		if((sTx.getXaConn())==null) throw new FrameException("DB 커넥션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");
		return ((DynamicTactics)ObjectLoader.create(getTacticsClassName((sTx.getXaConn()))
				, CustomClassLoader.getLoader()
				, new Class[]{SiteXa.class}
				, new Object[]{sTx}));
	}
	
    /**
     * @Description!!!							: 연결의 DB 종류에 맞는 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(Connector connector) throws FrameException {
		// The Connector's underlying connection is used only for detection, and the Connector
		// object itself is what the new instance receives.
		return ((DynamicTactics)ObjectLoader.create(getTacticsClassName((connector.getConnection()))
				, CustomClassLoader.getLoader()
				, new Class[]{Connector.class}
				, new Object[]{connector}));
	}
	
    /**
     * @Description!!!							: 연결의 DB 종류에 맞는 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(Connection connection) throws FrameException {
		// The same Connection is both inspected for its DB kind and passed to the Connection
		// constructor.
		return ((DynamicTactics)ObjectLoader.create(getTacticsClassName(connection)
				, CustomClassLoader.getLoader()
				, new Class[]{Connection.class}
				, new Object[]{connection}));
	}
			


    /**
     * @Description!!!							: 지정한 클래스명으로 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(String target,MasterTx tx) throws FrameException {
		// target must be a fully qualified class name that CustomClassLoader can load, and since
		// no DB-kind check is made, the caller must match it to the database.
		return (DynamicTactics)ObjectLoader.create(target
				, CustomClassLoader.getLoader()
				, new Class[]{MasterTx.class}
				, new Object[]{tx});
	}
	
    /**
     * @Description!!!							: 지정한 클래스명으로 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(String target,SiteXa sTx) throws FrameException {
		return ((DynamicTactics)ObjectLoader.create(target
				, CustomClassLoader.getLoader()
				, new Class[]{SiteXa.class}
				, new Object[]{sTx}));
	}
	
    /**
     * @Description!!!							: 지정한 클래스명으로 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(String target,Connector connector) throws FrameException {
		return ((DynamicTactics)ObjectLoader.create(target
				, CustomClassLoader.getLoader()
				, new Class[]{Connector.class}
				, new Object[]{connector}));
	}
	
    /**
     * @Description!!!							: 지정한 클래스명으로 DynamicTactics 구현체를 생성
     */    
	public static DynamicTactics getInstance(String target,Connection connection) throws FrameException {
		return ((DynamicTactics)ObjectLoader.create(target
				, CustomClassLoader.getLoader()
				, new Class[]{Connection.class}
				, new Object[]{connection}));
	}	
}
