/*
 * Hands out service instances by component name and loads each class through the custom class
 * loader. An instance is kept for reuse only when it is a NormalTxServiceCache or a
 * ThreadSafeTxService.
 */
package com.alvozo.fw.ff.cache;

import com.alvozo.fw.arch.smb.ac.MasterService;
import com.alvozo.fw.arch.smb.ac.NormalTxServiceCache;
import com.alvozo.fw.arch.smb.ac.ThreadSafeTxService;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.util.HashMap;

/**
 * AC 인스턴스 캐쉬 매니저.
 * Master Service / Child Service를 캐쉬화 한다.
 */
public class ServiceCache extends CommonLog
{
	static ServiceCache instance = null;
	
	HashMap services = null;
	
	ServiceCache() {
		super(ServiceCache.class);
		services = new HashMap();
	}

	public static synchronized ServiceCache getInstance() {
		if(instance == null) {
			instance = new ServiceCache();
		}
		return instance;
	}
	
	/**
	 * 서비스 인스턴스를 생성하고, 캐쉬 대상 서비스이면 재사용을 위해 보관한다.
	 */
	public synchronized MasterService createService( String componentName ) throws FrameException {
		MasterService ac = (MasterService)ObjectLoader.createForCommonLog(componentName, CustomClassLoader.getLoader());
		// Other service types are returned without being stored, so getAC builds a fresh instance
		// for them on every call.
		if(ac instanceof NormalTxServiceCache || ac instanceof ThreadSafeTxService) {
			services.put(componentName, ac);
		}
		
		return ac;
	}
	
	/**
	 * The lookup and the creation both run under the same instance lock, so two threads asking for
	 * one cacheable name share a single instance.
	 */
	public synchronized MasterService getAC( String componentName ) throws FrameException {
		if(isCashe(componentName)) {
			debug("*CACHE* ["+componentName+"]");
			return (MasterService)services.get(componentName);
		} else {
			debug("*NEW* ["+componentName+"]");
			return createService(componentName);
		}
	}
	
	public boolean isCashe( String casheKey ) {
		return services.containsKey(casheKey);
	}
	
	/**
	 * After clear, the next getAC for any name creates a new instance.
	 */
	public synchronized void clear() {
		services.clear();
	}
}
