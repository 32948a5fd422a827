/*
 * Runs a paged SELECT whose SQL text comes from merging a Velocity template with the caller's
 * input, without telling the query object which database it targets. Each constructor passes its
 * transaction or connection source to the parent and then calls initSystem, which puts the system
 * map and a string utility into the shared template context. selectPage fills that context, loads
 * and merges the template, and runs the resulting text through an RQuery with paging. It then
 * copies the fetched page into a PageData, and the int overload only converts its numbers and
 * delegates.
 */
package com.alvozo.fw.db.cdq.tactics.vendor;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.SelectData;
import com.alvozo.fw.db.cdq.tactics.query.dynamic.DynamicTactics;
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

public class DynamicTacticsDefault extends DynamicTactics{

	public DynamicTacticsDefault(MasterTx tx) throws FrameException {
		super(tx);
		initSystem();
	}

	public DynamicTacticsDefault(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	public DynamicTacticsDefault(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	public DynamicTacticsDefault(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * Has to run after the parent constructor because it writes into the inherited system map and
	 * context. Templates then see dbName as Unknown and can call string helpers under the name
	 * string.
	 */
	public void initSystem() {
		this.system.put("dbName", "Unknown");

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
			// One SelectData wraps the input and is bound under both the input and the dynamic
			// names, so a template may refer to it by either.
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
		//query 셋팅
		query.setLogTitle("DYNAMIC-TACTICS : "+targetQuery);
		query.addQuery(stringWriter.toString());
		
		RSet rSet = null;

		try {
			query.setPaging(targetPage, pageSize);
			rSet = query.doQuery();

			this.executeFetchPaging(rSet, pData);

		} catch (SQLException e) {
			// The query text is logged at fatal level only when the root logger's level is WARN or
			// stricter (ERROR, FATAL or OFF).
			if (Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) {
				this.fatal(query.toString());
			}
			throw new FrameException(e);
		}
		finally {
			// Close errors are swallowed so they cannot hide the SQL exception or the result, and
			// query.finish still runs in every case.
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
	public PageData selectPage(String targetQuery, MTO input,
			int targetPage, int pageSize) throws FrameException {

		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
}
