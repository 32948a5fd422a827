package com.alvozo.fw.ff.util.maker;

import com.alvozo.fw.ff.util.DateUtil;

import java.util.Date;

public class DateMaker {

	// 문자열을 Date 로 변환한 결과를 리턴. 
	public static Date make(String d) {
		// Falls back to the epoch, Date(0), when d cannot be converted.
		return make(d,new Date(0));
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 Date 로 변환한 결과를 리턴.
	public static Date make(String d, Date dd) {
		Date tmpD = DateUtil.strToDate(d);
		if(tmpD == null) tmpD = dd;
		
		return tmpD;
	}

	public static Date make(String d, String de){
		// The default text is converted too, falling back to the epoch if that fails.
		Date dd = make(de);
		return make(d, dd);
	}
	
	// 지정된 pattern 과 디폴트값을 포함한, 문자열을 Date 로 변환한 결과를 리턴.
	public static Date make(String d, String pattern, String de){
		Date dd = make(de);
		return make(d, pattern, dd);
	}
	
	// 지정된 pattern 을 포함한, 문자열을 Date 로 변환한 결과를 리턴.
	public static Date make(String d, String pattern, Date dd) {
		Date tmpD = DateUtil.strToDate(d, pattern);
		if(tmpD == null) tmpD = dd;
		return tmpD;
	}

}
