/*
 * Gives a database-neutral set of tactics whose constructors hand the transaction or connection
 * source to the parent and then put a system map with dbName Unknown into the template context.
 * The string-paged selectPage, selectMultiList and the string-paged selectListPage each throw a
 * FrameException whose message says the method is currently not supported. The int overloads
 * convert their numbers to strings and delegate to those methods, so they fail the same way.
 * executeSP without a third argument delegates with -10.
 */
package com.alvozo.fw.db.cdq.tactics.vendor;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.Tactics;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.sql.Connection;

public class TacticsDefault extends Tactics{
	
	public TacticsDefault(MasterTx tx) throws FrameException {
		super(tx);
		initSystem();
	}

	public TacticsDefault(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	public TacticsDefault(ExtraTx extraTx) throws FrameException {
		super(extraTx);
		initSystem();
	}

	public TacticsDefault(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	public TacticsDefault(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * Only the system map is registered here; no string utility is added to the context.
	 */
	public void initSystem() {
		this.system.put("dbName", "Unknown");

		context.put(this.indicatorSystem, this.system);		
	}

	@Override
	public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
		throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
	}
	@Override
	public ATO selectMultiList(String targetQuery, MTO input)	throws FrameException {
		throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
	}
	public LTO selectListPage(String targetQuery, MTO input,	String targetPage, String pageSize) throws FrameException {
		throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
	}
	/**
	 * Converts both numbers with StringMaker and delegates to the string overload, so this call
	 * also ends in the not-supported exception.
	 */
	public LTO selectListPage(String targetQuery, MTO input, int targetPage, int pageSize)	throws FrameException {
		return selectListPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
	@Override
	public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
	@Override
	public MTO executeSP(String targetQuery, MTO input) throws FrameException {
		// Passes -10 as the third argument of the parent's three-argument executeSP.
		return executeSP(targetQuery, input, -10);
	}
}
