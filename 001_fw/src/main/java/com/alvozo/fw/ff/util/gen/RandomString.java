package com.alvozo.fw.ff.util.gen;

import org.apache.commons.lang.RandomStringUtils;

/**
 * 임의의 문자열을 생성하는 유틸리티 클래스<br>
 * 
 * 생성은 commons-lang 의 RandomStringUtils 에 맡긴다.
 */
public class RandomString {

	/**
	 * 주어진 문자들 중에서 골라 count 길이의 임의 문자열을 만든다.
	 * 
	 * @param count 길이
	 * @param chars 사용할 문자들 예) "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
	 * @return String
	 */
	public static String random(int count, String chars) {
		return RandomStringUtils.random(count, chars);
	}

	/**
	 * 영문 대소문자와 숫자로 count 길이의 임의 문자열을 만든다.
	 * 
	 * @param count 길이
	 * @return String
	 */
	public static String randomAlphanumeric(int count) {
		return RandomStringUtils.randomAlphanumeric(count);
	}

	/**
	 * 숫자로 count 길이의 임의 문자열을 만든다. (앞자리가 0 일 수 있음)
	 * 
	 * @param count 길이
	 * @return String
	 */
	public static String randomNumeric(int count) {
		return RandomStringUtils.randomNumeric(count);
	}
}
