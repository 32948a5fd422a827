package com.alvozo.fw.ff.dto.entity;

import com.alvozo.fw.ff.dto.support.Header;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 1개의 Linear Structure를 가진 Data를 저장하는데 쓰이는 DTO.<p>
 * 즉, '배열or리스트만들기' 집합. Private 이외의 모든 메서드는 public.
 */
public class LTO implements Serializable {

	/**
	 * Rows are normally MTO: get(int), get(String,String), extractColumn and the column methods
	 * cast every element to MTO. addVTO, addATO and addObject store other types.
	 */
	ArrayList list = null;
	Header header = null;

	//각종 Info 데이터 저장하기 위하여~
	MTO infoMap = null;
	
	public LTO() {
		list = new ArrayList();
		infoMap = new MTO();
	}
	
	/**
	 * Keeps the given list without copying. An ArrayList argument picks this constructor over
	 * LTO(List), which copies.
	 */
	public LTO(ArrayList list) {
		this.list = list;
		infoMap = new MTO();
	}
	
	public LTO(List list) {
		this.list = new ArrayList(list);
		infoMap = new MTO();
	}
	
	
	/**
	 * 특정의 체계를 가진 리스트에서 특정 칼럼의 값들만 ATO의 형태로 추출하기 위한 메서드
	 * @param columnName 추출하고자 하는 특정 칼럼명
	 * @return 추출된 결과 칼럼값들을 담은 ATO
	 */
	public ATO extractColumn(String columnName) {
		// A row missing columnName contributes null, so the result always has size() elements.
		ATO colAto = new ATO();
		for( int i=0; i<size(); i++ ){
			colAto.add( get(i).get( columnName ) );
		}
		return colAto; 
	}
	
	/**
	 * 특정의 체계를 가진 리스트에서 특정 칼럼들(다수개)의 값들만 LTO의 형태로 추출하기 위한 메서드
	 * @param columnNames 추출하고자 하는 특정 칼럼명들
	 * @return 추출된 결과 칼럼값들을 담은 LTO
	 * @throws FrameException
	 */
	public LTO extractColumn( ATO columnNames) throws FrameException {
		// The first column creates one row per value in the empty colLto, and later columns fill
		// those rows, so the sizes always match. A repeated name overwrites the earlier value.
		LTO colLto = new LTO();
		
		for(int i=0; i<columnNames.size(); i++) {
			String colName = columnNames.get(i);
			colLto.appendColumn(colName, extractColumn(colName) ); 	
		}
		return colLto;
	}

	/**
	 * 기존의 체계를 가진 리스트에 ATO의 형태로 기존의 Row 개수의 수만큼 값을 가지고 있는 Column을 추가한다
	 * @param columnName 추가 할려고 하는 Column이 될 Key명
	 * @param targetMergeAto 기존의 Row개수의 수만큼 값을 가지고 있는 추가할려고 하는 Column 데이터 
	 * @throws FrameException
	 */
	public void appendColumn( String columnName, ATO targetMergeAto ) throws FrameException {
		// On an empty list, one new row is made per value. On an equal size, value i goes into
		// existing row i, changing that MTO in place. Any other size throws, e.g. 3 rows and 4
		// values. Values are read with ATO.get, so they must be Strings.
		if( list.size() == 0 ){
			MTO row = null;
			for( int i=0; i<targetMergeAto.size(); i++ ){
				row = new MTO();
				row.put( columnName, targetMergeAto.get( i ) );
				add( row );
			}
		}
		else if( list.size() == targetMergeAto.size() ){
			MTO row = null;
			for( int i=0; i<targetMergeAto.size(); i++ ){
				row = get( i );
				row.put( columnName, targetMergeAto.get( i ) );
			}
		}
		else {
			throw new FrameException( "Row 사이즈가 일치하지 않아 Merge를 실행할 수 없습니다." );
		}
	}
	
	/**
	 * 기존의 체계를 가진 리스트에 LTO의 형태로 기존의 Row 개수의 수만큼 값을 가지고 있는 Column들을 추가한다. 단어 사용법이
	 * appendColumn이지만 실상은 MTO의 merge를 활용하기 때문에 같은 Key이면 Merge(Update의 개념)시켜버린다 유념하기
	 * @param targetMergeLto 기존의 Row개수의 수만큼 값을 가지고 있는 추가할려고 하는 Column 들이 포함된 데이터
	 * @throws FrameException
	 */
	public void appendColumn( LTO targetMergeLto ) throws FrameException {
		// On an empty list, the target's MTO objects are added themselves, not copies, so both
		// LTOs share them. On an equal size, row i takes all entries of target row i, overwriting
		// equal keys.
		if( list.size() == 0 ){
			MTO row = null;
			for( int i=0; i<targetMergeLto.size(); i++ ){
				row = targetMergeLto.get( i );
				add( row );
			}
		}
		else if( list.size() == targetMergeLto.size() ){
			MTO row = null;
			for( int i=0; i<targetMergeLto.size(); i++ ){
				row = get( i );
				row.merge( targetMergeLto.get( i ) );
			}
		}
		else {
			throw new FrameException( "Row 사이즈가 일치하지 않아 Merge를 실행할 수 없습니다." );
		}
	}
	
