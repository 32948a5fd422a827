package com.alvozo.fw.ff.util.maker;

public class DoubleMaker {

	// 문자열을 double 로 변환한 결과를 리턴.
	public static double make(String d) {
		return make(d,0);
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 double 로 변환한 결과를 리턴.
	public static double make(String d, double dbl) {
		double dble = dbl;
		
		// d 가 null 인 경우 dbl 리턴
		if(d == null) return dble;
		
		try {
			// Unparsable text also yields dbl, e.g. "1.5" gives 1.5 and "abc" gives dbl.
			dble = Double.parseDouble(d);
		}
		catch(Exception e) {
			dble = dbl;
		}
		
		return dble;
	}
	
}
