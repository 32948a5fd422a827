package com.alvozo.fw.ff.util;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.util.etc.Capitalizer;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 문자열 처리를 담당하는 유틸리티 클래스<br>
 * 
 * 모든 메소드는 static 이며, null 입력은 특별한 언급이 없으면 null 로 돌려준다.
 * Tactics 템플릿에서는 인스턴스가 "string" 이름으로 사용된다.
 */
public class StrUtil {

	/**
	 * 줄바꿈 뒤에 공백뿐인 줄과 줄바꿈이 한번 이상 이어지는 부분.
	 */
	static Pattern dupCRLF = Pattern.compile("(\r\n|\r|\n)([ \t]*(\r\n|\r|\n))+");

// 검사/변환
	/**
	 * 문자열이 null 이거나 "" 인지 확인한다. (trim 하지 않음)
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 부호('-', '+')를 제외하고 숫자로만 이루어진 정수 문자열인지 확인한다.
	 * 
	 * @param str 예) "65536", "-1" 은 true, "1.5", "" 는 false
	 * @return boolean
	 */
	public static boolean isNumeric(String str) {
		if (str == null) return false;
		int start = (str.startsWith("-") || str.startsWith("+")) ? 1 : 0;
		// A sign alone is not a number.
		return str.length() > start && StringUtils.isNumeric(str.substring(start));
	}

	/**
	 * null 이거나 공백뿐인 문자열은 null 로, 그 외에는 그대로 돌려준다.
	 * 
	 * @param str
	 * @return String
	 */
	public static String strToNull(String str) {
		if (str == null || str.trim().length() == 0) return null;
		return str;
	}

