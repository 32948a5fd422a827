/*
 * Wraps a JDBC ResultSet and adds paging, string decoding and mapping of a row onto a value
 * object. In streaming mode, a scrollable result from RQuery.doQuerySS, setPaging counts all rows,
 * computes a page window and puts the cursor just before it. next, previous, first, last and
 * absolute then stay inside that window. Without streaming, only next and reads are allowed; the
 * other cursor moves throw SQLException. RQuery's database-side paging sets prePaging and the page
 * numbers through the setters; otherwise the page getters return -1 until setPaging runs.
 */
package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.db.cdq.sdbc.obj.EncodeObject;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * DB처리결과값(ResultSet)에 대한 메소드 제공 및 ResultSet에 대한 관리를 처리한다.
 */

public class RSet extends EncodeObject{

  private ResultSet resultSet = null;
  /**
   * True for scrollable results; it guards every cursor move except next.
   */
  private boolean streaming = false;
  /**
   * Set by setPaging; turns on the window bounds in next, previous, first, last and absolute.
   */
  private boolean paging = false;
  /**
   * Set when the database already returned a single page; the getters report its numbers without
   * bounding the cursor.
   */
  private boolean prePaging = false;

  private int pageSize = 0;
  private int pageNo = 0;
  private int pageSetTot=0;
  private int pageRowTot=0;
  /**
   * 1-based inclusive row numbers of the current page within the whole result.
   */
  private int pageIdxFrom=0;
  private int pageIdxTo=0;
  
  public RSet(ResultSet resultSet, boolean streaming) {
    super(RSet.class);
    this.resultSet = resultSet;
    this.streaming = streaming;
  }

  /**
   * Closes only the ResultSet, not its statement.
   */
  public void close() throws SQLException{    
    if(this.resultSet!=null)this.resultSet.close();
  }
  
  /**
   * A non-numeric page number or size becomes an SQLException.
   */
  public void setPaging(String pgNo, String pgSize) throws SQLException {
    try {
      setPaging( Integer.parseInt(pgNo), Integer.parseInt(pgSize) );
    }
    catch(NumberFormatException n) {
      throw new SQLException("페이징 설정중 오류가 발생했습니다.");
    }
  }
  
  /**
   * Counts rows by jumping to the last one, then returns the cursor to before the first row, so
   * any current position is lost.
   */
  public int getTotal() throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    
    this.resultSet.last();
    int rowNum = this.resultSet.getRow();
    this.resultSet.beforeFirst();
    
