package com.alvozo.fw.ff.util.maker;

public class FloatMaker {

	// 문자열을 float 로 변환한 결과를 리턴.
	public static float make(String f) {
		return make(f, 0);
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 float 로 변환한 결과를 리턴.
	public static float make(String f, float flt) {
		float flte = flt;
		
		// f 가 null 인 경우 flt 리턴
		if(f == null) return flte;
		
		try {
			// Unparsable text also yields flt, e.g. "2.5" gives 2.5 and "x" gives flt.
			flte = Float.parseFloat(f);
		}
		catch(Exception e) {
			flte = flt;
		}
		
		return flte;
	}
}