	/**
	 * 기존 체계에서 input으로 들어오는 columnName을 모든 Row의 맵에서 삭제한다.
	 * @param columnName 삭제 할려고 하는 Key
	 * @throws FrameException
	 */
	public void removeColumn( String columnName ) throws FrameException {
		// A row without the column is left unchanged.
		for( int i=0; i<size(); i++ ){
			get( i ).remove( columnName );
		}
	}
	
	/**
	 * 기존 체계에서 input으로 들어오는 columnNames(ATO)을 모든 Row의 맵에서 삭제한다.
	 * @param columnNames 삭제 할려고 하는 Key들(ATO로서)
	 * @throws FrameException
	 */
	public void removeColumn( ATO columnNames ) throws FrameException {
		for( int i=0; i<size(); i++ ){
			for( int j=0; j<columnNames.size(); j++ ){
				get( i ).remove( columnNames.get( j ) );
			}
		}
	}
	
	public MTO getInfoMap() {
		return infoMap;
	}
	

	public void setInfoMap(MTO info) {
		this.infoMap = info;
	}
	
	/**
	 * Returns the String form through MTO.get; getInfoObject returns the stored object.
	 */
	public String getInfo(String key) {
		return infoMap.get(key);
	}
	
	public void putInfo(String key, String value) {
		infoMap.put(key, value);
	}
	
	public Object getInfoObject(String key) {
		return infoMap.getObject(key);
	}
	
	public void putInfoObject(String key, Object value) {
		infoMap.putObject(key, value);
	}

	
	// 정식 컨텐츠 변수는 MTO, VTO, ATO로 구성된다.
	public void add(MTO value) {
		list.add(value);
	}

	public void addVTO(VTO value) {
		list.add(value);
	}

	public void addATO(ATO value) {
		list.add(value);
	}
	
	public MTO get( int idx ){
		return (MTO)list.get( idx );
	}
	
	/**
	 * 찾고자 하는 Map과 그에 대한 key, value에 맞는 Map을 찾아내는 메서드
	 * @param mtoKey
	 * @param mtoValue
	 * @return 일치하는 Map, 없으면 null
	 */
	public MTO get(String mtoKey, String mtoValue) {
		// Returns the first row whose value for mtoKey equals mtoValue. A null mtoValue never
		// matches, because equals(null) is false.
		MTO mto = null;
		for(int i=0; i<list.size(); i++) {
			if((mto=(MTO)list.get(i)).containsKey(mtoKey)) {
				if(mto.get(mtoKey).equals(mtoValue)) {
					return mto;
				}
			}
		}
		return null;
	}
	
	public ATO getATO( int idx ){
		return (ATO)list.get( idx );
	}
	
	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}
	
	// 임의의 Object 저장/조회용
	public void addObject( Object value ){
		list.add(value);
	}
	
	public Object getObject( int idx ){
		return list.get( idx );
	}
	



    /*============= LIST 기능 ================*/
	
	public boolean isEmpty(){
		return list.isEmpty();
	}

	public int size(){
		return list.size();
	}
	
	public Iterator getIterator(){
		return list.iterator();
	}
	
	/**
	 * 특정한 변수를 가지고 있는지 검사하는 메서드
	 * @param key
	 * @return
	 */
	public boolean contains(Object key) {
		return list.contains(key);
	}
	
	/**
	 * 다른 리스트와 합치는 메서드
	 * @param lto
	 */
	public void merge(LTO lto) {
		// The elements of lto are appended as the same objects. lto must not be null or this LTO
		// itself.
		Iterator it = lto.getIterator();

		while(it.hasNext()) {
			this.addObject(it.next());
		}
	}

	public void remove(int i) {
		list.remove(i);
	}
	
	public void remove(Object obj) {
		list.remove(obj);
	}

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		Nexter nx = null;	
		String key = null;
		
		//0. Info Map의 출력
		if(getInfoMap().size()>0) {
			sb.append("\n[LTO InfoMaps:");
			// Info keys are printed in sorted order.
			nx = getInfoMap().getSortedNexter();
			while( nx.hasNext() ){
				key = nx.next();
				sb.append('\n');
				sb.append(key+":"+getInfoMap().getObject(key));
			}
			sb.append("]");			
		}

		//1. Record의 출력 (최대 10건)
		sb.append("\n[LTO Contents:");
		int size=list.size(); 
		int i;
		// At most ten rows are printed. With 25 rows, rows 1 to 10 are shown, then "<... 15 more
		// >". With exactly 10 rows, i is 10 but not below size, so no trailer is added.
		for(i=0;i<size && i<10; i++) {
			sb.append("\n< "+(i+1)+" >");
			Object row = getObject(i);
			sb.append(row);
		}
		
		if (i == 10 && i < size) {
			sb.append("\n<... " + (size - i) + " more >");
		}
		sb.append("]");

		
		return sb.toString();
	}
}
