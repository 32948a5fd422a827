package com.alvozo.fw.db.cdq.tactics.query.dynamic;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.BQuery;
import com.alvozo.fw.db.cdq.sdbc.query.CQuery;
import com.alvozo.fw.db.cdq.sdbc.query.DQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.UQuery;
import com.alvozo.fw.db.cdq.tactics.obj.InputData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.DeleteData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.InsertData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.SelectData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.UpdateData;
import com.alvozo.fw.db.cdq.tactics.query.HighTactics;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

/*
 *  DYNAMIC TACTICS    
 *   - SHEET or SPECIAL JOIN QUERY 시에 사용하는 클래스
 *   - 다양한 동적 조건 처리가 요구될 시에 사용
 *   - 범용적으로 다양한 처리가 가능한 장점이 있으나, 
 *   - 단순 쿼리 수행시에 성능 저하 가능성을 먹임.
 */
public abstract class DynamicTactics extends HighTactics{
	
	/**
	 * Created lazily by the first addBatch call and reused by later addBatch calls on this
	 * instance, so every queued statement runs through one BQuery when doBatch is called.
	 */
	protected BQuery batchQuery=null;
	
    /**
     * @Description!							: 동적 연산 처리 Base Class (상속을 통해 Vendor별로 처리 차등화) 
     *                                          Super Class 규격을 정의 
     */
	public DynamicTactics(MasterTx tx) throws FrameException{
		super(DynamicTactics.class);
		// Each constructor sets the connector before calling init(). The four constructors differ
		// only in where the connection comes from.
		this.connector=new Connector(tx.getMasterConn());
		this.init();
	}
	
	public DynamicTactics(SiteXa tx) throws FrameException{
		super(DynamicTactics.class);
		this.connector=new Connector(tx.getXaConn());
		this.init();
	}
	
	public DynamicTactics(Connection conn) throws FrameException{
		super(DynamicTactics.class);
		this.connector=new Connector(conn);
		this.init();
	}
	
	public DynamicTactics(Connector connector) throws FrameException{
		super(DynamicTactics.class);
		this.connector=connector;
		this.init();
	}
	/**
     * @Description!							: 상속받는 클래스에서 재정의됨 (Validation을 위해서)
     * @Operation!							: 필요시 재정의해서 validation 가능하게 함. 
     */
	protected void preProcess(MTO input) throws FrameException{
       //DO NOTHING!!! 
	}
	
