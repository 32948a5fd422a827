package com.alvozo.fw.id;

/**
 * DB SQL에서 가공한 데이터 리스트의 각각의 아이템 타입
 */
public class SqlDataTypeC {

	/**
	 * One-letter codes, the same letters DataTypeC uses for its basic types.
	 */
	public static final String NumberType = "N";
	public static final String DateType = "D";
	public static final String StringType = "S";
	
}
