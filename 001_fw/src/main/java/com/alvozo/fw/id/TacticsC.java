package com.alvozo.fw.id;

/**
 * 밸요 오퍼레이션 타입에서 일부 특화된 것들 
 */

public class TacticsC {
	
	/** 라우트웹의 미리보기 기능의 범위 체크시 사용 */
	public static final String TACTICS_ROWNUM = "TACTICS_ROWNUM";
	/** 라우트웹의 미리보기, 실제 로드 건수 */
	public static final String TACTICS_PAGE_VIEW_A = "TACTICS_PAGE_VIEW_A";
	/** 라우트웹의 미리보기, 최대로 로드 가능한 건수 */
	public static final String TACTICS_PAGE_VIEW_B = "TACTICS_PAGE_VIEW_B";

}
