package com.alvozo.fw.id;

/**
 * 버전정보 등록
 */
public final class Identity {

	/**
	 * These are compile-time constants, so classes built against an older copy keep the old text
	 * until recompiled.
	 */
	public static final String version = "2.0.21"; // 버전
	public static final String lastUpdate = "2014-12-01"; // 마지막 업데이트 날짜
	public static final String productId = "DCNI-FW-001"; // 제품번호
	public static final String productName = "Example Application Framework 『DAFrame』"; // 제품명
	public static final String copyright = "Copyright 2007-2015 by Example Corp All Rights Reserved"; // 등록된 판권
	public static final String emailContact = "developer@mail.example"; // 컨텍 이메일
	public static final String emailDeveloper = "developer@mail.example"; // 코더 이메일
}
