package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrimeFactory;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 입력받은 테이블명이나 쿼리를 이용하여 해당 반환 내용 Grid 데이터를 반환한다.
 */
public class DBTableBasicQueryAC extends BasicService {

	/* 생성자(Class) */
	public DBTableBasicQueryAC(Class subClass) throws FrameException {
		super(subClass);
	}
	
	/**
	 * 서비스 수행 LOGIC Method
	 */
	protected void process(CauseDTO cause, EffectDTO effect) throws FrameException, ServiceException, SQLException {
		
		// 운용 모드인 경우 에러 처리
		if( BaseConfig.isOprMode()){
			throw new ServiceException("FW 동작모드가 'Operation' 인 경우에는 본 커맨드를 허용하지 않습니다.");
		}
		
		String dbName = cause.get("dbName");
		String tableTarget = cause.get("tableTarget");
		String queryTarget = cause.get("queryTarget");
		
		// 입력조건 체크 - 테이블명이나, 쿼리 유형은 반드시 존재해야 한다.
		if( StrUtil.isEmpty(tableTarget) && StrUtil.isEmpty(queryTarget)){
			throw new ServiceException("테이블 혹은 쿼리가 입력되지 않았습니다.");
		}

		int pgNum = IntMaker.make(cause.get("pgNum"),1);
		
		
		// DB Connection
		Connection con = null;
		try {
			
			if( StrUtil.isEmpty(dbName) ){
				con = ConnectionManager.getInstance().getConnection();
			}
			else {
				con = ConnectionManager.getInstance().getConnection( BaseConfig.getInstance().get(dbName) );
			}
			
			con.setAutoCommit(false);
	        
			/** 
			 *  Table 정보 질의 처리 or User Query 처리
			 */
			TacticsPrime db = TacticsPrimeFactory.getInstance(con);
			
			if( StrUtil.isEmpty(queryTarget)){
				
				// Grid 데이터 쿼리
				
				LTO resLTO = db.selectPageSSWithLTO( tableTarget, null, pgNum , IntMaker.make( cause.get("pgSize"),20) );

				// 조회 결과는 테이블명을 키로 하는 LTO로 반환한다.
				effect.putLTO( tableTarget,  resLTO);
				
				// 페이지 정보는 결과 LTO의 Info Map을 반환한다.
				effect.putMTO("PageInfo", resLTO.getInfoMap());
			}
			else {
				
				// 중복 CR+LF 제거 및 TRIM, 
				queryTarget = StrUtil.removeDupCRLF(queryTarget);
				queryTarget = StrUtil.replace(queryTarget, "\n", " ");
				queryTarget = StrUtil.trim(queryTarget);
				
				cause.put("queryTarget", queryTarget);

				// 조회성 쿼리만 처리한다.
				if( !queryTarget.toUpperCase().startsWith("SELECT ")){
					throw new FrameException("조회성 쿼리만 가능합니다.");
				}				
				effect.putLTO( "RESULT",  db.selectPageSSWithLTO( queryTarget, pgNum,  IntMaker.make( cause.get("pgSize"),20) ));
			}

		}
		catch( Exception e){
			throw new FrameException( e );
		}
		finally {
			if( con != null )try{con.close();}catch (SQLException sqle) {}
		}
		
	}

}
