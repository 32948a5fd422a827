package com.alvozo.fw.id;

/**
 * <pre>
 * List Trans Object에 있는 메타정보를 위한 상수들의 묶음   
 * </pre>
 */
public class LtoInfoC {

	/* =================================================================================
	 * 페이징 정보에 대한 키
	 ================================================================================= */
	/** 현재 페이지 번호 **/
	public static final String PG_NUM_STR = "PG_NUM";
	/** 페이지당 표시될 레코드 건수 **/
	public static final String PG_SIZE_STR = "PG_SIZE";
	/** 총 페이지 수 **/
	public static final String PG_TOT_STR = "PG_TOT";
	/** 총 레코드 수 **/
	public static final String ROW_TOT_STR = "ROW_TOT";
	/** 그리드 row 시작 번호 **/
	public static final String ROW_START_NUM = "ROW_START_NUM";
	
	/** QUERY결과의 컬럼명리스트 **/
	public static final String COL_NAMES_ATO = "QUERY_RESULT_COLUMN_NAMES_ATO";
	/** QUERY결과의 컬럼타입리스트 **/
	public static final String COL_TYPES_ATO = "QUERY_RESULT_COLUMN_TYPES_ATO";
	/** QUERY결과의 컬럼명칭리스트 **/
	public static final String COL_CAPTN_CAPTION = "QUERY_RESULT_COLUMN_CAPTN_CAPTION";

	
	
}
