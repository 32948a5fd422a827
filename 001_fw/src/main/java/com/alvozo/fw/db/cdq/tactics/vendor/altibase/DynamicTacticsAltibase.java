/*
 * Runs a paged SELECT against Altibase whose SQL text comes from merging a Velocity template with
 * the caller's input. Constructors pass the transaction or connection source to the parent and
 * then call initSystem, which exposes dbName Altibase and a string utility to templates.
 * selectPage puts the input and a fresh Caption into the shared context, loads and merges the
 * template, and runs the text through an RQuery marked as Altibase with paging. It copies the
 * fetched page into a PageData, and the int overload converts its numbers and delegates.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.altibase;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.SelectData;
import com.alvozo.fw.db.cdq.tactics.query.dynamic.DynamicTactics;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

public class DynamicTacticsAltibase extends DynamicTactics{

	public DynamicTacticsAltibase(MasterTx tx) throws FrameException {
		super(tx);
		initSystem();
	}

	public DynamicTacticsAltibase(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	public DynamicTacticsAltibase(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	public DynamicTacticsAltibase(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * Has to run after the parent constructor because it fills the inherited system map and
	 * context. Templates read dbName as Altibase and reach string helpers under the name string.
	 */
	public void initSystem() {
		this.system.put("dbName", "Altibase");

		context.put(this.indicatorSystem, this.system);
		//utility
		context.put("string", new StrUtil());
	}

	@Override
	public PageData selectPage(String targetQuery, MTO input,
			String targetPage, String pageSize) throws FrameException {
		preProcess(input);

		PageData pData = new PageData();
		Template template = null;
		
		try {
			// The same SelectData is bound under both the input and dynamic names, so a template
			// can use either name.
			SelectData vtlInput = new SelectData(input);
			context.put(this.indicatorInput, vtlInput);
			context.put(this.indicatorDynamic, vtlInput);
			//Caption set
			this.caption = new Caption();
			context.put(this.indicatorCaption, this.caption);
			//뷰 템플릿 로드
			template = Velocity.getTemplate(this.parseTarget(targetQuery),
					BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception e) {
			throw new FrameException(e);
		}

		StringWriter stringWriter = new StringWriter();
		this.executeTemplateMerge(template, stringWriter);

		RQuery query = new RQuery(this.connector);
		// The kind is fixed to ALTIBASE here rather than read from the connection, so setPaging
		// works from that kind.
		query.setDbKind(DBKind.ALTIBASE);
		query.setLogTitle("DYNAMIC-TACTICS : "+targetQuery);
		//query 셋팅
		query.addQuery(stringWriter.toString());

		RSet rSet = null;
		try {
			query.setPaging(targetPage, pageSize);
			rSet = query.doQuery();
			this.executeFetchPaging(rSet, pData);
		} catch (SQLException e) {
			// The failing query text is logged at fatal level only when the root logger is set to
			// WARN or a stricter level.
			if (Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) {
				this.fatal(query.toString());
			}
			throw new FrameException(e);
		}
		finally {
			// A failure to close the result set is ignored, so the original exception or result is
			// kept, and query.finish runs in every case.
			try {
				if (rSet != null)
					rSet.close();
			} catch (SQLException e) { 
			}
			query.finish();
		}
		return pData;
	}
	@Override
	public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {

		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
}
