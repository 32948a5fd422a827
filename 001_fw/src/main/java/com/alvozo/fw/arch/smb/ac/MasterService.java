/*
 * Base for the request services here. Each new instance records its thread's start time in a table
 * that all services share. Subclasses turn a cause into an effect through execute, and
 * finishService drops the thread's entry when the work ends. getRunningInfo hands out a copy of
 * that table for monitoring. The two processor names are plain fields that NormalTxService reads
 * to run extra steps around process.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.NumUtil;

import java.util.Hashtable;

public abstract class MasterService extends CommonLog {
	String preProcessorName = null;
	String postProcessorName = null;
	// 쓰레드명별 서비스 시작시각
	static Hashtable runningServices = new Hashtable();

	/**
	 * Entries are keyed by thread name, so a thread holds at most one entry, and a later service
	 * built on the same thread replaces the earlier start time.
	 */
	public MasterService(Class loggerClass) throws FrameException {
		super(loggerClass);
		String threadName = Thread.currentThread().getName();
		runningServices.put(threadName, NumUtil.format(System
				.currentTimeMillis(), 1));
	}

	/**
	 * 클라이언트 요청원인(cause)에 대한 결과(effect)를 도출한다.
	 * 
	 * @param cause
	 * @param effect
	 */
	public abstract void execute(ImplCauseDTO cause, ImplEffectDTO effect)
			throws FrameException;

	/**
	 * 서비스 버퍼 정보를 해제한다.
	 */
	protected void finishService() {
		// A missing entry means the table no longer matches the running threads, so the whole
		// table is cleared rather than left partly wrong.
		if (runningServices.remove(Thread.currentThread().getName()) == null) {
			warn("실행중인 서비스ID가 외부의 요인에 의해 변질되었습니다.");
			warn("변질된 쓰레드명[" + Thread.currentThread().getName() + "]");
			warn("정상적으로 실시간 처리현황을 모니터링 할 수 없어 강제로 관련 정보를 초기화합니다.");
			warn("본 초기화로 인해 이와같은 로그가 연쇄적으로 발생할 수 있으나 서비스의 동작상에 문제는 없습니다.");
			runningServices.clear(); // 전체 정보를 클리어한다.
		}
	}

	/**
	 * Returns a shallow copy so callers can iterate over it without holding or changing the shared
	 * table.
	 */
	public static Hashtable getRunningInfo() {
		return (Hashtable) runningServices.clone();
	}

	public String getPreProcessorName() {
		return preProcessorName;
	}

	public void setPreProcessorName(String preProcessorName) {
		this.preProcessorName = preProcessorName;
	}

	public String getPostProcessorName() {
		return postProcessorName;
	}

	public void setPostProcessorName(String postProcessorName) {
		this.postProcessorName = postProcessorName;
	}

}
