package com.alvozo.fw.ff.dto.support;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

/** LTO Header 부분을 관리하기 위한 객체 
 */ 
public class Header implements Serializable {
	
	/**
	 * Defaults to 0; nothing in this class reads it.
	 */
	public int type = 0;
	
	
	/**	 
	 * @return int
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Entries are mixed: Strings from addName, ArrayLists from add. getName needs a String entry
	 * and get or elementAt an ArrayList entry, or the cast throws ClassCastException.
	 */
	protected ArrayList 	  columnList 	  = null;

	/** 생성자(list 개체 인스턴트생성) 
	 */
	public Header() {
		columnList 	   = new ArrayList();
	}
	
	/** 생성자(list 개체 인스턴트생성) 
	 */
	public Header(int iCapacity) {
		
		columnList 	   = new ArrayList(iCapacity);
	}
		
	/** Column List 에 이름을 추가한다. 
	 */
	public void addName(String colObjStr) {
		
		columnList.add(colObjStr);
	}
	
	/** Column List 에 이름들을 추가한다. 
	 */
	public void addName(String[] colObjStr) {
		
		for(int i = 0; i < colObjStr.length; i++) {
			columnList.add(colObjStr[i]);
		}
	}
	
	/** Column List 에 해당 indx에 이름을 가져온다. 
	 */
	public String getName(int indx) throws IndexOutOfBoundsException {
		
		return (String)columnList.get(indx);
	}
	
	/** Column List 에 Object 를 추가 한다.(Name/Type/Scale 정보) 
	 */
	public void add(String[] colObjStr) {
		
		// Copies the elements into a new list, so later changes to the array do not reach the
		// header.
		ArrayList  col  = new ArrayList();
		for(int i = 0; i < colObjStr.length; i++) {
			col.add(colObjStr[i]);
		}
		columnList.add(col);
	}
	
	/** Column List 에 Object 를 추가 한다.(Name/Type/Scale 정보) 
	 */
	public void add(ArrayList colObjStr) {
		
		// Stores the given list itself, not a copy.
		columnList.add(colObjStr);
	}
	
	/** Column List 에 Object 를 추가 한다.(Name/Type/Scale 정보) 
	 */
	public void add(String colObjStr) {
		
		ArrayList  col  = new ArrayList();
		// Splits on "/"; StringTokenizer skips empty tokens, so "AMT/N/2" gives [AMT, N, 2] and
		// "A//B" gives [A, B].
		StringTokenizer token = new StringTokenizer(colObjStr,"/");
		while(token.hasMoreTokens()) {
			String item = token.nextToken();		
			col.add(item);
		}
		columnList.add(col);
	}

	/** Column List 에 해당 indx에 ArrayList를 가져온다. 
	 */
	public ArrayList elementAt(int indx) throws IndexOutOfBoundsException {
		
		return (ArrayList)columnList.get(indx);
	}
	
	/** Column List 에 해당 indx에 ArrayList를 가져온다. 
	 */
	public ArrayList get(int indx) throws IndexOutOfBoundsException {
		
		return (ArrayList)columnList.get(indx);
	}
	
	/** Column List 의 크기를 가져온다. 
	 */
	public int getSize() {
		
		return columnList.size();
	}
	
	/** Column List 에 해당 indx에 해당 ArrayList를 삭제한다. 
	 */
	public Object remove(int indx) {
		
		return columnList.remove(indx);
	}
	
	/**  칼럼 정보를 List 객체로 리턴한다. 
	 */
	public ArrayList getColList() {
		
		// Returns the live list; changes made through it alter this header.
		return this.columnList;
	}
		  
		  

	/** 데이타를 문자열로 풀어서 표현할때 사용한다. 
	 @see java.lang.Object#toString()
	 */
	public String toString() {
			
		int       iixx    	     = 0;
		StringBuffer strBuf        = new StringBuffer();
		Object row		   = null;

		strBuf.append("\n[Header Content:");
			
		for(iixx=0; iixx < columnList.size(); iixx++) {	
				
			// Strings print followed by a comma and lists by their own toString; entries of other
			// types are left out.
			if(!((row = columnList.get(iixx)) instanceof ArrayList)) {
					
				if(row instanceof String) strBuf.append(row + ",");
					
			} else {

				strBuf.append(row);
			}
		}
		strBuf.append("]");
			
		return strBuf.toString();		
	}
		
}
