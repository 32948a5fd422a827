package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrimeFactory;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.gen.TSQLGen;
import com.alvozo.fw.ff.util.StrUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 입력받은 쿼리나 테이블 컬럼 정보를 이용하여 TSQL 샘플을 생성하여 반환한다.
 */
public class DBTableTsqlGenAC extends BasicService {

	/* 생성자(Class) */
	public DBTableTsqlGenAC(Class subClass) throws FrameException {
		super(subClass);
	}
	
	/**
	 * 서비스 수행 LOGIC Method
	 */
	protected void process(CauseDTO cause, EffectDTO effect) throws FrameException, ServiceException, SQLException {
		
		/**
	 	 * 		tableName : '2',
		**       colName : [{colId:1, width:140,align:'left',name:'관서', colName:'BRCH_NAME', colTypeStr:'java.lang.String', pos:1, keyYn:'Y', notNullYn:'Y', defaultValue: 0},{colId:2, width:60, align:'center', name:'코드',colName:'BRCH_CODE', colTypeStr:'java.lang.String', pos:2,keyYn:'N', notNullYn:'N', defaultValue: ''}]
		 */

		if( cause.getMaster().containsKey("queryTarget")){
			
			//QUERY에 대한 처리 요청
			cause.getMaster().validateKeys3(new String[]{"queryTarget"});
			
			String dbName = cause.get("dbName");
			String queryTarget = cause.get("queryTarget");
			
			// 운용 모드인 경우 에러 처리
			if( BaseConfig.isOprMode()){
				throw new ServiceException("FW 동작모드가 'Operation' 인 경우에는 본 커맨드를 허용하지 않습니다.");
			}
			
			// 조회성 쿼리만 처리한다.
			String queryCheck = StrUtil.removeDupCRLF(queryTarget);
			queryCheck = StrUtil.replace(queryCheck, "\n", " ");
			queryCheck = StrUtil.trim(queryCheck);
			if( queryCheck == null || !queryCheck.toUpperCase().startsWith("SELECT ")){
				throw new ServiceException("조회성 쿼리만 가능합니다.");
			}
			
			// DB Connection
			Connection con = null;

			try {
				
				if( StrUtil.isEmpty(dbName) ){
					con = ConnectionManager.getInstance().getConnection();
				}
				else {
					con = ConnectionManager.getInstance().getConnection( BaseConfig.getInstance().get(dbName) );
				}

				/** 
				 * 질의문을 1페이지 1건으로 조회하여 결과 컬럼에 해당하는 메타데이터를 얻는다.
				 */ 
				
				TacticsPrime db = TacticsPrimeFactory.getInstance(con);
				LTO resLTO =  db.selectPageSSWithLTO( queryTarget, 1, 1 );
				
				TSQLGen tsqlGen = new TSQLGen();

				effect.put("TSQL-Sample", tsqlGen.generate(  "TSQL-TEMP-QUERY", (ATO)resLTO.getInfoMap().getObject("QUERY_RESULT_COLUMN_NAMES_ATO")  ));
				
			}
			catch( Exception e){
				throw new FrameException( e );
			}
			finally {
				if( con != null )try{con.close();}catch (SQLException sqle) {}
			}
		}
		else {
			
			//테이블 정보에 대한 처리 요청 POST로 요청된 데이터 체크한다.
			cause.getMaster().validateKeys3(new String[]{"tableName", "colName"});

			TSQLGen tsqlGen = new TSQLGen();
			effect.put("TSQL-Sample", tsqlGen.generate(cause.get("tableName"), cause.getATO("colName"))  );
		}

	}

}
