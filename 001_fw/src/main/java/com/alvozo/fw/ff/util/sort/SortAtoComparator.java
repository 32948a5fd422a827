package com.alvozo.fw.ff.util.sort;

import java.util.Comparator;

/**
 * ATO 내부의 데이터를 이용한 소트용 Comparator 
 *
 */
public class SortAtoComparator implements Comparator {
	
	boolean ascending;
	 
	/**
	 * SortAtoComparator 생성자 
	 * @param orderAsc 오름차순, 내림차순 지정 
	 */
	public SortAtoComparator(boolean orderAsc){
		this.ascending = orderAsc; 
	} 
	 
	/** 
	 * 2개의 순서변경 대상 문자열을 비교한다 
	 * @param o1 비교대상1 
	 * @param o2 비교대상2 
	 * @return 비교 결과 
	 */
	public int compare(Object o1, Object o2){ 
		// Only String pairs are ordered; a pair involving any other type compares as equal.
		if(o1 instanceof String && o2 instanceof String){
			String val1 = (String)o1;
			String val2 = (String)o2;
	
			if(ascending){
				if((val1.compareTo(val2))<0){
					return -1;
				}else if((val1.compareTo(val2))==0){
					return 0;
				}else{
					return 1;
				}
			}else{
				// For descending order the sign of compareTo is reversed.
				if((val1.compareTo(val2))>0){
					return -1;
				}else if((val1.compareTo(val2))==0){
					return 0;
				}else{
					return 1;
				}
			}
		}else{
			return 0;
		}
	}
}
