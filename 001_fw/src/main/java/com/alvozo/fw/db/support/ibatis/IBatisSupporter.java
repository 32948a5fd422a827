package com.alvozo.fw.db.support.ibatis;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.log.StaticLog;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.FileReader;
import java.io.Reader;

/**
 * [내용] DB공통 IBATIS 연동 객체 <br>
 */
public class IBatisSupporter extends StaticLog {
	static IBatisSupporter instance=null;
	
	static ClassLoader classLoader=null;
	
	// S-6. S/W 개체: smc(SqlMapClient) - iBatis Sql Mapper Client Object
	SqlMapClient sqlMapClient=null;
	
	public IBatisSupporter() {
		Reader reader=null;
		try {
			// S-A. COM: CustomClassLoader() /
			classLoader=CustomClassLoader.getLoader();
			
			// Runs before buildSqlMapClient so iBatis resolves mapper resources and classes
			// through this loader.
			Resources.setDefaultClassLoader(classLoader);
			
			// D-A. FILE: CONFIG/FILE : 설정파일(SQL 매퍼정보)
			reader=new FileReader(SystemInfo.getConfigPath("fw.outer.ibatis.conf"));
			
			// S-B. (API): SqlMapClientBuilder
			sqlMapClient=SqlMapClientBuilder.buildSqlMapClient(reader);
			
		} catch(Exception e) {
			throw new RuntimeException("Something bad happened while building the SqlMapClient instance." + e, e);
		} finally {
			// 자원 반환
			if(reader!=null) {
				try { reader.close(); } catch(Exception ignore) {}
			}
		}	//end of try-catch
	}	//end of Constructor()
	
	/**
	 * Once a loader has been captured, a new client is built whenever it differs from the current
	 * thread's context loader, even on every call; the null-instance branch then never runs.
	 */
	public static IBatisSupporter getInstance() {
		if(classLoader!=null) {
			if(classLoader != Thread.currentThread().getContextClassLoader()) {
				instance=new IBatisSupporter();
				warn("[IBatisSupporter] *RELOADED* (By CLASSLOADER CHANGE)");
			}
		}	//end of if
		else if(instance==null) {
			instance=new IBatisSupporter();	
			warn("[IBatisSupporter] *RELOADED* (By INITIALIZE)");
		}	//end of if
		
		return instance;
	}	//end of getInstance()
	
	public SqlMapClient getClient() {
		return this.sqlMapClient;
	}	//end of getClient()
}
