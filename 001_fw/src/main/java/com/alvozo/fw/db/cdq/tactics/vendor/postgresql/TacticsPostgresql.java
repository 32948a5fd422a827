/*
 * Runs paged PostgreSQL SELECT statements from Velocity templates with bound parameters, gives a
 * default for stored-procedure calls, and refuses multi-list selects. Each constructor passes its
 * transaction, connection or connector to the base class and then calls initSystem, which stores
 * the database name in the shared Velocity context. selectPage wraps the input in InputData,
 * merges the template into SQL text, and uses one SQuery first for a total-count statement and
 * then for a paging statement. Both are built from the same text and bound with the same input
 * values before the rows are copied into a PageData. Template and SQL failures both reach the
 * caller as FrameException.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.postgresql;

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

/** Vendor 별 Tactics Class 중 Postgresql 버전 */
public class TacticsPostgresql extends Tactics {
    
    /** 생성자(1) */
    public TacticsPostgresql(MasterTx tx) throws FrameException {
        super(tx);
        // initSystem follows super(...) in each constructor, because it writes into the inherited
        // system map and context.
        initSystem();
    }
    
    /** 생성자(2) */
    public TacticsPostgresql(SiteXa sTx) throws FrameException {
        super(sTx);
        initSystem();
    }

    /**
     * Like the other constructors, it gives the ExtraTx to the base class and then calls
     * initSystem.
     */
    public TacticsPostgresql(ExtraTx extraTx) throws FrameException {
        super(extraTx);
        initSystem();
    }
    
    /** 생성자(3) */
    public TacticsPostgresql(Connection conn) throws FrameException {
        super(conn);
        initSystem();
    }
    
    /** 생성자(4) */
    public TacticsPostgresql(Connector connector) throws FrameException {
        super(connector);
        initSystem();
    }
    
    /** Velocity Engine Init Method - 모든 생성자 작업 후 한번 호출한다 */
    public void initSystem() {
        system.put("dbName", "PostgreSQL");
        // Templates read the system map through indicatorSystem, for example to check whether
        // dbName equals PostgreSQL.
        context.put(indicatorSystem, system);
    }

    /** 페이징쿼리 */
    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
        PageData pData = new PageData();
        
        /* 0.VelocityEngine */
        Template template = null;
        try {
            /* 1.전처리 및 쿼리준비 */
            context.put(indicatorInput, new InputData(input));
            // A new Caption per call replaces any left in the inherited field by earlier calls on
            // this instance.
            caption = new Caption();
            context.put(indicatorCaption, caption);
            // Failures here, such as a template Velocity cannot find, are rethrown as
            // FrameException.
            template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
        } catch (Exception e) { throw new FrameException(e); }
        StringWriter stringWriter = new StringWriter();
        // The merge must finish first, because both statements below are built from stringWriter.
        executeTemplateMerge(template, stringWriter);

        /* 2.준비 */
        SQuery query = new SQuery(connector); 
        query.setDbKind(DBKind.POSTGRESQL);
        query.setLogTitle(new StringBuilder("TACTICS : ").append(targetQuery).toString());

        /* 3.총량쿼리 */
        RSet rSet = null;
        try {
            query.setPaging(targetPage, pageSize);
            query.setTotalQuery(stringWriter.toString());
            // fetchPreData lists the input keys to bind, and the key at position i fills
            // placeholder i+1.
            ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
            // For example, the keys code and year bind input.get(code) to placeholder 1 and
            // input.get(year) to placeholder 2, and an empty list binds nothing.
            for(int i = 0; i < preData.size(); i++) query.setString((i+1), input.get(preData.get(i)));
            // The count statement is executed with its bindings before the paging statement is set
            // up.
            query.doTotalQuery();
        
            /* 4.페이징쿼리 */
            query.setPagingQuery(stringWriter.toString());
            // The paging statement uses the same merged text, so the identical values are bound
            // again in the same order.
            for(int i = 0; i < preData.size(); i++) query.setString((i+1), input.get(preData.get(i)));
            
        
            /* 5.실행 */
            rSet = query.doQuery();
            executeFetchPaging(rSet, pData);
        } catch(SQLException e) {
            // 30000 is WARN in log4j 1.x, so the SQL goes to fatal only when the root logger is at
            // WARN or a stricter level.
            if(Logger.getRootLogger().getLevel().toInt() >= 30000) {
                fatal(query.toString());
            }
            throw new FrameException(e);
        } finally {
            if(rSet != null) {
                // Close errors are swallowed so they cannot replace the exception being thrown or
                // stop the return.
                try { rSet.close(); } catch(SQLException e) {}
            }
            // finish runs whether the count, the paging query or the fetch fails.
            query.finish();
        }
        /* 6.후처리 */
        return pData;
    }

    /** 페이징쿼리 */
    @Override
    public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
        // Converts the int arguments to strings and reuses the String overload.
        return this.selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }
    
    /** Store 프로시져 실행 */
    @Override
    public MTO executeSP(String targetQuery, MTO input) throws FrameException {
        // Delegates to the three-argument overload, always passing the fixed value -10.
        return this.executeSP(targetQuery, input, -10);
    }
    
    /** [미지원 Method] */
    @Override
    public ATO selectMultiList(String targetQuery, MTO input) throws FrameException {
        // Always throws, so multi-list selects are not available through this class.
        throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
    }

}
