package com.alvozo.fw.ff.dto.entity;

import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * DB의 Row에 해당되는 개념을 가진 Key Structure를 가진 Data를 저장하는데 쓰이는 DTO.<p>
 * 즉, '캡슐' 객체. Private 이외의 모든 메서드는 public.
 * 
 * @see Nexter
 */
public class MTO implements Serializable {

	/**
	 * Primitive puts store StringMaker.make strings. putObject stores any object, and get returns
	 * it through toString.
	 */
	HashMap map=null;
	/**
	 * State code that is only stored and returned here; 'R' by default.
	 */
	private char state='R'; 
	
	public MTO() {
		map = new HashMap();
	}
	
	/**
	 * Wraps the given map without copying, so put, remove and clear act on the caller's map too.
	 */
	public MTO(HashMap map) {
		this.map = map;
	}

	/**
	 * Shallow copy: a new map holding the same value objects. A null copy gives an empty MTO.
	 */
	public MTO(MTO copy) {
		map = new HashMap();
		
		if(copy!=null) {
			map.putAll(copy.getMap());
		}
	}

	public void put(String key, String value){
		map.put(key, value);
	}
	
	/* primitive type 값은 String으로 변환하여 저장한다.
	 */
	public void put(String key, int value) {
		map.put(key, StringMaker.make(value));
	}
	
	public void put(String key, long value) {
		map.put(key, StringMaker.make(value));
	}
	
	public void put(String key, float value) {
		map.put(key, StringMaker.make(value));
	}
	
	public void put(String key, double value) {
		map.put(key, StringMaker.make(value));
	}
	
	public void put(String key, boolean value) {
		map.put(key, StringMaker.make(value));
	}
	
	public void put(String key, char value) {
		map.put(key, StringMaker.make(value));
	}
	
	/**
	 * Returns null both for a missing key and for a key mapped to null; containsKey tells them
	 * apart. Non-String values come back as their toString.
	 */
	public String get(String key){
		Object object = null;
		String value = null;

		object = map.get( key );
		if (object == null) return null;
		
		if (object instanceof String) {
			value = (String)object;
		}
		else {
			value = object.toString();
		}
		
		return value;
	}
	
	/**
	 * 해당하는 키값으로 MTO에서 값을 읽어서 String으로 리턴시키되 
	 * 값이 없을 때는 defaultStr로 대체시킨다
	 * @param key
	 * @param defaultStr
	 * @return
	 */
	public String getDefault( String key, String defaultStr ){
		return StringMaker.make(get( key), defaultStr );
	}
	
	 /*
	  * 기본 스트링의 값으로 리턴처리하기 위한 메서드(두 개의 파라미터가 아닌 하나)
	  *  key에 의해 원하는 데이터를 가져오고, 
	  */
	 public String getDefault(String key) {
		String value = get(key);
		
		return StringMaker.make(value);
	 }
	
	/**
	 * Object타입 값을 저장한다.
	 * @param key
	 * @param value
	 */
	public void putObject(String key, Object value ){
		map.put( key, value );
	}
	
	/**
	 * 해당하는 키값으로 MTO에서 Object값 읽는다   
	 * @param key
	 * @return
	 */
	public Object getObject( String key ){
		return map.get( key );
	}
	
	/*============= MTO 타입 데이터 상태 ==============*/
	/*
	 * 데이터 상태 코드. 기본값은 'R'(READ)
	 */
	public char getState() {
		return state;
	}
	

	public void setState(char state) {
		this.state = state;
	}

    /*============= MAP 기능 ================*/
	
	/**
	 * Checks whether the map is empty or no
	 * @return True if empty, False if not
	 * */
	public boolean isEmpty(){
		return map.isEmpty();
	}
	
	/**
	 * Checks whether the specified value is empty or not  
	 * @param key
	 * @return
	 */
	public boolean isEmpty(String key){
		return StrUtil.isEmpty(get(key));
	}
	
	/**
	 * Counts the number of entries in the HashMap
	 * @return The number of entries
	 * */
	public int size(){
		return map.size();
	}
	
	/**
	 * Returns an Iterator associated with the MTO Keys
	 * @return HashMap.keySet().iterator
	 * */
	public Iterator getIterator(){
		// Iterates the live key set in HashMap order. Changing the map during iteration throws
		// ConcurrentModificationException.
		return map.keySet().iterator();
	}

	/**
	 * Returns the Sorted Iterator associated with the MTO Keys
	 * @return sorted copy of HashMap.keySet(), as iterator
	 * */
	public Iterator getSortedIterator() {
		// Sorts a copy of the keys, so the map may change while the result is iterated. The keys
		// must be mutually Comparable, as String keys are.
		ArrayList keyList = null;
		
		try {
			keyList = new ArrayList( map.keySet() );
		}
		catch( NoSuchElementException e ) {
			return getIterator();
		}

		Collections.sort( keyList );
		return keyList.iterator();		
	}

