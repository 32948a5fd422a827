/*
 * Keeps one process-wide key-to-object cache in a single MTO, with the instance created lazily by
 * the synchronized getInstance. The put, get, isCache and clear methods all act on that one map,
 * and put and clear log at info level.
 */
package com.alvozo.fw.ff.cache;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.log.CommonLog;

/**
 * 공통 데이타 캐쉬 매니저.
 * 키별로 임의의 객체를 캐쉬화 한다.
 */
public class CommonCacheManager extends CommonLog
{
	static CommonCacheManager instance = null;
	
	MTO cache = null;
	
	CommonCacheManager() {
		super(CommonCacheManager.class);
		cache = new MTO();
	}

	public static synchronized CommonCacheManager getInstance() {
		if(instance == null) {
			instance = new CommonCacheManager();
		}
		return instance;
	}
	
	public void put( String cacheKey, Object cacheData ) {
		cache.putObject(cacheKey, cacheData);
		info("CACHE 등록 ["+cacheKey+"]");
	}
	
	public Object get( String cacheKey ) {
		return cache.getObject(cacheKey);
	}
	
	public boolean isCache( String cacheKey ) {
		return cache.containsKey(cacheKey);
	}
	
	public void clear() {
		info("CACHE 데이타 클리어");
		cache.clear();
	}
}
