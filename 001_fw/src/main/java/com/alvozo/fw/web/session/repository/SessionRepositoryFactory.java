/*
 * Creates one SessionRepository on first use, from the class named by SESSION_PEPOSITORY_CLASS
 * through the framework class loader, and passes it the same parameter map; init is not called
 * here.
 */
package com.alvozo.fw.web.session.repository;

import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;

public class SessionRepositoryFactory {
	public static SessionRepository sessionRepository = null;
	
	public SessionRepositoryFactory() {
		super();
	}
	/**
	 * 싱글톤 구현
	 * @return
	 * @throws FrameException 
	 */
	static public SessionRepository getInstance(MTO paramMap) throws FrameException {
		// Later calls return the first instance and ignore their argument; with no map or key,
		// null is returned.
		if(sessionRepository==null && paramMap!=null && paramMap.containsKey("SESSION_PEPOSITORY_CLASS")) {
			sessionRepository = (SessionRepository)ObjectLoader.create(paramMap.get("SESSION_PEPOSITORY_CLASS"), CustomClassLoader.getLoader());
			sessionRepository.setParamMap(paramMap);
		}			
		return sessionRepository;
	}
	
}
