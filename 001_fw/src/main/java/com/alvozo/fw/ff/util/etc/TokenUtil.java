/*
 * Splits one line into trimmed cells at a delimiter; text between bracket characters stays one
 * cell, delimiters included. Null gives an empty list and an empty string gives one empty cell.
 */
package com.alvozo.fw.ff.util.etc;

import java.util.ArrayList;

public class TokenUtil {

	public static ArrayList parse(String source, char delim, char valueBracket){
		
		ArrayList cellList = new ArrayList();	
		boolean bList = false;		
		if(source!=null){
			
			int iIdx=0;

			for(int i=0; i<(source.length()); i++){
				
				if(bList){
					if(source.charAt(i)==valueBracket){
						cellList.add(source.substring(iIdx+1, i).trim());
						// Skips the character after the closing bracket, taken to be the
						// delimiter, so a,"b,c",d yields a, then b,c, then d.
						i++;
						iIdx = i+1;
						bList=false;
					}
				}
				else{
					if(source.charAt(i)==delim){
						cellList.add(source.substring(iIdx, i).trim());
						iIdx = i+1;
					}
					else if(source.charAt(i)==valueBracket){
						bList = true;
					}
				}
			}
			// A bracketed last cell leaves iIdx past the end, so no extra empty cell is added.
			if(iIdx<=source.length())
				cellList.add(source.substring(iIdx, source.length()).trim());
		}
		
		return cellList;
	}
	
}
