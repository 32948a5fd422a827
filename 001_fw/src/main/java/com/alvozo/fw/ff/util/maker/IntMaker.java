package com.alvozo.fw.ff.util.maker;

public class IntMaker {
	
	// 문자열을 int 로 변환한 결과를 리턴. 
	public static int make(String i) {
		return make(i, 0);
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 int 로 변환한 결과를 리턴.
	public static int make(String i, int ii) {
		int integer = ii;
		
		// i 가 null 인 경우 ii 리턴
		if(i == null) return integer;
		
		try {
			// Decimals like "1.5" and values outside int range fail here and yield ii.
			integer = Integer.parseInt(i);
		}
		catch(Exception e) {
			integer = ii;
		}
		
		return integer;
	}

}
