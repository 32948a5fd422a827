/*
 * Turns MTO, ATO and LTO containers into plain HashMap and ArrayList values with null entries
 * dropped; convertLTO reuses convertMTO for each row.
 */
package com.alvozo.fw.ff.dto.support;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;

import java.util.ArrayList;
import java.util.HashMap;

public class ConvertUtil {

	public static HashMap convertMTO(MTO mto) {
		
		HashMap hMap = mto.getMap();
		// null 값을 모두 제거한다.
		while(hMap.values().remove(null));
		return hMap;
	}
	
	public static ArrayList convertATO(ATO ato) {
		
		ArrayList arr = ato.getArray();
		// null 항목을 모두 제거한다.
		while(arr.remove(null));
		return arr;
	}
	
	public static ArrayList convertLTO(LTO lto) {
		
		ArrayList al = new ArrayList();
		
		for(int i= 0; i<lto.size() ; i++) {
			al.add(convertMTO(lto.get(i)));
		}
		return al;
	}
	
}
