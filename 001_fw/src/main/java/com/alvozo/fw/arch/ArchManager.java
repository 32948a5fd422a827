package com.alvozo.fw.arch;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

/**
 * 공통적인 Manager(or Service)가 용이 할 수 있도록<br>
 * Framework Architecture에서 정의한 규칙에 의거하여 작성하는 Base Manager Abstract 기능을 가지고 있다.(현재 없음)<br>
 * <br>
 * 
 * @see MasterFrame - 실제로 상속 받는 구조
 */
public abstract class ArchManager extends CommonLog {
	
	/**
	 * Both constructors only hand the name or class to CommonLog. Subclasses supply the init and
	 * disuse lifecycle.
	 */
	public ArchManager(String clazzNm) {
		super(clazzNm);
	}
	
	public ArchManager(Class clazz) {
		super(clazz);
	}
	
	
	/**
	 * init<br>
	 * : 초기화 메소드<br>
	 * 
	 * @throws FrameException
	 */
	public abstract void init() throws FrameException;
	
	
	/**
	 * disuse<br>
	 * : 사용 중지 메소드<br>
	 * <br>
	 */
	public abstract void disuse();
	
}
