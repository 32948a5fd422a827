/*
 * Uppercases the one character at a given index and keeps the rest, so ("abc", 1) gives "aBc";
 * null, or an index at or past the end, returns the input unchanged.
 */
package com.alvozo.fw.ff.util.etc;

public class Capitalizer {

	// 문자열의 특정 위치의 문자를 capitalize 함
	public static String capitalize(String src, int nPos){
		
		if(src == null) return src;
		
		if(src.length() <= nPos) return src;

		if(nPos == 0){
			return Character.toUpperCase(src.charAt(nPos))+src.substring(nPos+1);
		}
		
		else if(src.length()-1==nPos){
			return src.substring(0, nPos)+Character.toUpperCase(src.charAt(nPos));	
		}
		
		return src.substring(0, nPos)+Character.toUpperCase(src.charAt(nPos))+src.substring(nPos+1);
	}
}
