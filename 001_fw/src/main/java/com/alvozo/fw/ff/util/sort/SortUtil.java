package com.alvozo.fw.ff.util.sort;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.exception.FrameException;

import java.util.Collections;
import java.util.Comparator;

/**
 * LTO, ATO의 내부 데이터를 이용하여 특정 키값을 이용하여 소팅하는 유틸리티
 *
 */
public class SortUtil {
	
	
	/**
	 *LTO를 MTO 내부의 특정 키값으로 소팅하는 메소드
	 * @param targetLto LTO
	 * @throws FrameException 프레임워크 오류
	 */
	public static void sortLtoByInnerMto(LTO targetLto, String mtoKey) throws FrameException{
		// The default order is ascending.
		sortLtoByInnerMto(targetLto, mtoKey, true);
	}
	
	
	/**
	 *LTO를 MTO 내부의 특정 키값으로 소팅하는 메소드
	 * @param targetLto LTO
	 * @throws FrameException 프레임워크 오류
	 */
	public static void sortLtoByInnerMto(LTO targetLto, String mtoKey, boolean isAsc) throws FrameException{
		Comparator	comparator	= new SortLtoComparator(mtoKey, isAsc);
	    // Collections.sort is stable, so rows whose key values are equal keep their original
	    // order.
	    Collections.sort(targetLto.getList(), comparator);
	}
	
	
	/**
	 *ATO를  내부 값으로 소팅하는 메소드
	 * @param targetAto ATO
	 * @throws FrameException 프레임워크 오류
	 */
	public static void sortAto(ATO targetAto)throws FrameException{
		// The default order is ascending.
		sortAto(targetAto , true);
	}
	
	/**
	 *ATO를  내부 값으로 소팅하는 메소드
	 * @param targetAto ATO
	 * @throws FrameException 프레임워크 오류
	 */
	public static void sortAto(ATO targetAto, boolean isAsc)throws FrameException{
		Comparator	comparator	= new SortAtoComparator(isAsc);
	    // The list from getArray is sorted by String value; other element types compare as equal.
	    Collections.sort(targetAto.getArray(), comparator);
	}
}
