package com.alvozo.fw.ff.util.maker;

public class BooleanMaker {

	// 문자열을 boolean 으로 변환한 결과를 리턴. 
	public static boolean make(String b){
		return make(b,false);
	}
	
	// 지정된 디폴트값을 포함한, 문자열을 boolean 으로 변환한 결과를 리턴.	
	public static boolean make(String b, boolean dft){
		boolean bool = false;
		
		// b 가 null 인 경우 dft 리턴
		if(b == null) return dft;
		
		// "Y" or "true", in any case, yields true; any other text yields false.
		if(b.toUpperCase().equals("Y")){
			bool = true; 
		}		
		if(!bool){
			bool = Boolean.valueOf(b).booleanValue();
		}
		
		return bool;
	}	
}
