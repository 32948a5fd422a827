/*
 * Runs a paged, parameterised SELECT against Altibase from a Velocity template. The merged text is
 * run twice through one SQuery, first as a total query and then as a paging query, with the same
 * positional values bound each time. The template sees the input wrapped in InputData, and after
 * the merge that same object supplies the ordered list of input keys to bind. Constructors hand
 * the source to the parent and set dbName Altibase in the context. executeSP delegates with -10,
 * and selectMultiList throws a not-supported FrameException.
 */
package com.alvozo.fw.db.cdq.tactics.vendor.altibase;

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

public class TacticsAltibase extends Tactics{
    
    public TacticsAltibase(MasterTx tx) throws FrameException {
        super(tx);
        initSystem();
    }

    public TacticsAltibase(SiteXa sTx) throws FrameException {
        super(sTx);
        initSystem();
    }

    public TacticsAltibase(ExtraTx extraTx) throws FrameException {
        super(extraTx);
        initSystem();
    }

    public TacticsAltibase(Connection conn) throws FrameException {
        super(conn);
        initSystem();
    }

    public TacticsAltibase(Connector connector) throws FrameException {
        super(connector);
        initSystem();
    }

    public void initSystem() {
        this.system.put("dbName", "Altibase");
        
        context.put(this.indicatorSystem, this.system);        
    }

    @Override
    public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
        PageData pData = new PageData();

        Template template = null;
        
        try {
            // This InputData is read back from the context after the merge and cast to InputData,
            // so the entry under indicatorInput must still hold it at that point.
            context.put(this.indicatorInput, new InputData(input));
            
            //Caption set
            this.caption = new Caption();
            context.put(this.indicatorCaption, this.caption);

            //뷰 템플릿 로드
            template = Velocity.getTemplate(this.parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
        } catch (Exception e) {
            throw new FrameException(e);
        }

        StringWriter stringWriter = new StringWriter();
        this.executeTemplateMerge(template, stringWriter);
        RSet rSet = null;

        SQuery query = new SQuery(this.connector);
        query.setDbKind(DBKind.ALTIBASE);
        query.setLogTitle("TACTICS : "+targetQuery);
        
        try {
            // Paging is set once, before either statement, and the total query is bound and run
            // before the paging query is set on the same SQuery.
            query.setPaging(targetPage, pageSize);
            query.setTotalQuery(stringWriter.toString());
            
            //setting 값 - ATO preData
            ATO preData = ((InputData)context.get(this.indicatorInput)).fetchPreData();
            for(int i=0; i<preData.size(); i++){
            	query.setString(i + 1, input.get(preData.get(i)));
            }
            query.doTotalQuery();
            
            //paging query
            query.setPagingQuery(stringWriter.toString());
            // The paging query takes its own parameter values, so the same values are bound again
            // in the same order.
            for(int i=0; i<preData.size(); i++){
            	query.setString(i + 1, input.get(preData.get(i)));
            }
            
            rSet = query.doQuery();
            this.executeFetchPaging(rSet, pData);
            
            // Returning inside try still runs the finally block, which closes the result set and
            // finishes the query.
            return pData;
        } catch (SQLException e) {
            // The query text is written at fatal level only when the root logger's level is WARN
            // or stricter.
            if (Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) {
                this.fatal(query.toString());
            }
            throw new FrameException(e);
        }
        finally {
            try {
                if (rSet != null)
                    rSet.close();
            } catch (SQLException e) { 
            }
            query.finish();
        }
    }
    @Override
    public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {

        return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }
    
    @Override
    public MTO executeSP(String targetQuery, MTO input)
        throws FrameException {
        // Supplies -10 as the third argument of the parent's three-argument executeSP.
        return executeSP(targetQuery, input, -10);
    }
    
    @Override
    public ATO selectMultiList(String targetQuery, MTO input)    throws FrameException {
    	// Always throws; the message says the method is currently not supported.
    	throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
    }
    
}
