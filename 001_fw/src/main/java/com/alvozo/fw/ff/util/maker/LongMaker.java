package com.alvozo.fw.ff.util.maker;

public class LongMaker {

	// 문자열을 long 으로 변환한 결과를 리턴. 
	public static long make(String l) {
		return make(l, 0);
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 long 으로 변환한 결과를 리턴.
	public static long make(String l, long ll) {
		long lng = ll;
		
		// l 이 null 인 경우 ll 리턴
		if(l == null) return lng;
		
		try {
			// Decimals and values outside long range fail here and yield ll.
			lng = Long.parseLong(l);
		}
		catch(Exception e) {
			lng = ll;
		}
		
		return lng;
	}
	
}
