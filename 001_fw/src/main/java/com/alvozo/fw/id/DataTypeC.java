package com.alvozo.fw.id;

/**
 * 폼 데이터로 전송하는 컬럼의 타입을 지정
 */
public class DataTypeC {

	/*
	 * 기본적인 타입
	 */
	public static final String T_STRING = "S";
	/**
	 * The letters S, N and D match those in SqlDataTypeC; change both sets together or the codes
	 * stop agreeing.
	 */
	public static final String T_NUMBER = "N";
	public static final String T_DATE = "D";
	
	/*
	 * 특화 타입
	 */
	public static final String T_COMBO = "C";    // 콤보박스
	public static final String T_TREE = "T";    	 // 트리
	
	/*
	 * 속성
	 */
	public static final String A_PRIMARYKEY = "PK";    // 프라이머리 키
	/**
	 * Attribute codes are two letters, so they never equal a one-letter type code.
	 */
	public static final String A_NOTNULL = "NN";    // NULL 불가
	
}