	/**
	 * null 을 "" 로 바꾸어 돌려준다.
	 * 
	 * @param str
	 * @return String
	 */
	public static String nullToStr(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 객체의 문자열 값(toString)을 돌려준다. null 이면 "" 를 돌려준다.
	 * 
	 * @param obj
	 * @return String
	 */
	public static String objToStr(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 앞뒤 공백을 제거한다.
	 * 
	 * @param str
	 * @return String
	 */
	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * 문자열 안의 모든 from 을 to 로 치환한다. (정규식이 아닌 문자 그대로 비교)
	 * 
	 * @param str 대상 문자열
	 * @param from 찾을 문자열
	 * @param to 바꿀 문자열
	 * @return String
	 */
	public static String replace(String str, String from, String to) {
		return StringUtils.replace(str, from, to);
	}

	/**
	 * SQL 문자열 상수('...') 안에 넣을 값의 따옴표(')를 연속 따옴표('')로 바꾼다.
	 * 
	 * @param str
	 * @return String 예) O'Neil -> O''Neil
	 */
	public static String escape(String str) {
		return StringUtils.replace(str, "'", "''");
	}

// 제거
	/**
	 * 연속된 줄바꿈(사이에 공백뿐인 줄 포함)을 하나의 줄바꿈으로 줄인다.
	 * 
	 * @param str
	 * @return String 예) "a\n\n  \nb" -> "a\nb"
	 */
	public static String removeDupCRLF(String str) {
		if (str == null) return null;
		return dupCRLF.matcher(str).replaceAll("$1");
	}

	/**
	 * 문자열에서 해당 문자를 모두 제거한다.
	 * 
	 * @param str
	 * @param c 제거할 문자
	 * @return String 예) ("2024-01-31", '-') -> "20240131"
	 */
	public static String removeChar(String str, char c) {
		return StringUtils.remove(str, c);
	}

	/**
	 * 해당 문자가 연속되면 하나만 남긴다.
	 * 
	 * @param str
	 * @param c 대상 문자
	 * @return String 예) ("/data//logs", '/') -> "/data/logs"
	 */
	public static String removeDuplicate(String str, char c) {
		if (str == null) return null;
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c && i > 0 && str.charAt(i - 1) == c) continue;
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

// 분리
	/**
	 * 구분 문자열(정규식이 아닌 문자 그대로)로 나눈 ATO 를 돌려준다.
	 * 빈 항목도 그대로 남고 trim 하지 않는다. null 이나 "" 는 빈 ATO 가 된다.
	 * 
	 * @param str
	 * @param sep 구분 문자열 예) "|"
	 * @return ATO 예) ("R|L", "|") -> [R, L]
	 */
	public static ATO makeAtoBySeperator(String str, String sep) {
		return new ATO(makeArrayListBySeperator(str, sep));
	}

	/**
	 * 구분 문자열(정규식이 아닌 문자 그대로)로 나눈 ArrayList 를 돌려준다.
	 * 빈 항목도 그대로 남고 trim 하지 않는다. null 이나 "" 는 빈 ArrayList 가 된다.
	 * 
	 * @param str
	 * @param sep 구분 문자열 예) "::"
	 * @return ArrayList 예) ("a::::b", "::") -> [a, "", b]
	 */
	public static ArrayList makeArrayListBySeperator(String str, String sep) {
		ArrayList list = new ArrayList();
		if (isEmpty(str)) return list;

		int start = 0;
		int idx;
		while ((idx = str.indexOf(sep, start)) >= 0) {
			list.add(str.substring(start, idx));
			start = idx + sep.length();
		}
		list.add(str.substring(start));
		return list;
	}

	/**
	 * StringTokenizer 로 나눈 ArrayList 를 돌려준다.
	 * delim 의 각 문자가 구분자이며, 빈 토큰은 생기지 않고 trim 하지 않는다.
	 * 
	 * @param str
	 * @param delim 구분 문자들 예) ":-"
	 * @return ArrayList 예) ("15:ABCD:20240101-7", ":-") -> [15, ABCD, 20240101, 7]
	 */
	public static ArrayList makeArrayListByToken(String str, String delim) {
		ArrayList list = new ArrayList();
		if (str == null) return list;

		StringTokenizer tokenizer = new StringTokenizer(str, delim);
		while (tokenizer.hasMoreTokens()) {
			list.add(tokenizer.nextToken());
		}
		return list;
	}

	/**
	 * StringTokenizer 로 나눈 String 배열을 돌려준다. (makeArrayListByToken 참조)
	 * 
	 * @param str
	 * @param delim 구분 문자들 예) " "
	 * @return String[]
	 */
	public static String[] makeStringArrayByToken(String str, String delim) {
		return (String[]) makeArrayListByToken(str, delim).toArray(new String[0]);
	}

// 자르기
	/**
	 * 왼쪽에서 len 글자를 돌려준다.
	 * 
	 * @param str
	 * @param len
	 * @return String
	 */
	public static String left(String str, int len) {
		return StringUtils.left(str, len);
	}

	/**
	 * 오른쪽에서 len 글자를 돌려준다.
	 * 
	 * @param str
	 * @param len
	 * @return String
	 */
	public static String right(String str, int len) {
		return StringUtils.right(str, len);
	}

	/**
	 * pos(0부터 시작) 위치부터 len 글자를 돌려준다.
	 * 
	 * @param str
	 * @param pos 시작위치 (0부터)
	 * @param len
	 * @return String 예) ("12345678", 4, 4) -> "5678"
	 */
	public static String mid(String str, int pos, int len) {
		return StringUtils.mid(str, pos, len);
	}

	/**
	 * 처음 나오는 구분자의 왼쪽 부분을 돌려준다. 구분자가 없으면 원 문자열을 돌려준다.
	 * 
	 * @param str
	 * @param delim 구분자
	 * @param inclDelim true 이면 구분자를 뒤에 붙여서 돌려준다.
	 * @return String 예) ("a.b.c", ".", false) -> "a", ("a.b.c", ".", true) -> "a."
	 */
	public static String leftGetOff(String str, String delim, boolean inclDelim) {
		int idx;
		if (str == null || (idx = str.indexOf(delim)) < 0) return str;
		return str.substring(0, inclDelim ? idx + delim.length() : idx);
	}

	/**
	 * 마지막 구분자의 오른쪽 부분을 돌려준다. 구분자가 없으면 원 문자열을 돌려준다.
	 * 
	 * @param str
	 * @param delim 구분자
	 * @param inclDelim true 이면 구분자를 앞에 붙여서 돌려준다.
	 * @return String 예) ("10.0.0.15", ".", false) -> "15", ("USER.R01", ".", true) -> ".R01"
	 */
	public static String rightGetOff(String str, String delim, boolean inclDelim) {
		int idx;
		if (str == null || (idx = str.lastIndexOf(delim)) < 0) return str;
		return str.substring(inclDelim ? idx : idx + delim.length());
	}

	/**
	 * 마지막 구분자부터 오른쪽을 잘라낸 나머지를 돌려준다. 구분자가 없으면 원 문자열을 돌려준다.
	 * 
	 * @param str
	 * @param delim 구분자
	 * @param inclDelim true 이면 구분자를 뒤에 남긴다.
	 * @return String 예) ("/a/b/x.cmd", "/", true) -> "/a/b/", ("/a/b/x.cmd", "/", false) -> "/a/b"
	 */
	public static String rightCutOff(String str, String delim, boolean inclDelim) {
		int idx;
		if (str == null || (idx = str.lastIndexOf(delim)) < 0) return str;
		return str.substring(0, inclDelim ? idx + delim.length() : idx);
	}

// 변형
	/**
	 * 왼쪽을 pad 로 채워 size 길이로 만든다. size 보다 길면 그대로 돌려준다.
	 * 
	 * @param obj 대상 (문자열 또는 숫자)
	 * @param size 길이
	 * @param pad 채울 문자열
	 * @return String 예) (7, 3, "0") -> "007"
	 */
	public static String leftPading(Object obj, int size, String pad) {
		return obj == null ? null : StringUtils.leftPad(obj.toString(), size, pad);
	}

	/**
	 * '_' 로 구분된 DB 단어(컬럼명)를 프로그램 변수명 형태로 바꾼다.
	 * 
	 * @param word 예) "USER_NM"
	 * @param firstUpper true 이면 첫 글자도 대문자로 만든다.
	 * @return String 예) ("USER_NM", false) -> "userNm", ("USER_NM", true) -> "UserNm"
	 */
	public static String transWordPG(String word, boolean firstUpper) {
		if (word == null) return null;
		String lower = word.toLowerCase();
		StringBuffer sb = new StringBuffer(lower.length());
		boolean upper = false;
		for (int i = 0; i < lower.length(); i++) {
			char c = lower.charAt(i);
			if (c == '_') {
				upper = true;
				continue;
			}
			if (sb.length() == 0) upper = firstUpper;
			sb.append(upper ? Character.toUpperCase(c) : c);
			upper = false;
		}
		return sb.toString();
	}

	/**
	 * 첫 글자를 대문자로 바꾼다.
	 * 
	 * @param str 예) "userNm"
	 * @return String 예) "UserNm"
	 */
	public static String firstUpper(String str) {
		return Capitalizer.capitalize(str, 0);
	}
}
