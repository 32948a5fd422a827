/*
 * Runs paged PostgreSQL SELECT statements whose SQL is produced by merging a Velocity template
 * with the caller's input, extending the dynamic-query base class. Every constructor hands its
 * transaction, connection or connector to the base class and then calls initSystem, which puts the
 * database name and a string helper into the shared Velocity context. selectPage preprocesses the
 * input, stores it and a new Caption in that context, merges the template into text, and runs the
 * text through an RQuery with paging set. It then fills a PageData from the rows, and the int
 * overload only converts its page arguments to strings.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.postgresql;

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

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

/** 동적 쿼리를 지원하는 Tactics Class 중 Postgresql 버전 */
public class DynamicTacticsPostgresql extends DynamicTactics {

    /** 생성자(1) */
    public DynamicTacticsPostgresql(MasterTx tx) throws FrameException {
        super(tx);
        // Must run after super(...), since initSystem writes into the inherited system map and
        // context.
        initSystem();
    }
    
    /** 생성자(2) */
    public DynamicTacticsPostgresql(SiteXa sTx) throws FrameException {
        super(sTx);
        initSystem();
    }
    
    /** 생성자(3) */
    public DynamicTacticsPostgresql(Connection conn) throws FrameException {
        super(conn);
        initSystem();
    }
    
    /** 생성자(4) */
    public DynamicTacticsPostgresql(Connector connector) throws FrameException {
        super(connector);
        initSystem();
    }
    
    /** Velocity Engine Init Method - 모든 생성자 작업 후 한번 호출한다 */
    public void initSystem() {
        // Templates can read this dbName value through the system map to emit PostgreSQL-specific
        // SQL.
        system.put("dbName", "PostgreSQL");
        context.put(indicatorSystem, system);
        // Gives templates a StrUtil instance under the name string.
        context.put("string", new StrUtil());
    }

    /** 페이징쿼리 */
    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
        // preProcess sees the raw input before it is wrapped in SelectData, so anything it does to
        // the input happens before the template reads it.
        preProcess(input);
        PageData pData = new PageData();
        
        /* 0.VelocityEngine */
        Template template = null;
        try {
            /* 1.전처리 및 쿼리준비 */
            SelectData vtlInput = new SelectData(input);
            context.put(indicatorInput, vtlInput);
            // One SelectData object is stored under two keys, so a template may refer to it as
            // either the input or the dynamic value.
            context.put(indicatorDynamic, vtlInput);
            // A new Caption on each call replaces the one an earlier call on this instance left in
            // the inherited field.
            caption = new Caption();
            context.put(indicatorCaption, caption);
            // Any exception from loading the template or building the input wrapper is rethrown as
            // FrameException.
            template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset")); 
        } catch (Exception e) { throw new FrameException(e); }
        StringWriter stringWriter = new StringWriter();
        // Merging comes before the query is built, because the SQL sent to the database is exactly
        // what the template writes into stringWriter.
        executeTemplateMerge(template, stringWriter);

        /* 2.준비 */
        RQuery query = new RQuery(connector); 
        query.setDbKind(DBKind.POSTGRESQL);
        query.setLogTitle(new StringBuilder("DYNAMIC-TACTICS : ").append(targetQuery).toString());

        /* 3.쿼리 */
        query.addQuery(stringWriter.toString());
        
        /* 5.실행 */
        RSet rSet = null;
        try {
            // Paging comes from the string arguments, and the merged text runs with no parameters
            // bound in this method.
            query.setPaging(targetPage, pageSize);
            rSet = query.doQuery();
            executeFetchPaging(rSet, pData);
        } catch(SQLException e) {
            // 30000 is the log4j 1.x WARN level, so the generated SQL reaches fatal only when the
            // root logger is at WARN or stricter.
            if(Logger.getRootLogger().getLevel().toInt() >= 30000) {
                fatal(query.toString());
            }
            throw new FrameException(e);
        } finally {
            if(rSet != null) {
                // Close errors are ignored so they cannot mask the exception in flight or prevent
                // the page from being returned.
                try { rSet.close(); } catch(SQLException e) {}
            }
            // finish runs on every path, including after the catch block throws.
            query.finish();
        }
        /* 6.후처리 */
        return pData;
    }
    
    /** 페이징쿼리 */
    @Override
    public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
        // For example, page 2 with size 50 becomes two strings and follows the String overload.
        return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }

}
