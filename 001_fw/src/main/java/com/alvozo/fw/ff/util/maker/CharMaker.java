package com.alvozo.fw.ff.util.maker;

public class CharMaker {

	// 문자열을 char 으로 변환한 결과를 리턴. 
	public static char make(String c) {
		return make(c,' ');
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 char 으로 변환한 결과를 리턴.
	public static char make(String c, char ch) {
		char chr = ch;
		
		// c 가 null 인 경우 ch 리턴
		if(c == null) return chr;
		
		try {
			// An empty string throws here, so the default ch is returned.
			chr = c.charAt(0);
		}
		catch(Exception e) {
			chr = ch;
		}
		
		return chr;
	}

}
