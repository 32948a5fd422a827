package com.alvozo.fw.db.util;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.StaticLog;

/**
 * [내용] SQL Injection 방지 전략 공급자 <br>
 */
public class InjectionChecker extends StaticLog {
	/**
	 * [내용] SQL-Injection 방지를 위한 방어 Tactics(전략) <br>
	 * @param param
	 * @return
	 * @throws FrameException
	 */
	public static String getCheckedParam(String param) throws FrameException{
		int checkLevel=0;
		
		/*
		 * 체크레벨:
		 * 0 - 사용안함.
		 * 1 - 따옴표(') : throw new Exception,
		 * 2 - 주석('--') : throw new Exception,
		 * 3 - 따옴표, 주석(1+2) : throw new Exception,
		 * 4 - 따옴표 자동변환('-->>'') : param.replaceAll("'", "''") 
		 */
		checkLevel=BaseConfig.getInstance().getInt("db.cdq.tactics.checkSqlInjection", 4);
		
		// Level 0 returns before the null check, so null also passes through here.
		if(checkLevel==0) {
			return param;
		}	//end of if - 사용 안하면(0)...
		
		if(param==null) {
			return (String)null;
		}
			
		// Level 4 doubles every quote, e.g. O'Neil becomes O''Neil.
		if(checkLevel==4) {
			// 모든 따옴표(')를 연속 따옴표('')로 자동 변환
			return param.replaceAll("'", "''");
		}
		
		// *** Param 정검(Check Part) ***
		if((checkLevel==1 || checkLevel==3) && param.indexOf("'")>=0) {
			fatal("SQL-Injection 패턴 감지! <" + param + ">");
			throw new FrameException("SQL-Injection 패턴이 감지되었습니다. 처리를 취소합니다.");
		}
		
		if((checkLevel==2 || checkLevel==3) && param.indexOf("--")>=0) {
			fatal("SQL-Injection 패턴 감지! <" + param + ">");
			throw new FrameException("SQL-Injection 패턴이 감지되었습니다. 처리를 취소합니다.");
		}
		
		// Levels outside 0 to 4, e.g. 5 or negative, reach this point and return param unchanged.
		return param;
	}	//end of getCheckedParam(String param)
}
