/*
 * Keeps sessions in an in-memory Hashtable keyed by session id; the parameter map is ignored.
 */
package com.alvozo.fw.web.session.repository;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.web.session.so.CommonSession;

import java.util.Hashtable;
import java.util.Iterator;

public class SimpleSessionRepository extends CommonLog implements SessionRepository {
	private Hashtable sessions = null;

	/**
	 * Constructor for SimpleSessionRepository.
	 */
	public SimpleSessionRepository() {
		super(SimpleSessionRepository.class);
	}

	public void init() {
		// init must run before any other call, and disuse drops the table, so later calls throw
		// NullPointerException until init runs again.
		this.sessions = new Hashtable();
	}

	public void disuse() {
		this.sessions = null;
	}
	
	public CommonSession get(String sid) throws FrameException{
		// Returns null for an unknown id; a null id throws, as Hashtable rejects null keys.
		return (CommonSession)this.sessions.get(sid);
	}

	public void put(String sid, CommonSession cs) throws FrameException {
		this.sessions.put(sid, cs);
	}

	public void remove(String sid) {
		this.sessions.remove(sid);
	}
	
	public boolean containsKey(String sid) {
		return this.sessions.containsKey(sid);
	}

	/**
	 * @return Iterator.
	 */
	public Iterator getIterator() {
		// Iterates over the keys of a shallow copy, so puts and removes made during iteration
		// neither disturb it nor appear in it.
		return ((Hashtable)this.sessions.clone()).keySet().iterator();
	}

	public void setParamMap(MTO paramMap) {
		
	}

	public int size() {
		return this.sessions.size();
	}
}
