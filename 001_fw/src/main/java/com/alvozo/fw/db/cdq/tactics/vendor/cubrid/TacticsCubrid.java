/*
 * Runs CUBRID template queries with positional parameters. selectPage merges the Velocity template
 * named by targetQuery against an InputData wrapper of the input. One SQuery then runs a total
 * (count) query and a paging query, both from the same merged SQL. Before each run, values from
 * input are bound in the key order given by the InputData's preData list. Constructors call
 * initSystem after the superclass constructor so templates see the database name; executeSP
 * delegates to an overload and selectMultiList always throws.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.cubrid;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.db.cdq.tactics.obj.InputData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.Tactics;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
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

public class TacticsCubrid extends Tactics {

    public TacticsCubrid(MasterTx tx) throws FrameException {

		super(tx);
		initSystem();
	}

    public TacticsCubrid(SiteXa sTx) throws FrameException {

		super(sTx);
		initSystem();
	}

    public TacticsCubrid(ExtraTx extraTx) throws FrameException {
		super(extraTx);
		initSystem();
	}

    public TacticsCubrid(Connection conn) throws FrameException {

		super(conn);
		initSystem();
	}

    public TacticsCubrid(Connector connector) throws FrameException {

		super(connector);
		initSystem();
	}

    /**
     * Puts the system map into the context under indicatorSystem, so templates can branch on
     * dbName.
     */
    public void initSystem() {

		system.put("dbName", "Cubrid");
		context.put(indicatorSystem, system);
	}

    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {

		PageData pData = null;
	    pData = new PageData();

		Template template = null;

		try {

			// This InputData instance is the one read back after the merge to get the parameter
			// key order.
			context.put(indicatorInput, new InputData(input));

			caption = new Caption();
			context.put(indicatorCaption, caption);

			// Any failure in wrapping input or loading the template becomes a FrameException; the
			// charset is read from db.cdq.tactics.tsql.charset.
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}
		catch (Exception e) {

			throw new FrameException(e);
		}

		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge(template, stringWriter);

		SQuery query = new SQuery(connector);
	    query.setDbKind(DBKind.CUBRID);
		query.setLogTitle("TACTICS : " + targetQuery);

		RSet rSet = null;

		try {

			// Paging values are set before either query text is supplied.
			query.setPaging(targetPage, pageSize);
			query.setTotalQuery(stringWriter.toString());

			// For example, if preData holds "userId" then "status", parameter 1 gets
			// input.get("userId") and parameter 2 gets input.get("status"); an empty list binds
			// nothing.
			ATO preData = ((InputData)context.get(indicatorInput)).fetchPreData();

			for (int i = 0; i < preData.size(); i++) {

				query.setString(i + 1, input.get(preData.get(i)));
			}

			query.doTotalQuery();

			// The same values are bound again at the same positions for the paging execution,
			// matching the bindings used by the count query.
			query.setPagingQuery(stringWriter.toString());

			for (int i = 0; i < preData.size(); i++) {

				query.setString(i + 1, input.get(preData.get(i)));
			}

			rSet = query.doQuery();
			executeFetchPaging(rSet, pData);
		}
		catch (SQLException e1) {

			// In log4j WARN has the value 30000, so the query text is logged as fatal only at WARN
			// or stricter root levels.
			if (Logger.getRootLogger().getLevel().toInt() >= 30000) {

				fatal(query.toString());
			}

			throw new FrameException(e1);
		}
		finally {

			if (rSet != null) {

				try {

					// A close failure is ignored so query.finish still runs and an earlier
					// SQLException is not replaced.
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

		// Converts both numbers with StringMaker and takes the String path.
		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}

    @Override
    public MTO executeSP(String targetQuery, MTO input) throws FrameException {
		
		// Delegates to the three-argument executeSP, passing -10 as the third argument.
		return executeSP(targetQuery, input, -10);
	}

    @Override
    public ATO selectMultiList(String targetQuery, MTO input) throws FrameException {
        
        // Every call throws FrameException; no query is run.
        throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
	}
}