	/**
	 * Returns a Nexter appropriately initialized with this MTO Keys
	 * @return Nexter
	 * @see Nexter
	 * */
	public Nexter getNexter(){
		return new Nexter(getIterator());
	}

	/**
	 * Returns a Sorted Nexter appropriately initialized with this MTO Keys
	 * @return Nexter
	 * @see Nexter
	 * */
	public Nexter getSortedNexter(){
		return new Nexter(getSortedIterator());
	}
	
	/**
	 * Returns the keySet of HashMap
	 * */
	public Set keySet(){
		return map.keySet();
	}
	
	/**
	 * Checks whether the specified key is in the map 
	 * @param key
	 * @return
	 * */
	public boolean containsKey( String key ){
		return map.containsKey( key );
	}
	
	/**
	 * MTO의 키이름(패턴)과의 일치 여부를 파악하는 메서드
	 * @param pattern
	 * @return
	 */
	public boolean matchKey(String pattern) {
		// Substring match on keys, e.g. pattern "NM" matches key "USER_NM". An empty pattern
		// matches any key when the map is non-empty. Every key must be a String.
		Iterator iterator;
		String key;
		boolean result=false;
		
		if(map.size()<1) return false;

		// 입력시 사용된 매개변수의 타당성 여부 검사 
		if(pattern==null) return false;
		
		iterator = getIterator();
		
		while(iterator.hasNext()) {
			if((key=(String)iterator.next()).indexOf(pattern) >= 0) {
				result = true;
				break;
			};
		}
		
		return result;
	}

	/**
	 * MTO의 값(패턴)과의 일치 여부를 파악하는 메서드(VALUE가 String인 경우에만)
	 * @param pattern
	 * @return
	 */
	public boolean matchValue(String pattern) {
		// Only String values are searched; other objects never match, even if their toString
		// would.
		Iterator iterator;
		Object value;
		boolean result=false;
		
		if(map.size()<1) return false;

		// 입력시 사용된 매개변수의 타당성 여부 검사 
		if(pattern==null) return false;
		
		iterator = map.values().iterator();
		
		while(iterator.hasNext()) {
			if((value=iterator.next()) instanceof String) {
				if(((String)value).indexOf(pattern) >= 0) {
					result = true;
					break;
				};
			}
		}
		
		return result;
	}

	/**
	 * MTO의 키이름(패턴)과의 일치 여부를 파악하는 메서드(대소문자 구분 X)
	 * @param pattern
	 * @return
	 */
	public boolean matchKeyIgnoreCase(String pattern) {
		Iterator iterator;
		String key;
		boolean result=false;
		
		if(map.size()<1) return false;

		// 입력시 사용된 매개변수의 타당성 여부 검사 
		if(pattern==null) return false;
		// The pattern and each key are both upper-cased before comparing, e.g. "nm" matches
		// "User_Nm".
		pattern = pattern.toUpperCase();
		
		iterator = getIterator();
		
		while(iterator.hasNext()) {
			if((key=((String)iterator.next()).toUpperCase()).indexOf(pattern) >= 0) {
				result = true;
				break;
			};
		}
		
		return result;
	}

	/**
	 * MTO의 값(패턴)과의 일치 여부를 파악하는 메서드(VALUE가 String인 경우에만)(대소문자 구분 X)
	 * @param pattern
	 * @return
	 */
	public boolean matchValueIgnoreCase(String pattern) {
		Iterator iterator;
		Object value;
		boolean result=false;
		
		if(map.size()<1) return false;

		// 입력시 사용된 매개변수의 타당성 여부 검사 
		if(pattern==null) return false;
		pattern = pattern.toUpperCase();
		
		iterator = map.values().iterator();
		
		while(iterator.hasNext()) {
			if((value=iterator.next()) instanceof String) {
				if(((String)value).toUpperCase().indexOf(pattern) >= 0) {
					result = true;
					break;
				};
			}
		}
		
		return result;
	}
	
	public void remove(String key) {
		map.remove(key);
	}
	
	/**
	 * 원래의 HashMap객체 리턴
	 * @return
	 */
	public HashMap getMap() {
		return map;
	}

	public void setMap(HashMap map) {
		this.map = map;
	}

	/*=============== 응용 기능  ================*/

	/**
	 * 두가지 MTO를 merge한다
	 * @param mto
	 */
	public void merge(MTO mto) {
		// Keys present in both maps take mto's value. A null mto leaves this map unchanged.
		if(mto!=null) {
			map.putAll(mto.getMap());
		}
	}
	
