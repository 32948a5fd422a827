/*
 * Keeps an ordered, growable list of values, mostly strings, in a Vector, plus a one-character
 * state flag. Values are appended at the end and read back by index. The string getters cast each
 * element to String, so reading one that was stored through addObject and is not a String throws
 * ClassCastException. Iteration comes in insertion order or sorted on a copy, and either order can
 * be wrapped in a Nexter; toString walks the sorted order.
 */
package com.alvozo.fw.ff.dto.entity;

import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <pre>
 *     Title: Vector Transer Object
 *  Describe: 배열처리를 위한 VTO(Vector기반) 객체 정의
 * </pre>
 */
public class VTO implements Serializable {
	Vector vector = null;
	/**
	 * Starts as 'R'; this class only stores and returns the flag and gives it no meaning of its
	 * own.
	 */
	private char state = 'R';
	
	public VTO() {
		vector = new Vector();
	}
	
	/**
	 * Keeps the caller's Vector itself, not a copy, so later changes made through either reference
	 * show in both.
	 */
	public VTO(Vector vector) {
		this.vector = vector;
	}
	
	public void add(String value) {
		vector.add(value);
	}
	
	public String get(int no) {
		return (String)vector.get(no);
	}
	
	public String getDefault(int no, String defaultStr) {
		return StringMaker.make(this.get(no), defaultStr);
	}

	public String getDefault(int no) {
		return StringMaker.make(this.get(no));
	}	
	
	public void addObject(Object value) {
		vector.add(value);
	}
	
	public Object getObject(int no) {
		return vector.get(no);
	}
	
	public char getState() {
		return state;
	}
	
	public void setState(char state) {
		this.state = state;
	}
	
	public boolean isEmpty() {
		return vector.isEmpty();
	}

	public int size() {
		return vector.size();
	}
	
	public Iterator getIterator() {
		return vector.iterator();
	}

	public Iterator getSortedIterator() {
		ArrayList list = null;
		try {
			// Sorts a copy so the stored order stays as inserted, which means elements must be
			// mutually comparable. If sorting throws NoSuchElementException, the insertion-order
			// iterator is returned instead.
			Collections.sort(list = new ArrayList(vector));
		} catch(NoSuchElementException e) {
			return this.getIterator();
		}
		return list.iterator();
	}	
	/**
	 * 순차 생성기 객체 반환
	 * @return
	 */
	public Nexter getNexter() {
		return new Nexter(this.getIterator());
	}
	
	/**
	 * 소팅된 순차 생성기 객체 반환
	 * @return
	 */
	public Nexter getSortedNexter() {
		return new Nexter(this.getSortedIterator());
	}
	
	public boolean contains(String  value) {
		return vector.contains(value);
	}
	
	public void remove(String value) {
		vector.remove(value);
	}

	public Vector getVector() {
		return vector;
	}
	public void setVector(Vector vector) {
		this.vector = vector;
	}
	/**
	 * 또다른 VTO 객체를 병합 하는 기능
	 * @param mergeVTO
	 */
	public void merge(VTO mergeVTO) {
		if(mergeVTO!=null) {
			Iterator it = mergeVTO.getIterator();
			// Appends each element of the other VTO in its iteration order and keeps duplicates; a
			// null argument adds nothing.
			while(it.hasNext()) {
				this.addObject(it.next());
			}
		}
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Lists values in sorted order, each wrapped in angle brackets; for example, values b and
		// a give " [VTO Contents:<a><b>]".
		Nexter nx = getSortedNexter();
		sb.append(" [VTO Contents:");
		while(nx.hasNext()) {
			String value = nx.next();
			sb.append("<"+value+">");
		}
		sb.append("]");
		return sb.toString();
	}
	
}