    return rowNum;
  }
  
  public void setPaging(int pgNo, int pgSize) throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    
    // A size below 1 becomes 1.
    if ( pgSize < 1) {
      pgSize = 1;
    }
    
    this.pageNo = pgNo;
    this.pageSize = pgSize;
    
    this.resultSet.last();
    this.pageRowTot = this.resultSet.getRow();
    this.resultSet.beforeFirst();
    
    this.pageSetTot = this.pageRowTot / this.pageSize;
    if (this.pageRowTot % this.pageSize > 0) {
      this.pageSetTot ++;
    }
    
    // Same clamping as RQuery: past the end or -1 means the last page, and an empty result still
    // ends on page 1.
    if ( this.pageNo > this.pageSetTot || this.pageNo == -1) {
      this.pageNo  = this.pageSetTot  ;
    }
    if ( this.pageNo < 1) {
      this.pageNo  = 1;
    }
    
    this.pageIdxFrom = (this.pageNo - 1) * this.pageSize  + 1;
    this.pageIdxTo   = this.pageIdxFrom + this.pageSize - 1;
    
    debug("■■■■■ 페이징 처리 결과 ■■■■■");
    debug("총 질의결과행수    : " + this.pageRowTot);
    debug("총 페이지수        : " + this.pageSetTot);
    debug("페이지당 행수      : " + this.pageSize);
    debug("대상페이지번호     : " + this.pageNo);
    debug("페이지시작행번호   : " + this.pageIdxFrom);
    debug("페이지종료행번호   : " + this.pageIdxTo);
    
    // Puts the cursor on the row before the page so the first next lands on pageIdxFrom: page 3 of
    // size 10 moves to row 20; page 1 is already in place after beforeFirst.
    if(this.pageIdxFrom != 1) {
      this.resultSet.absolute(this.pageIdxFrom-1);
    }
    
    this.paging = true;
  }
  
  public void setPgNo(int pgNo){
    this.pageNo = pgNo;
  }
  
  public void setPgRowTot(int pgRowTot){
    this.pageRowTot = pgRowTot;
  }
  
  public void setPgSetTot(int pgSetTot){
    this.pageSetTot = pgSetTot;
  }
  
  public void setPgSize(int pgSize){
    this.pageSize = pgSize;
  }
  
  public ResultSet getResultSet() {
    return this.resultSet;
  }
    
  public int getPgRowTot() throws SQLException {
    if( !this.paging && !this.prePaging ) {
      return -1;
    }
    return this.pageRowTot;
  }
  
  public int getPgSetTot() throws SQLException {
    if( !this.paging && !this.prePaging ) {
      return -1;
    }
    return this.pageSetTot;
  }
  
  public int getPgNo() throws SQLException {
    if( !this.paging && !this.prePaging ) {
      return -1;
    }
    return this.pageNo;
  }
  
  public int getPgSize() throws SQLException {
    if( !this.paging && !this.prePaging ) {
      return -1;
    }
    return this.pageSize;
  }
  
  public boolean previous() throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    if( this.paging ) {
      // Stops at the first row of the page instead of moving into the one before it.
      if( this.resultSet.getRow() <= this.pageIdxFrom ) {
        return false;
      }
      else {
        return resultSet.previous();
      }
    }
    else {
      return resultSet.previous();
    }
  }
  
  public boolean next() throws SQLException {
    if( this.paging ) {
      // getRow is 0 before the first row; with window 21 to 30, next returns true ten times and
      // false once row 30 is current.
      if( this.resultSet.getRow() >= this.pageIdxTo ) {
        return false;
      }
      else {
        return resultSet.next();
      }
    }
    else {
      return resultSet.next();
    }
  }
  
  public boolean first() throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    
    if( this.paging ) {
      return resultSet.absolute(this.pageIdxFrom);
    }
    else {
      return resultSet.first();
    }
  }
  
  public boolean last() throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    
    if( this.paging ) {
      // The last page may be short: with 95 rows and size 10, page 10 ends at row 95, not 100.
      return this.resultSet.absolute(Math.min(this.pageIdxTo, this.pageRowTot));
    }
    else {
      return this.resultSet.last();
    }
  }
  
  public boolean relative(int idx) throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    
    // Moves over the whole result with no page bound.
    return resultSet.relative(idx);
  }
  
  public boolean absolute(int idx) throws SQLException {
    if( !this.streaming ) {
      throw new SQLException("지원되지 않는 쿼리모드입니다.");
    }
    if( this.paging ) {
      // idx counts from the page start, so absolute(1) lands on pageIdxFrom.
      return resultSet.absolute(pageIdxFrom+idx-1);
    }
    else {
      return resultSet.absolute(idx);
    }
  }
  
  public String get(int idx) throws SQLException {
    String result = this.resultSet.getString(idx);
    // Reverses RQuery's text conversion: the string's bytes in the configured charset are read as
    // KSC5601; on failure the error is logged and the raw string is returned.
    if(this.isEncoding() && result!=null){
      try{
        result = new String(result.getBytes(this.getCharset()),"KSC5601");
      }catch(UnsupportedEncodingException ue){
        error("제어불가능 에러:", ue);
      }
    }
    
    return result;
  }
  
  public String get(String key) throws SQLException{
    String result = resultSet.getString(key);
    if(this.isEncoding() && result!=null){
      try{
        result = new String(result.getBytes(this.getCharset()),"KSC5601");
      }catch(UnsupportedEncodingException ue){
        error("제어불가능 에러:", ue);
      }
    }
    return result;
  }
  
  public InputStream getBinaryStream(String key) throws SQLException{
    InputStream stream;
    
    stream = resultSet.getBinaryStream(key);
    
    return stream;
  }
  
  
  public boolean isPrePaging() {
    return prePaging;
  }
  
  public void setPrePaging(boolean _prePaging) {
    this.prePaging = _prePaging;
  }
  
  /**
   * Copies each non-null column of the current row into vo. StrUtil.transWordPG turns the column
   * name into a field name, which must be declared on vo's own class with a public setter named
   * set plus that name. double, float, long and int fields get parsed numbers; other fields get
   * the string. Null columns leave the field unchanged.
   */
  public Object getVO(Object vo) throws Exception {
    ResultSetMetaData meta;
    int column_cnt;
    
    meta = resultSet.getMetaData();
    column_cnt = meta.getColumnCount();
    for(int i=1;i<=column_cnt;i++){
      String columnName = meta.getColumnName(i);
      String columnValue;
              
      if((columnValue = this.get(columnName))!=null){
        String VOfield;
        String fieldType;
        Method m;
        
        VOfield = StrUtil.transWordPG(columnName, false);
        fieldType = vo.getClass().getDeclaredField(VOfield).getType().getName();
        m = (vo.getClass()).getMethod("set" + StrUtil.firstUpper(VOfield), (vo.getClass()).getDeclaredField(VOfield).getType());
        
        if(fieldType.equals("double")){
          m.invoke(vo, new java.lang.Double(columnValue));
        }else if(fieldType.equals("float")){
          m.invoke(vo, new java.lang.Float(columnValue));
        }else if(fieldType.equals("long")){
          m.invoke(vo, new java.lang.Long(columnValue));
        }else if(fieldType.equals("int")){
          m.invoke(vo, new java.lang.Integer(columnValue));
        }else{
          m.invoke(vo, columnValue);
        }
      }
    }
    return vo;
  }
  
}