	/**
	 * 	 데이타의 필수 파라미터 체크[Key 존재 여부]
	 */
	public void validateKeys1(String[] mustHaveKeys) throws ServiceException{
		// A null array passes. Keys are checked in array order, and the first failure throws VE-01
		// when the key is absent. A key mapped to null passes here.
		if (mustHaveKeys==null) return; 
		
		for(int i=0; i<mustHaveKeys.length; i++) {
			if(!map.containsKey(mustHaveKeys[i])) {
				throw new ServiceException("VE-01", mustHaveKeys[i]);
			}
		}
	}
	
	/**
	 * 	 데이타의 필수 파라미터 체크[Key 존재 &  null 아닌 기능]
	 */
	public void validateKeys2(String[] mustHaveKeys) throws ServiceException{
		// Adds VE-02 for a key that is present but mapped to null.
		if (mustHaveKeys==null) return; 
		
		for(int i=0; i<mustHaveKeys.length; i++) {
			if(!map.containsKey(mustHaveKeys[i])) {
				throw new ServiceException("VE-01", mustHaveKeys[i]);
			}
			if(map.get(mustHaveKeys[i])==null) {
				throw new ServiceException("VE-02", mustHaveKeys[i]);
			}
		}
	}
	
	/**
	 * 	 데이타의 필수 파라미터 체크[Key 존재 &  null 아닌 && "" 아닌 기능]
	 */
	public void validateKeys3(String[] mustHaveKeys) throws ServiceException{
		// Adds VE-03 for an exact empty String. Whitespace-only strings and non-String values
		// pass.
		if (mustHaveKeys==null) return; 
		
		for(int i=0; i<mustHaveKeys.length; i++) {
			if(!map.containsKey(mustHaveKeys[i])) {
				throw new ServiceException("VE-01", mustHaveKeys[i]);
			}
			if(map.get(mustHaveKeys[i])==null) {
				throw new ServiceException("VE-02", mustHaveKeys[i]);
			}
			if(map.get(mustHaveKeys[i]).equals("")) {
				throw new ServiceException("VE-03", mustHaveKeys[i]);
			}
		}
	}
	
	/**
	 * 	 데이타의 필수 파라미터 체크[Key 존재 여부 : boolean형으로 반환]용
	 * @param mustHaveKeys
	 * @return
	 */
	public boolean isValidateKeys1(String[] mustHaveKeys) {
		// Same check as validateKeys1, but it returns false instead of throwing. A null array
		// counts as valid.
		if (mustHaveKeys==null) return true; 
		
		for(int i=0; i<mustHaveKeys.length; i++) {
			if(!map.containsKey(mustHaveKeys[i])) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 	 데이타의 필수 파라미터 체크[Key 존재 &  null 아닌 기능: boolean형 반환용 ]
	 * @param mustHaveKeys
	 * @return
	 */
	public boolean isValidateKeys2(String[] mustHaveKeys){
		if (mustHaveKeys==null) return true; 
		
		for(int i=0; i<mustHaveKeys.length; i++) {
			if(!map.containsKey(mustHaveKeys[i])) {
				return false;
			}
			if(map.get(mustHaveKeys[i])==null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 	 데이타의 필수 파라미터 체크[Key 존재 &  null 아닌 && "" 아닌 기능: boolean형 반환용 ]
	 * @param mustHaveKeys
	 * @return
	 */
	public boolean isValidateKeys3(String[] mustHaveKeys){
		if (mustHaveKeys==null) return true; 
		
		for(int i=0; i<mustHaveKeys.length; i++) {
			if(!map.containsKey(mustHaveKeys[i])) {
				return false;
			}
			if(map.get(mustHaveKeys[i])==null) {
				return false;
			}
			if(map.get(mustHaveKeys[i]).equals("")) {
				return false;
			}
		}
		return true;
	}
	
	/*
	  * 맵을 초기화하는 메서드
	  */
	 public void clear() {
		// If this MTO was built from a caller's HashMap, that map is emptied too.
		map.clear();
	 }

	public String toString(){
		StringBuffer sb = new StringBuffer();
		Nexter nx = getSortedNexter();		
		String key = null;
		Object obj = null;
		
		// Keys print in sorted order after the state code, and nested MTO values start on a new
		// line.
		sb.append("\n[MTO Contents (" + state + ") :");
		while( nx.hasNext() ){
			key = nx.next();
			obj = map.get( key );
			if(obj instanceof MTO) {
				sb.append('\n');
			}
			sb.append("<" + key + ":" + obj + ">");
		}
		sb.append("]");
		return sb.toString();
	}
}
