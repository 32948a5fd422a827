package com.alvozo.fw.ff.util;

public class BizUtil {
	/**
	 * 우편번호에 하이픈(-)을 삽입한 문자열을 돌려줌.
	 * 
	 * @param target ZipNum
	 * @return ZipNum
	 */
	public static String toZip(String target) {
		// Anything but exactly six characters, including null, comes back unchanged; "123456"
		// becomes "123-456".
		if(target == null || target.length() != 6) {
			return target;
		}
		
		String zip1 = target.substring(0, 3);
		String zip2 = target.substring(3, 6);
		
		return zip1 + "-" + zip2;
	}
	
	/**
	 * 13자리 등록번호에 하이픈(-)을 삽입한 문자열을 돌려줌.
	 * 
	 * @param target 등록번호
	 * @return 등록번호
	 */
	public static String toRegNo(String target) {
		// Only exactly 13 characters are split 6-7. Other input comes back as given.
		if(target == null || target.length() != 13) {
			return target;
		}
		
		String cstId1 = target.substring(0, 6);
		String cstId2 = target.substring(6, 13);
		
		return cstId1 + "-" + cstId2;
	}	
	
	/**
	 * 사업자번호(10자리)에 하이픈(-)을 삽입한 문자열을 돌려줌.
	 * 
	 * @param target 사업자 번호
	 * @return 사업자번호
	 */
	public static String toBsnNo(String target) {
		// Split 3-2-5, so "1234567890" becomes "123-45-67890".
		if(target == null || target.length() != 10) {
			return target;
		}
		
		String bsnId1 = target.substring(0, 3);
		String bsnId2 = target.substring(3, 5);
		String bsnId3 = target.substring(5, 10);
		
		return bsnId1 + "-" + bsnId2 + "-" + bsnId3;
	}
	
	/**
	 * 전화번호에 괄호와 하이픈(-)을 삽입한 문자열을 돌려줌.
	 * 
	 * @param target 전화번호 - String (스페이스 무관)
	 * @return 전화번호 - String xxx)xxx-xxxx OR 02)xxx-xxxx
	 */
	public static String toPhoneNo(String target) {
		if(target == null) {
			return target;
		}
		
		target = StrUtil.replace(target, " ", "");
		
		// Shorter input is returned with its spaces already removed.
		if(target.length() < 9) {
			return target;
		}
		
		String grtId1 = null;
		String grtId2 = null;
		String grtId3 = null;
		
		// "02" takes a two-digit prefix and anything else takes three. The last four characters
		// always form the tail, so "0212345678" becomes "02)1234-5678".
		if (target.substring(0, 2).equals("02")) {
			grtId1 = target.substring(0, 2);
			grtId2 = target.substring(2, target.length() - 4);
			grtId3 = target.substring(target.length() - 4, target.length());
		}
		else {
			grtId1 = target.substring(0, 3);
			grtId2 = target.substring(3, target.length() - 4);
			grtId3 = target.substring(target.length() - 4, target.length());
		}

		return grtId1 + ")" + grtId2 + "-" + grtId3;
	}
}