	/*
	 * Select Query for TargetQuery
	 * This Method will make Data retrieved to A ObjectTransfer
	 * This Data Passed By Master Tactics For A Template Query Rule!!!
	 */
	public MTO select(String targetQuery,MTO input) throws FrameException{
		// This is a hook that subclasses can use to validate input and throw before any template
		// is loaded or any SQL runs.
		this.preProcess(input);
		DBOMap output=new DBOMap();
		Template template=null;
		
		try{
			SelectData vtlInput=new SelectData(input);
			// The same SelectData object is exposed under both indicators, so a template can refer
			// to it by either name. The context belongs to this instance, so each call overwrites
			// the previous call's entries.
			this.context.put(indicatorInput, vtlInput);
			this.context.put(indicatorDynamic, vtlInput);

			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		// The merged text in stringWriter is the final SQL that is sent to the database.
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		
		RQuery query=new RQuery(this.connector);
		query.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS : ").append(targetQuery).toString());
		query.addQuery(stringWriter.toString());

		RSet rSet=null;
		try {
			rSet=query.doQuery();
			
			// 첫 행만 컬럼 라벨을 키로 하여 담는다
		    if (rSet.next()) {
		    	output=new DBOMap();
	    	    ResultSetMetaData rsmd=rSet.getResultSet().getMetaData();
	    	    for(int i = 1; i <=rsmd.getColumnCount();i++){
	    	    	// Column labels are used as keys, so SQL aliases become the map keys.
	    	    	String colName = rsmd.getColumnLabel(i);
	    	    	output.put(colName, rSet.get(colName));
		    	}
    	    }
		} catch (SQLException e) {
			// The failed SQL is written through fatal() only when the logger level is WARN or a
			// more severe level.
			if(this.logger.getEffectiveLevel().toInt()>=Level.WARN_INT) this.fatal(query.toString());
			throw new FrameException(e);
		}finally{
			if(rSet!=null){
				// Errors from close are swallowed so they cannot replace the exception or result
				// already produced.
				try{rSet.close();}catch(SQLException e)	{}						
			}
			// finish() runs on both success and failure.
			query.finish();		
		}
		return new MTO(output.getMap());
	}			
	
	//Query를 이용하여 List를 뽑아내기 위한 실행 
	public LTO selectList(String targetQuery, MTO input) throws FrameException {
		this.preProcess(input);		
		LTO output=new LTO();
		Template template=null;

		try{
			SelectData vtlInput=new SelectData(input);
			this.context.put(indicatorInput, vtlInput);
			this.context.put(indicatorDynamic, vtlInput);
			// selectList also gives the template a fresh Caption for each call.
			this.caption=new Caption();
			this.context.put(indicatorCaption, this.caption);

			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		
		RQuery query=new RQuery(this.connector);
		query.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS : ").append(targetQuery).toString());
		query.addQuery(stringWriter.toString());

		RSet rSet=null;
		try {
			rSet=query.doQuery();
			this.executeFetchList(rSet, output);
		} catch (SQLException e) {
			if(Logger.getRootLogger().getLevel().toInt()>=Level.WARN_INT) this.fatal(query.toString());
			throw new FrameException(e);
		}finally{
			if(rSet!=null){
				try{rSet.close();}catch(SQLException e)	{}						
			}
			query.finish();		
		}
		return output;
	}
	
	/*
	 * 페이지 번호와 크기를 문자열로 바꾸어 selectPageSS 를 호출함.
	 */
	public PageData selectPageSS(String targetQuery,MTO input,int targetPage,int pageSize) throws FrameException {
		// The int arguments are converted with StringMaker, so both overloads go through the same
		// string-based paging path.
		return this.selectPageSS(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
	
	//Sheet 위치 기반 페이징 처리 
	public PageData selectPageSS(String targetQuery,MTO input,String targetPage,String pageSize) throws FrameException {
		this.preProcess(input);
		PageData pData=new PageData(); 
		LTO output=new LTO();
		Template template=null;

		try{
			SelectData vtlInput=new SelectData(input);
			this.context.put(indicatorInput, vtlInput);
			this.context.put(indicatorDynamic, vtlInput);
			// The Caption is kept in this.caption as well as in the context, so it stays reachable
			// on the instance after the call.
			this.caption=new Caption();
			this.context.put(indicatorCaption, this.caption);
			
			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		
		RQuery query=new RQuery(this.connector);
		query.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS : ").append(targetQuery).toString());
		query.addQuery(stringWriter.toString());

		RSet rSet=null;
		try {
			/*
			 * selectPage 용 Query 를 실행하는 부분으로 현재 페이지의 위치를 잡은 형태로 데이터를 꺼내기 위해 호출됨.
			 */
			rSet=query.doQuerySS();
			rSet.setPaging(targetPage, pageSize);
			this.executeFetchList(rSet, output);
			// The page number, size, page total and row total are read back from the RSet after
			// the fetch.
			pData.setPgNum(rSet.getPgNo());
			pData.setPgSize(rSet.getPgSize());
			pData.setPgTot(rSet.getPgSetTot());
			pData.setRowTot(rSet.getPgRowTot());
			pData.setResult(output);	
		} catch (SQLException e) {
			/*
			 * 디버깅을 위해 exception 발생 시에 처리 실패한 쿼리문을 남기도록 한다.
			 */
			if(Logger.getRootLogger().getLevel().toInt()>=Level.WARN_INT) this.fatal(query.toString());
			throw new FrameException(e);
		}finally{
			if(rSet!=null){
				try{rSet.close();}catch(SQLException e)	{}
			}
			query.finish();		
		}
		return pData; 
	}
	
	//Sheet 위치 기반 페이징 결과를 LTO 로 반환 
	public LTO selectPageSSWithLTO(String targetQuery,MTO input,String targetPage,String pageSize) throws FrameException {
		LTO result=null;
		PageData pageData=null;
		pageData=this.selectPageSS(targetQuery, input
				, targetPage,pageSize);
		result=pageData.getResult();
		// The paging figures are attached as info entries on the same LTO that pageData holds,
		// under PG_NUM, PG_SIZE, PG_TOT and ROW_TOT.
		result.putInfo("PG_NUM",StringMaker.make(pageData.getPgNum()));
		result.putInfo("PG_SIZE",StringMaker.make(pageData.getPgSize()));
		result.putInfo("PG_TOT",StringMaker.make(pageData.getPgTot()));
		result.putInfo("ROW_TOT",StringMaker.make(pageData.getRowTot()));
		return result;
	}
	
	//Sheet 위치 기반 페이징 결과를 LTO 로 반환 
	public LTO selectPageSSWithLTO(String targetQuery,MTO input,int targetPage,int pageSize) throws FrameException {
		return this.selectPageSSWithLTO(targetQuery, input
				, StringMaker.make(targetPage),StringMaker.make(pageSize));
	}
	
	/*
	 * Insert Query for TargetQuery
	 * This Method will make Data retrieved to A ObjectTransfer
	 * This Data Passed By Master Tactics For A Template Query Rule!!!
	 */
	public int insert(String targetQuery,MTO input) throws FrameException{
		this.preProcess(input);
		int result=0;
		Template template=null;
		
		try{
			InsertData vtlInput=new InsertData(input);
			this.context.put(indicatorInput, vtlInput);
			this.context.put(indicatorDynamic, vtlInput);
			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		
		CQuery query=new CQuery(this.connector);
		query.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS : ").append(targetQuery).toString());
		
		try {
			// This returns the count reported by doUpdate for the generated statement.
			result=query.doUpdate(stringWriter.toString());
		} catch (SQLException e) {
			if(Logger.getRootLogger().getLevel().toInt()>=Level.WARN_INT) this.fatal(query.toString());
			throw new FrameException(e);
		}finally{
			query.finish();		
		}
		return result;
	}			
	
	/*
	 * Update Query
	 * This Method will make Data retrieved to A ObjectTransfer
	 * This Data Passed By Master Tactics For A Template Query Rule!!!
	 */
	public int update(String targetQuery,MTO input) throws FrameException{
		this.preProcess(input);
		int result=0;
		Template template=null;
		
		try{
			UpdateData vtlInput=new UpdateData(input);
			this.context.put(indicatorInput, vtlInput);
			this.context.put(indicatorDynamic, vtlInput);
			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		
		UQuery query=new UQuery(this.connector);
		query.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS : ").append(targetQuery).toString());
		
		try {
			result=query.doUpdate(stringWriter.toString());
		} catch (SQLException e) {
			if(Logger.getRootLogger().getLevel().toInt()>=Level.WARN_INT) this.fatal(query.toString());
			throw new FrameException(e);
		}finally{
			query.finish();		
		}
		return result;
	}			
	
	/*
	 * Delete Query
	 * This Method will make Data retrieved to A ObjectTransfer
	 * This Data Passed By Master Tactics For A Template Query Rule!!!
	 */
	public int delete(String targetQuery,MTO input) throws FrameException{
		this.preProcess(input);
		int result=0;
		Template template=null;
		
		try{
			DeleteData vtlInput=new DeleteData(input);
			this.context.put(indicatorInput, vtlInput);
			this.context.put(indicatorDynamic, vtlInput);
			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		
		DQuery query=new DQuery(this.connector);
		query.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS : ").append(targetQuery).toString());
		
		try {
			result=query.doUpdate(stringWriter.toString());
		} catch (SQLException e) {
			if(Logger.getRootLogger().getLevel().toInt()>=Level.WARN_INT) this.fatal(query.toString());
			throw new FrameException(e);
		}finally{
			query.finish();		
		}
		return result;
	}			
	
	/*
	 * addBatch 처리
	 * 동적 DML Query 다양하게 처리 하지만 IN,OUT파라미터가 없는 단순한 쿼리 처리 시에 사용해야 함.
	 */
	public void addBatch(String targetQuery,MTO input) throws FrameException {
		this.preProcess(input);
		Template template=null;
		try{
			// Only indicatorInput is set here, with a plain InputData. indicatorDynamic keeps
			// whatever an earlier call on this instance stored.
			this.context.put(indicatorInput, new InputData(input));
			//Schema/Query 단위로 쿼리산출
			template=Velocity.getTemplate(parseTarget(targetQuery)
					, BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		}catch(Exception e){
			throw new FrameException(e);
		}
		StringWriter stringWriter=new StringWriter();
		this.executeTemplateMerge(template, stringWriter);
		//동적쿼리 변환 수행
		if(batchQuery==null){
			batchQuery=new BQuery(this.connector);
		}
		
		// The title is overwritten on every addBatch call, so the log shows the targetQuery of the
		// last queued statement.
		batchQuery.setLogTitle(new StringBuilder()
			.append("DYNAMIC-TACTICS *BATCH* : ").append(targetQuery).toString());
		
		try {
			// The rendered statement is only queued here. Nothing runs until doBatch is called.
			batchQuery.addBatch(stringWriter.toString());
		} catch (SQLException e) {
			throw new FrameException(e);
		}
	}		
	
	/*
	 * doBatch 처리 (동적 DML Query 다양하게 처리 하지만 IN,OUT파라미터가 없는 단순한 쿼리 처리 시에 사용해야 함.)
	 */
	public int doBatch() throws FrameException{
		int batchResult=0;
		if(batchQuery==null){
			throw new FrameException("Batch로 등록된 건이 존재하지 않습니다.");
		}
		try {
			// All statements queued since the BQuery was created run together, and a single int is
			// returned.
			batchResult=batchQuery.doBatch();
		} catch (SQLException e) {
			throw new FrameException(e);
		}finally{
			// finish() runs whether the batch succeeds or fails, and the next addBatch starts a new one.
			batchQuery.finish();
			batchQuery=null;
		}
		return batchResult;
	}					

	/*
	 * 벤더별 하위 클래스에서 구현하는 페이징 조회.
	 */
	public abstract PageData selectPage(String targetQuery,MTO input,String targetPage,String pageSize) throws FrameException;
	/**
	 * Vendor subclasses supply paging. selectPageWithLTO relies on these two overloads.
	 */
	public abstract PageData selectPage(String targetQuery,MTO input,int targetPage,int pageSize) throws FrameException;
	
	//페이징 결과를 LTO 로 반환 
	public LTO selectPageWithLTO(String targetQuery,MTO input,String targetPage,String pageSize) throws FrameException {
		// This does the same info-entry wrapping as selectPageSSWithLTO, but goes through the
		// vendor selectPage instead of doQuerySS.
		LTO result=null;
		PageData pageData=null;
		pageData=this.selectPage(targetQuery, input
				, targetPage,pageSize);
		result=pageData.getResult();
		result.putInfo("PG_NUM",StringMaker.make(pageData.getPgNum()));
		result.putInfo("PG_SIZE",StringMaker.make(pageData.getPgSize()));
		result.putInfo("PG_TOT",StringMaker.make(pageData.getPgTot()));
		result.putInfo("ROW_TOT",StringMaker.make(pageData.getRowTot()));
		return result;
	}
	
	//페이징 결과를 LTO 로 반환 
	public LTO selectPageWithLTO(String targetQuery,MTO input,int targetPage,int pageSize) throws FrameException {
		return this.selectPageWithLTO(targetQuery, input
				, StringMaker.make(targetPage),StringMaker.make(pageSize));
	}					
}
