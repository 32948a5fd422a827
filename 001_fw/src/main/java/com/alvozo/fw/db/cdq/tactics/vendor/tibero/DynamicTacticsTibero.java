/*
 * Renders a Velocity template into SQL and runs it as a paged query against Tibero, returning the
 * rows in a PageData. Each constructor passes its transaction, connection or connector to the
 * parent, then calls initSystem to seed the shared template context. selectPage adds the wrapped
 * input and a new Caption to that context, merges the template into text, and runs that text
 * through an RQuery with paging set.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.tibero;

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

public class DynamicTacticsTibero extends DynamicTactics {
    
    public DynamicTacticsTibero(MasterTx mTx) throws FrameException {
        super(mTx);
        initSystem();
    }
    
    public DynamicTacticsTibero(SiteXa sTx) throws FrameException {
        super(sTx);
        initSystem();
    }
    
    public DynamicTacticsTibero(Connection conn) throws FrameException {
        super(conn);
        initSystem();
    }
    
    public DynamicTacticsTibero(Connector connector) throws FrameException {
        super(connector);
        initSystem();
    }
    
    /**
     * Sets dbName to "Tibero" in the system map, registers the map under indicatorSystem, and
     * exposes a StrUtil to templates as "string". It must run after the parent constructor, which
     * every constructor here ensures.
     */
    public void initSystem() {
        system.put("dbName", "Tibero");
        context.put(indicatorSystem, system);
        context.put("string", new StrUtil());
    }
    
    /**
     *  @return PageData
     */
    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
        // The same SelectData goes under both the input and dynamic indicators, so a template can
        // use either name. A new Caption replaces any left from an earlier call. Any failure while
        // building the context or loading the template is wrapped in a FrameException.
        preProcess(input);
        PageData pData = new PageData();
        Template template = null;
        try {
            
            SelectData vtlInput = new SelectData(input);
            
            context.put(indicatorInput, vtlInput);
            context.put(indicatorDynamic, vtlInput);
            caption = new Caption();
            context.put(indicatorCaption, caption);
            
            // The template charset comes from the configuration key db.cdq.tactics.tsql.charset.
            template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
            
        } catch (Exception fe) {
            throw new FrameException(fe);
        }
        
        StringWriter stringWriter = new StringWriter();
        
        executeTemplateMerge(template, stringWriter);
        
        RQuery query;
        (query = new RQuery(connector)).setDbKind(DBKind.TIBERO);
        query.setLogTitle(new StringBuilder("DYNAMIC-TACTICS : ").append(targetQuery).toString());
        query.addQuery(stringWriter.toString());
        
        RSet rSet = null;
        
        try {
            
            query.setPaging(targetPage, pageSize);
            rSet = query.doQuery();
            executeFetchPaging(rSet, pData);
            
        } catch (SQLException sqle) {
            // The query text is logged through fatal only when the root logger level is WARN or
            // higher.
            if (Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) {
                fatal(query.toString());
            }
            throw new FrameException(sqle);
        } finally {
            // A failure closing the result set is ignored, so query.finish still runs.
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
        // For example, page 3 with size 20 is passed on as "3" and "20".
        return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }
    
}
