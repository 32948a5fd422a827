/*
 * Builds a copy of a SQL statement for logging, with the recorded bind values written in place of
 * each '?' placeholder. setParam stores one value per placeholder position and
 * getQueryStringForLog walks the query one character at a time. While walking, it tracks whether
 * it is inside a single-quoted literal or a "--" line comment, and only placeholders outside both
 * are replaced. The output buffer is a field that is cleared at the start of each call.
 */
package com.alvozo.fw.db.cdq.sdbc.util;

import com.alvozo.fw.ff.conf.BaseConfig;

import java.util.HashMap;

/**
 * 
 *            dabase query(CDQFrame, Tactics등 모든 쿼리수행 프레임워크 클래스)에서 파라미터 로깅 및 
 *            컬럼값 로깅 기능을 수행하는 클래스
 * 
 * Description : 파라미터가 로깅된 쿼리문과 쿼리 수행 결과값의 로깅 컬럼값을 생성하는 기능을 수행하는 클래스
 * 
 *
 */
public class SqlParamParser
{
	
	String queryString = null;
	StringBuffer logBuffer = new StringBuffer();
	/**
	 * Keys are the decimal text of the 1-based placeholder position, which matches the
	 * String.valueOf lookup in getQueryStringForLog.
	 */
	HashMap params = new HashMap();
		
	public SqlParamParser(String queryStr)
	{
		this.queryString = queryStr;
	}
	
	public void setParam(int idx, String param)
	{
		String value = null;
		// The limit is read from configuration on every call, and 0 (the default) disables
		// truncation. With a limit of 5, "abcdefgh" is stored as "[DAFrame Max Parameter Log
		// Size:5]abcde".
		int maxSize = BaseConfig.getInstance().getInt("db.cdq.tactics.queryMaxParamLogSize", 0) ;
		if(maxSize>0 && param != null && param.length()>maxSize)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("[DAFrame Max Parameter Log Size:");
			sb.append(maxSize);
			sb.append("]");
			sb.append(param.substring(0, maxSize));
			value = sb.toString();
		}
		else
		{
			value = param;
		}
		
		
		params.put(String.valueOf(idx), value);
	}
	

	public String getQueryStringForLog()
	{
		logBuffer.setLength(0);
		try
		{
			// Placeholders are counted from 1, and only those outside literals and comments are
			// counted. For "a=? and b='?'" with param 1 set to "7", the output is "a='7' and
			// b='?'".
			int paramIdx = 1;
			boolean isStringLine = false;		// 어팡투표 안에 들어가 있는지
			boolean isCommentLine = false;		// "--"주석처리되어 있는 부분인지?
			char test = 0x00;
			String param = null;
			for (int i = 0; i<queryString.length(); i++)
			{
				test = queryString.charAt(i);
				
				if(isCommentLine){
					if(test=='\n' && isCommentLine){
						isCommentLine = false;
					}
					logBuffer.append(test);
				}
				else
				{
					if(test == '\''){
						if(isStringLine){
							if(i==queryString.length()-1){
								logBuffer.append(test);
							}
							else if (queryString.charAt(i+1)=='\''){
								logBuffer.append("''");
								i = i+1;
							}
							else{
								isStringLine = false;
								logBuffer.append(test);
							}
						}
						else{
							isStringLine = true;
							logBuffer.append(test);
						}				
					}
					else if(test == '-' && !isStringLine ){
						if(i==queryString.length()-1){
							logBuffer.append(test);
						}
						else if (queryString.charAt(i+1)=='-'){
							logBuffer.append("--");
							i = i+1;
							// Comment mode lasts until the next newline, so a '?' later on the
							// same line is copied as is and uses no parameter.
							isCommentLine = true;
						}
						else{
							logBuffer.append(test);
						}
					}
					else if (test == '?')
					{
						
						if(isStringLine){
							logBuffer.append(test);
						}
						else
						{
							param = (String)params.get(String.valueOf(paramIdx));
							// A position with no recorded value is written as an unquoted null.
							// Any other value is wrapped in single quotes, whatever its type.
							if(param == null)
							{
								logBuffer.append("null");
							}
							else
							{
								logBuffer.append('\'');
								logBuffer.append(param);
								logBuffer.append('\'');
							}
							paramIdx++;
						}
					}	
					else{
						logBuffer.append(test);
					}
				}
			}
		}
		catch(Throwable e)
		{
			logBuffer.append("\n### Query Parsing Exception for Logging ###\n");
			logBuffer.append(e);
		}
		
		return logBuffer.toString();
		
	
	}
	
}
