/*
 * Creates TacticsPrime objects the way TacticsFactory creates Tactics, through ObjectLoader with
 * the loader from CustomClassLoader, except that no DB kind is read. The overloads without a
 * target always load TacticsPrimeDefault, whatever database is behind the connection. The
 * overloads taking a target string load the named class instead, with the same one-element type
 * and argument pair.
 */
package com.alvozo.fw.db.cdq.tactics.query;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;

public class TacticsPrimeFactory {

	public static TacticsPrime getInstance(MasterTx tx) throws FrameException {
		// This only guards against an absent connection. The connection itself is never inspected,
		// because the class name is fixed.
		if (tx.getMasterConn() == null) {
			throw new FrameException("DB 커낵션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");
		}

		return (TacticsPrime)ObjectLoader.create("com.alvozo.fw.db.cdq.tactics.vendor.TacticsPrimeDefault", CustomClassLoader.getLoader(), new Class[]{MasterTx.class}, new Object[]{tx});
	}

	public static TacticsPrime getInstance(SiteXa sTx) throws FrameException {
		if (sTx.getXaConn() == null) {
			throw new FrameException("DB 커낵션이 없어 Tactics를 사용할 수 없습니다. (DB설정을 확인해주십시요.)");
		}

		return (TacticsPrime)ObjectLoader.create("com.alvozo.fw.db.cdq.tactics.vendor.TacticsPrimeDefault", CustomClassLoader.getLoader(), new Class[]{SiteXa.class}, new Object[]{sTx});
	}

	/**
	 * The Connector and Connection overloads skip the null check and pass their argument straight
	 * to ObjectLoader.create.
	 */
	public static TacticsPrime getInstance(Connector connector) throws FrameException {
		return (TacticsPrime)ObjectLoader.create("com.alvozo.fw.db.cdq.tactics.vendor.TacticsPrimeDefault", CustomClassLoader.getLoader(), new Class[]{Connector.class}, new Object[]{connector});
	}

	public static TacticsPrime getInstance(Connection connection) throws FrameException {
		return (TacticsPrime)ObjectLoader.create("com.alvozo.fw.db.cdq.tactics.vendor.TacticsPrimeDefault", CustomClassLoader.getLoader(), new Class[]{Connection.class}, new Object[]{connection});
	}

	/**
	 * The cast fails with ClassCastException when target does not name a TacticsPrime type.
	 */
	public static TacticsPrime getInstance(String target, MasterTx tx) throws FrameException {
		return (TacticsPrime)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{MasterTx.class}, new Object[]{tx});
	}

	public static TacticsPrime getInstance(String target, SiteXa sTx) throws FrameException {
		return (TacticsPrime)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{SiteXa.class}, new Object[]{sTx});
	}

	public static TacticsPrime getInstance(String target, Connector connector) throws FrameException {
		return (TacticsPrime)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{Connector.class}, new Object[]{connector});
	}

	public static TacticsPrime getInstance(String target, Connection connection) throws FrameException {
		return (TacticsPrime)ObjectLoader.create(target, CustomClassLoader.getLoader(), new Class[]{Connection.class}, new Object[]{connection});
	}

}
