package com.alvozo.fw.ff.dto.entity;

import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * 1개의 Key Structure를 가진 Data를 저장하는데 쓰이는 DTO.<p>
 * 즉, '변수'의 집합. Private 이외의 모든 메서드는 public.
 */
public class ATO implements Serializable {

	/**
	 * Elements are usually Strings, since every primitive add and set converts through
	 * StringMaker.make. addObject and the ArrayList constructor can store any object.
	 */
	ArrayList list=null;
	private char state='R'; 

	public ATO() {
		list = new ArrayList();
	}
	
	/**
	 * Keeps the given list without copying, so later changes on either side are shared.
	 */
	public ATO(ArrayList array) {
		list = array;
	}

	/**
	 * Copies into a new ArrayList, so the result can grow and is not tied to the array.
	 */
	public ATO(Object[] array) {
		list = new ArrayList(Arrays.asList(array));
	}

	/**
	 * Each element becomes its String.valueOf form, e.g. {1, 20} gives "1" and "20". The other
	 * primitive-array constructors work the same way.
	 */
	public ATO(int[] array) {
		String[] strArray = new String[array.length];
		for(int i=0;i<array.length; i++) {
			strArray[i] = String.valueOf(array[i]);
		}
		list = new ArrayList(Arrays.asList(strArray));
	}

	public ATO(long[] array) {
		String[] strArray = new String[array.length];
		for(int i=0;i<array.length; i++) {
			strArray[i] = String.valueOf(array[i]);
		}
		list = new ArrayList(Arrays.asList(strArray));
	}

	public ATO(float[] array) {
		String[] strArray = new String[array.length];
		for(int i=0;i<array.length; i++) {
			strArray[i] = String.valueOf(array[i]);
		}
		list = new ArrayList(Arrays.asList(strArray));
	}
	
	public ATO(double[] array) {
		String[] strArray = new String[array.length];
		for(int i=0;i<array.length; i++) {
			strArray[i] = String.valueOf(array[i]);
		}
		list = new ArrayList(Arrays.asList(strArray));
	}

	public ATO(boolean[] array) {
		String[] strArray = new String[array.length];
		for(int i=0;i<array.length; i++) {
			strArray[i] = String.valueOf(array[i]);
		}
		list = new ArrayList(Arrays.asList(strArray));
	}

	public ATO(char[] array) {
		String[] strArray = new String[array.length];
		for(int i=0;i<array.length; i++) {
			strArray[i] = String.valueOf(array[i]);
		}
		list = new ArrayList(Arrays.asList(strArray));
	}

	public void add( String value ) {
		list.add(value);
	}

	public void add(boolean value) {
		list.add(StringMaker.make(value));
	}

	public void add(char value) {
		list.add(StringMaker.make(value));
	}

	public void add(int value) {
		list.add(StringMaker.make(value));
	}

	public void add(long value) {
		list.add(StringMaker.make(value));
	}

	public void add(float value) {
		list.add(StringMaker.make(value));
	}

	public void add(double value) {
		list.add(StringMaker.make(value));
	}

	public void set(int index, String value) {
		list.set(index,value);
	}

	public void set(int index, boolean value) {
		list.set(index,StringMaker.make(value));
	}

	public void set(int index, char value) {
		list.set(index,StringMaker.make(value));
	}

	public void set(int index, int value) {
		list.set(index,StringMaker.make(value));
	}

	public void set(int index, long value) {
		list.set(index,StringMaker.make(value));
	}

	public void set(int index, float value) {
		list.set(index,StringMaker.make(value));
	}

	public void set(int index, double value) {
		list.set(index,StringMaker.make(value));
	}

	/**
	 * Casts to String, so a non-String element stored by addObject throws ClassCastException; use
	 * getObject for those. An index outside 0..size()-1 throws IndexOutOfBoundsException.
	 */
	public String get( int Index ){
		return (String)list.get(Index);
	}


	/**
	 * 해당하는 Index로 ATO에서 값을 읽어서 String으로 리턴시키되 
	 * 값이 없을 때는 defaultStr로 대체시킨다
	 * @param Index
	 * @param defaultStr
	 * @return
	 */
	public String getDefault( int Index, String defaultStr ){
		return StringMaker.make(get( Index), defaultStr );
	}
	
	/**
	 * 해당하는 Index로 ATO에서 값을 읽어서 String으로 리턴시킨다.
	 * [getDefault(int,String)의 단축버전]
	 * @param Index
	 * @return
	 */
	public String getDefault( int Index ){
		return StringMaker.make(get( Index));
	}
	
	/**
	 * Object타입 값을 추가한다.
	 * @param value
	 */
	public void addObject( Object value ){
		list.add(value);
	}
	
	/**
	 * 해당하는 Index로 ATO에서 Object값 읽는다   
	 * @param Index
	 * @return
	 */
	public Object getObject( int Index ){
		return list.get(Index);
	}
	
	/*============= ATO 타입 데이터 상태 ==============*/
	/*
	 * 데이터 상태 코드. 기본값은 'R'(READ)
	 */
	public char getState() {
		return state;
	}

	public void setState(char state) {
		this.state = state;
	}

    /*============= LIST 기능 ================*/
	
	/**
	 * Checks whether the list is empty or not
	 * @return True if empty, False if not
	 * */
	public boolean isEmpty(){
		return list.isEmpty();
	}
	
	/**
	 * Counts the number of elements in the list
	 * @return The number of elements
	 * */
	public int size(){
		return list.size();
	}
	
	/**
	 * Returns an Iterator over the list elements
	 * @return ArrayList.iterator
	 * */
	public Iterator getIterator(){
		return list.iterator();
	}

	/**
	 * Returns a Nexter appropriately initialized with the list elements
	 * @return Nexter
	 * @see Nexter
	 * */
	public Nexter getNexter(){
		return new Nexter(getIterator());
	}
	
	/*
	 * 특정한 변수를 가지고 있는지 검사하는 메서드
	 */
	public boolean contains(String value) {
		return list.contains(value);
	}
	
	/*
	 * 특정한 변수를 리스트에서 제거하는 메서드
	 */
	public void remove(String value) {
		// Removes only the first element equal to value; remove(int) removes by position.
		list.remove(value);
	}
	
	public void remove(int i) {
		list.remove(i);
	}
	
	/*
	 * 원래의 ArrayList객체 리턴
	 */
	public ArrayList getArray() {
		// Returns the live list, so changes made through it change this ATO.
		return list;
	}
	
	public void setArray(ArrayList array) {
		list = array;
	}
	
	/**
	 * 자체의 리스트를 String[]으로 만들어 줌
	 * @return
	 */
	public String[] toArray(){
		// Every element must be a String, otherwise toArray throws ArrayStoreException.
		return (String[]) list.toArray(new String[list.size()]);
	}
	
	
	/*=============== 응용 기능  ================*/

	/**
	 * 다른 ATO의 값들을 이 ATO 뒤에 덧붙인다
	 * @param ato
	 */
	public void merge(ATO ato) {
		// Appends the other ATO's elements as they are, without String conversion. A null argument
		// is ignored. The argument must not be this ATO itself, since adding to the list being
		// iterated throws ConcurrentModificationException.
		Iterator it;
		if(ato!=null) {
			it = ato.getIterator();
			while(it.hasNext()) {
				this.addObject(it.next());
			}
		} else {
			return;
		}
	}
	
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator it;
		
		it = getIterator();
		
		sb.append(" [ATO Contents:");
		
		while(it.hasNext()) {
			sb.append("<" + it.next() + ">");
		}
		sb.append("]");
		return sb.toString();
		
	}

}
