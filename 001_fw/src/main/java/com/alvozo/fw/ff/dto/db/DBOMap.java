/*
 * Holds one row of database results in a HashMap. Column-name case and String trimming follow two
 * BaseConfig settings read as each instance is built.
 */
package com.alvozo.fw.ff.dto.db;

import com.alvozo.fw.ff.conf.BaseConfig;

import java.util.HashMap;

/**
 * Executor메서드들이 리턴하는 Key에 의하여 접근되는 MTO의 RDBMS 1:1 버전
 */
public class DBOMap {
	
	HashMap map=null;
	
	public DBOMap() {
		map = new HashMap();
	}
	
	/**
	 * 'L' lowercases keys and 'U' uppercases them. Any other value, including the default 'N',
	 * keeps the key unchanged, so "UserId" under 'L' becomes "userid".
	 */
	protected char outKeyCharCase = BaseConfig.getInstance().getChar("db.cdq.tactics.outKeyCharCase", 'N');
	protected boolean isResultTrim = BaseConfig.getInstance().getBoolean("db.cdq.tactics.resultTrim", false);

	public void put(String key,Object value){
		String keyStr = null;
		
		//======== 행 데이터의 대소문자 변경 기능 =======//
		switch(outKeyCharCase) {
			case'L':
				keyStr =key.toLowerCase();
				break;

			case'U':
				keyStr =key.toUpperCase();
				break;

			default:
				keyStr =key;
		}
		
		//======== 행 데이터의 공백문자[스페이스,탭] 제거 기능 =======//
		if(value instanceof String) {
			// Only String values are trimmed, so "  ab " becomes "ab". Other types are stored
			// unchanged.
			if(isResultTrim) {
				map.put(keyStr,((String)value).trim());
			} else {
				map.put(keyStr,value);
			}
		} else {
			map.put(keyStr,value);
		}
	}

	public HashMap getMap() {
		return map;
	}

}
