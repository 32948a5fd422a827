package com.alvozo.fw.web.session.repository;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.session.so.CommonSession;

import java.util.Iterator;

/**
 * Storage contract for sessions keyed by session id. Implementations shown return null from get
 * when the key is absent. The factory calls setParamMap right after creation, before init.
 */
public interface SessionRepository {
	/**
	 * 초기화 메서드
	 */
	public void init();

	/**
	 * 사용해제 메서드
	 */
	public void disuse();

	/**
	 * 인자로 전달된 질의정보  해당하는 세션을 반환한다.
	 * @param key
	 * @return
	 * @throws FrameException
	 */
	public CommonSession get(String key) throws FrameException;

	/**
	 * 인자로 전달된 질의정보에 해당하는 세션을 저장한다.
	 * @param key
	 * @throws FrameException
	 */
	public void put(String key, CommonSession cs) throws FrameException;
	
	/**
	 * 인자로 전달된 질의정보 해당하는 세션을 삭제한다.
	 * @param key
	 */
	public void remove(String key);
	
	/**
	 * 해당하는 질의정보의 세션이 존재하는지 여부를 반환한다.
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key); 
	
	/**
	 * 저장소에 저장된 객체의 개수를 반환함
	 * @return
	 */
	public int size();
	
	/**
	 * 저장소에 저장된 객체의 Key에 대한 Iterator를 반환함 
	 * @return
	 */
	public Iterator getIterator();
	
	/**
	 * 저장소의 설정정보를 설정함
	 * @param paramMap
	 */
	public void setParamMap(MTO paramMap); 
}
