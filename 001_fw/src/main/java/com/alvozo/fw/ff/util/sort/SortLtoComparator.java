package com.alvozo.fw.ff.util.sort;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.util.Comparator;

/**
 * LTO 내부의 MTO 데이터를 이용한 소트용 Comparator 
 *
 */
public class SortLtoComparator implements Comparator {
	String targetKey;
	boolean ascending;
	 
	/**
	 * Comparator 생성자 
	 * @param targetKey 키 지정
	 */
	public SortLtoComparator(String targetKey) {
		this.targetKey = targetKey;
		// With only a key given, the sort is ascending.
		this.ascending = true;
	} 
	 
	/**
	 * Comparator 생성자 
	 * @param targetKey 키 지정
	 * @param orderAsc 오름차순, 내림차순 지정 
	 */
	public SortLtoComparator(String targetKey, boolean orderAsc) {
		this.targetKey = targetKey;
		this.ascending = orderAsc; 
	} 

	/** 
	 * 2개의 순서변경 대상 객체를 비교하여 MTO 내부객체를 비교한다 
	 * @param obj1 비교대상1 
	 * @param obj2 비교대상2 
	 * @return 비교 결과 
	 */
	public int compare(Object obj1, Object obj2){ 
		if(obj1 instanceof MTO && obj2 instanceof MTO){
			MTO mto1 = (MTO) obj1;
			MTO mto2 = (MTO) obj2;
	
			// Values are compared as text, so "10" sorts before "9". A missing key's value goes
			// through StringMaker like any other value.
			String val1 = StringMaker.make(mto1.get(targetKey));
			String val2 = StringMaker.make(mto2.get(targetKey));
	
			if(ascending){
				if((val1.compareTo(val2))<0){
					return -1;
				}else if((val1.compareTo(val2))==0){
					return 0;
				}else{
					return 1;
				}
			}else{
				if((val1.compareTo(val2))>0){
					return -1;
				}else if((val1.compareTo(val2))==0){
					return 0;
				}else{
					return 1;
				}
			}
		}else{
			// A pair that is not two MTOs compares as equal.
			return 0;
		}
	}
}
