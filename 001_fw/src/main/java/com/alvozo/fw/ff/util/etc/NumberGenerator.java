/*
 * Parses integer text in two ways: one returns the caller's default on failure, including null,
 * and the other throws a checked Exception whose message carries the rejected text.
 */
package com.alvozo.fw.ff.util.etc;

public class NumberGenerator {	
	
	public static int parseInt(String value, int defVal) {
		
		int converted = 0;
		try {
			converted = Integer.parseInt(value);
		} 
		catch(NumberFormatException e) {
			converted = defVal;
		}
		
		return converted;
	}
	
public static int parseInt(String value) throws Exception{
		
		int converted = 0;
		try {
			converted = Integer.parseInt(value);
		} 
		catch(NumberFormatException e) {
			throw new Exception("NumberFormatException :[" + value + "]");
		}
		
		return converted;
	}

}
