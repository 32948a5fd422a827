package com.alvozo.fw.id;

/**
 * 시스템 전반에서 공용으로 사용되는 키 값들을 정의  
*/
public class SystemC {

	//==================================================
	// ETC
	//==================================================
	/** 요청 뷰 식별 키 **/
	public static final String REQ_CMD = "SYS_REQ_CMD";
	/** 다운로드 파일 패스 키 **/
	public static final String DOWNLOAD_FILE = "DOWNLOAD_FILE";
	/** 트리 구조 키 이름 키 **/
	public static final String LTO_INFO_TREE_KEY_NAME = "LTO_INFO_TREE_KEY_NAME";
	/** 트리 구조 부키 이름 키 **/
	public static final String LTO_INFO_TREE_PARENT_KEY_NAME = "LTO_INFO_TREE_PARENT_KEY_NAME";
	/** 트리 구조 root 값 키 **/
	public static final String LTO_INFO_TREE_ROOT_VALUE = "LTO_INFO_TREE_ROOT_VALUE";
	
	//==================================================
	// WEB
	//==================================================
	/** 이전페이지 URL **/
	public static final String WEB_REQUEST_REFERER = "Referer";
	/** URI **/
	public static final String WEB_REQUEST_URI = "RequestURI";
	/** URL **/
	public static final String WEB_REQUEST_URL = "RequestURL";
	
	//==================================================
	// SYSTEM
	//==================================================
	/** 서버 이름 **/
	public static final String SYS_SERVER_NAME = "ServerName";
	
	/* =================================================================================
	 * [CHART]
	 * Description : CHART KEY 값
	 ================================================================================= */
	public class CHART {
		/**
		 * CHART is a non-static inner class, but its constant fields are read as
		 * SystemC.CHART.MASTER with no instance.
		 */
		public static final String MASTER = "CHART_MASTER";
		/**
		 * These strings share one key space with the other SystemC keys, so each value must differ
		 * from them.
		 */
		public static final String BAR_CHART = "BAR_CHART";
	
	}
	
}
