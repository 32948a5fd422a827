/*
 * Runs a paged select against a DB2 database from a Velocity template. selectPage preprocesses the
 * input, wraps it in a SelectData, and stores it with a fresh Caption in the shared context. It
 * merges the template named by targetQuery into SQL text and runs that text through an RQuery with
 * the requested page. Rows are fetched into the returned PageData. Constructors call initSystem
 * after the superclass constructor so the context carries the database name before any merge.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.db2;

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
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

public class DynamicTacticsDb2 extends DynamicTactics {

    public DynamicTacticsDb2(MasterTx tx) throws FrameException {

		super(tx);
		initSystem();
	}

    public DynamicTacticsDb2(SiteXa sTx) throws FrameException {

		super(sTx);
		initSystem();
	}

    public DynamicTacticsDb2(Connection conn) throws FrameException {

		super(conn);
		initSystem();
	}

    public DynamicTacticsDb2(Connector connector) throws FrameException {

		super(connector);
		initSystem();
	}

    /**
     * Puts the system map into the context under indicatorSystem, so templates can read dbName and
     * emit DB2-specific SQL.
     */
    public void initSystem() {

		system.put("dbName", "DB2");
		context.put(indicatorSystem, system);
	}

    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {

		// Preprocessing runs before wrapping, so the SelectData is built from the preprocessed
		// input.
		preProcess(input);
		PageData pData = null;
	    pData = new PageData();

		Template template = null;

		try {

			// Registering one SelectData under both the input and dynamic names lets a template
			// reach it by either.
			SelectData vtlInput = new SelectData(input);

			context.put(indicatorInput, vtlInput);
			context.put(indicatorDynamic, vtlInput);

			// A fresh Caption replaces any left from a previous call on this instance.
			caption = new Caption();
			context.put(indicatorCaption, caption);

			// Failures in wrapping input or loading the template surface as FrameException; the
			// charset comes from db.cdq.tactics.tsql.charset.
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}
		catch (Exception e) {

			throw new FrameException(e);
		}

		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge(template, stringWriter);

		RQuery query = new RQuery(connector);
	    query.setDbKind(DBKind.DB2);
		query.setLogTitle("DYNAMIC-TACTICS : " + targetQuery);
	    // The merged text is used as-is; no parameters are bound on this path.
	    query.addQuery(stringWriter.toString());

		RSet rSet = null;

		try {

			query.setPaging(targetPage, pageSize);

			rSet = query.doQuery();
			executeFetchPaging(rSet, pData);
		}
		catch (SQLException e1) {

			// In log4j WARN equals 30000, so the failed query is logged as fatal only at WARN or
			// stricter root levels.
			if (Logger.getRootLogger().getLevel().toInt() >= 30000) {

				fatal(query.toString());
			}

			throw new FrameException(e1);
		}
		finally {

			if (rSet != null) {

				try {

					// A close failure is ignored so query.finish still runs and the query's own
					// SQLException propagates unchanged.
					rSet.close();
				}
				catch (SQLException e2) {}
			}

			query.finish();
		}

		return pData;
	}

    @Override
    public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {

		// For example, page 3 with size 20 is converted by StringMaker and goes through the String
		// path.
		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
}
