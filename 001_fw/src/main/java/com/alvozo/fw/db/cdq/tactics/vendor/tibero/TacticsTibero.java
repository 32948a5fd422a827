/*
 * Renders a Velocity template into SQL and runs it against Tibero as a paged query with bound
 * parameters, filling a PageData. Each constructor passes its transaction, connection or connector
 * to the parent, then initSystem registers the system map in the shared template context.
 * selectPage merges the template, runs a total-count query, then runs a paging query built from
 * the same SQL text, binding the same input values to each. executeSP and the int overload of
 * selectPage delegate to other overloads, and selectMultiList always throws.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.tibero;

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

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

public class TacticsTibero extends Tactics {
    
    public TacticsTibero(MasterTx mTx) throws FrameException {
        super(mTx);
        initSystem();
    }
    
    public TacticsTibero(SiteXa sTx) throws FrameException {
        super(sTx);
        initSystem();
    }

    public TacticsTibero(ExtraTx extraTx) throws FrameException {
        super(extraTx);
        initSystem();
    }
    
    public TacticsTibero(Connection conn) throws FrameException {
        super(conn);
        initSystem();
    }
    
    public TacticsTibero(Connector connector) throws FrameException {
        super(connector);
        initSystem();
    }
    
    /**
     * Sets dbName to "Tibero" in the system map and registers that map under indicatorSystem.
     * Every constructor calls this after super returns.
     */
    public void initSystem() {
        system.put("dbName", "Tibero");
        context.put(indicatorSystem, system);
    }
    
    /**
     *  @return PageData
     */
    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
        // The input is wrapped in an InputData and stored under indicatorInput, and a new Caption
        // replaces any from an earlier call. Errors while building the context or loading the
        // template become a FrameException.
        PageData pData = new PageData();
        Template template = null;
        try {
            context.put(indicatorInput, new InputData(input));
            caption = new Caption();
            context.put(indicatorCaption, caption);
            template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
        } catch (Exception fe) {
            throw new FrameException(fe);
        }
        
        StringWriter stringWriter = new StringWriter();
        
        executeTemplateMerge(template, stringWriter);
        
        SQuery query;
        (query = new SQuery(connector)).setDbKind(DBKind.TIBERO);
        query.setLogTitle(new StringBuilder("TACTICS : ").append(targetQuery).toString());
        
        RSet rSet = null;
        try {
            query.setPaging(targetPage, pageSize);
            query.setTotalQuery(stringWriter.toString());
            // The InputData is read back from the context after the merge to get the ordered list
            // of input keys to bind. Parameter positions are 1-based. With keys ["id","name"],
            // position 1 gets input.get("id") and position 2 gets input.get("name").
            ATO preData = ((InputData)context.get(indicatorInput)).fetchPreData();
            int i = 0;
            for (i = 0; i < preData.size(); i++) {
                query.setString(i+1, input.get(preData.get(i)));
            }
            // The total query runs first. The same values are then bound again, in the same order,
            // for the paging query set from the same SQL text.
            query.doTotalQuery();
            query.setPagingQuery(stringWriter.toString());
            for (i = 0; i < preData.size(); i++) {
                query.setString(i+1, input.get(preData.get(i)));
            }
            rSet = query.doQuery();
            executeFetchPaging(rSet, pData);
        } catch (SQLException sqle) {
            // On an SQL failure, the query text is logged through fatal when the root logger level
            // is WARN or higher. The exception is then rethrown as a FrameException.
            if (Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) {
                fatal(query.toString());
            }
            throw new FrameException(sqle);
        } finally {
            // Close errors are ignored so that query.finish always runs.
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException sqle) {
                }
            }
            query.finish();
        }
        return pData;
    }
    
    /**
     *  @return PageData
     */
    @Override
    public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
        // Converts the int page and size to strings and delegates to the String overload.
        return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }
    
    /**
     *  @return MTO
     */
    @Override
    public MTO executeSP(String targetQuery, MTO input) throws FrameException {
        // Delegates to the three-argument executeSP with a fixed -16.
        return executeSP(targetQuery, input, -16);
    }
    
    /**
     *  @return ATO
     */
    @Override
    public ATO selectMultiList(String targetQuery, MTO input) throws FrameException {
        // Always throws. The message says this method is not currently supported.
        throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
    }
    
}
