/*
 * Builds a SELECT statement and runs it on a statement from the Connector, returning the ResultSet
 * wrapped in an RSet. The statement comes either from a table, a column list and optional
 * begin/end fragments, or from query text the caller supplies. setParam turns named ?markers in
 * that text into plain ? marks and records their values in text order; executeQuery then switches
 * to a PreparedStatement and binds them. With paging on, doQuery runs a count query first, derives
 * the page window into the inherited pg fields, then runs the paging query and copies those
 * numbers into the RSet. Set the table or text, parameters and paging before calling a doQuery
 * method, since generate reads them at run time.
 */
package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.WhereObject;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SELECT 쿼리문을 생성하여 실행하고, 그 결과를 RSet으로 반환하는 클래스.
 * 테이블/컬럼을 지정하여 쿼리문을 생성하거나, 쿼리문을 직접 작성할 수 있다.
 */
public class RQuery extends WhereObject {

  /**
   * Each added column is followed by a comma; getColumnList drops the last one.
   */
  private StringBuffer columns = null;
  private String tableName = null;
  /**
   * Caller-supplied query text; when non-null, generate uses it instead of the table and column
   * list.
   */
  private StringBuffer selectQuery = null;
  private String beginQuery = null;
  private String endQuery = null;
  /**
   * Passed to setFetchSize only on the doQuerySS paths.
   */
  private int fetchSize = 10000;
  // Values that setParam binds, with the offsets of their ? marks in selectQuery, in text order.
  private ArrayList paramValues = new ArrayList();
  private ArrayList paramPoints = new ArrayList();
    
  public RQuery(Connector connecter) {
    super(RQuery.class);
    this.connecter = connecter;
    columns = new StringBuffer();
    logTitle = "SELECT-QUERY";
  }
    
  /**
   * Uses the transaction's Connector for every statement this query creates.
   */
  public RQuery(SimpleTx tx) {
    super(RQuery.class);
    this.connecter = tx.getConnector();
    columns = new StringBuffer();
    logTitle = "SELECT-QUERY";
  }
    
  /**
   * Runs the query forward-only and read-only; the returned RSet is not in streaming mode, so its
   * cursor moves other than next throw.
   */
  public RSet doQuery() throws SQLException {
    return executeQuery2(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }
    
  /**
   * Same as doQuery, but stmtLv is passed on to the Connector when getting the statement.
   */
  public RSet doQuery(int stmtLv) throws SQLException {
    return executeQueryWithLevel(stmtLv,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
  }
    
  private RSet executeQuery2(int resultType, int concurrency) throws SQLException {
    Statement stmt ;    
    ResultSet resultSet = null;
        
    String orgQuery = generate();
    RSet result;
        
    // With paging, the count query and the page query both run on one forward-only statement, so
    // resultType and concurrency are not used in this branch.
    if(this.isPaging) {
      stmt = connecter.getStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      try {
        // Reads the row total from a column named cnt; a count that returns no row gives 0.
        resultSet = executeQuery(stmt, getTotalQuery(orgQuery));
        if(resultSet.next()) {
          this.pgRowTot = resultSet.getInt("cnt");
        } else { this.pgRowTot = 0; }
      }
      catch(SQLException xe) {
        // Logs the count query that failed before rethrowing.
        debug(StrUtil.removeDupCRLF("\n■■■■■ " + logTitle + " ■■■■■\n" + getTotalQuery(orgQuery)));
        throw xe;
      }
      finally {
        // Closing the count result here frees it before the page query reuses the same statement.
        if(resultSet != null){
          resultSet.close();
        }
      }
            
      // Rounds up: 95 rows with pgSize 10 give 9 full pages plus a remainder of 5, so 10 pages.
      this.pgSetTot = this.pgRowTot / this.pgSize;
      if(this.pgRowTot % this.pgSize > 0) {
        this.pgSetTot++;
      }
            
      // A page number past the end, or -1, means the last page; with 0 rows pgSetTot is 0, so the
      // next check lifts pgNo to 1.
      if(this.pgNo > this.pgSetTot || this.pgNo == -1) {
        this.pgNo = this.pgSetTot;
      }
      if(this.pgNo < 1) {
        this.pgNo = 1;
      }
            
      // Inclusive 1-based row window: pgNo 3 and pgSize 10 give rows 21 to 30; on the last page
      // the window can run past pgRowTot.
      this.pgIdxF = (this.pgNo - 1) * this.pgSize + 1;
      this.pgIdxT = this.pgIdxF + this.pgSize - 1;
            
      debug("■■■■■ 페이징 처리 결과 ■■■■■");
      debug("총 질의결과행수    : " + this.pgRowTot);
      debug("총 페이지수        : " + this.pgSetTot);
      debug("페이지당 행수      : " + this.pgSize);
      debug("대상페이지번호     : " + this.pgNo);
      debug("페이지시작행번호   : " + this.pgIdxF);
      debug("페이지종료행번호   : " + this.pgIdxT);
            
      // executeQuery binds the same setParam values to the page query as to the count query.
      String queryStr = getPagingQuery(orgQuery);
            
      if(isLogging()){
        info(toString());
      }
            
      resultSet = executeQuery(stmt, queryStr);
            
      // The RSet is not streaming; setPrePaging makes its page getters return these numbers
      // instead of -1.
      result = new RSet(resultSet, false);
            
      result.setPrePaging(true);
      result.setPgNo(this.pgNo);
      result.setPgRowTot(this.pgRowTot);
      result.setPgSetTot(this.pgSetTot);
      result.setPgSize(this.pgSize);

      result.setEncoding(isEncoding());
      result.setCharset(getCharset());
    }
    else {
      if(isLogging()){
        info(toString());
      }
      // Only without paging do the caller's result type and concurrency reach the statement.
      stmt = connecter.getStatement(resultType, concurrency);
      resultSet = executeQuery(stmt, orgQuery);
      result = new RSet(resultSet, false);

      result.setEncoding(isEncoding());
      result.setCharset(getCharset());
    }
            
    return result;
  }
    
  /**
   * Mirrors executeQuery2 but passes the statement level to the Connector; here an error while
   * closing the count result is ignored.
   */
  private RSet executeQueryWithLevel(int stmtLevel, int resultType, int concurrency) throws SQLException {
    Statement stmt ;
    ResultSet resultSet = null;
    String orgQuery = generate();
    RSet result; 

    if(this.isPaging) {
      stmt = connecter.getStatement(stmtLevel, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
      try {
        resultSet = executeQuery(stmt, getTotalQuery(orgQuery));
        if(resultSet.next()) {
          this.pgRowTot = resultSet.getInt("cnt");
        } else { this.pgRowTot = 0; }
      }
      catch(SQLException xe) {
        debug(StrUtil.removeDupCRLF("\n■■■■■ " + logTitle + " ■■■■■\n" + getTotalQuery(orgQuery)));
        throw xe;
      }
      finally {
        if(resultSet != null) {
          try {resultSet.close();} catch (SQLException ignore) {}
        }
      }
            
      this.pgSetTot = this.pgRowTot / this.pgSize;
      if(this.pgRowTot % this.pgSize > 0) {
        this.pgSetTot++;
      }
            
      if(this.pgNo > this.pgSetTot || this.pgNo == -1) {
        this.pgNo = this.pgSetTot;
      }
      if(this.pgNo < 1) {
        this.pgNo = 1;
      }
            
      this.pgIdxF = (this.pgNo - 1) * this.pgSize + 1;
      this.pgIdxT = this.pgIdxF + this.pgSize - 1;
            
      debug("▒▒▒▒ 페이지처리결과 정보 ▒▒▒▒");
      debug("총 질의결과행수    : " + this.pgRowTot);
      debug("총 페이지수        : " + this.pgSetTot);
      debug("페이지당 행수      : " + this.pgSize);
      debug("대상페이지번호     : " + this.pgNo);
      debug("페이지시작행번호   : " + this.pgIdxF);
      debug("페이지종료행번호   : " + this.pgIdxT);
            
      String queryStr = getPagingQuery(orgQuery);
            
      if(isLogging()){
        info(toString());
      }
            
      resultSet = executeQuery(stmt, queryStr);
      
      result = new RSet(resultSet, false);
            
      result.setPrePaging(true);
      result.setPgNo(this.pgNo);
      result.setPgRowTot(this.pgRowTot);
      result.setPgSetTot(this.pgSetTot);
      result.setPgSize(this.pgSize);

      result.setEncoding(isEncoding());
      result.setCharset(getCharset());
    }
    else {
      if(isLogging()){
        info(toString());
      }
      stmt = connecter.getStatement(stmtLevel, resultType, concurrency);
      resultSet = executeQuery(stmt, orgQuery);
      result = new RSet(resultSet, false);

      result.setEncoding(isEncoding());
      result.setCharset(getCharset());
    }
            
    return result;
  }
    
  /**
   * Runs the query scroll-insensitive and read-only and returns a streaming RSet, whose setPaging,
   * first, last, absolute and previous work on the whole result.
   */
  public RSet doQuerySS() throws SQLException{
    return executeQuerySS(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
  }
  public RSet doQuerySS(int stmtLv) throws SQLException{
    return executeQuerySSWithLevel(stmtLv, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
  }
    
  private RSet executeQuerySS(int resultType, int concurrency) throws SQLException{
    Statement stmt ;
    stmt = connecter.getStatementSS(resultType, concurrency);
    // A large fetch size cuts round trips on big results; the default is 10000.
    stmt.setFetchSize(this.fetchSize);        
        
    if(isLogging()){
      info(toString());
    }
    ResultSet resultSet = executeQuery(stmt, generate());
    return new RSet(resultSet, true);
  }
    
  /**
   * Same as executeQuerySS, with the statement level passed to the Connector, but the query is not
   * logged.
   */
  private RSet executeQuerySSWithLevel(int stmtLevel, int resultType, int concurrency) throws SQLException{
    Statement stmt ;
    stmt = connecter.getStatementSS(stmtLevel, resultType, concurrency);
    stmt.setFetchSize(this.fetchSize); 
    ResultSet resultSet = executeQuery(stmt, generate());
    return new RSet(resultSet, true);

  }
    
  /**
     *@param tableName table 명
     */
  public void setTable(String tableName) {
    // The name goes through getIdentifier before it is stored, as column names do in addColumn.
    this.tableName = getIdentifier(tableName);
  }
    
  /**
     *@param field 컬럼 명
     */
  public void addColumn(String field) {
    columns.append(getIdentifier(field)).append(",");
  }
    
  /**
   * Character length of the column buffer including its trailing commas, not a column count; it is
   * zero only while no column has been added.
   */
  public int getColumnSize(){
    return columns.length();
  }
    
  /**
     * 사용자가 직접 쿼리문을 정의하여 SelectObject에 대한 쿼리문을 생성시킨다.
     * @param selectQuery 사용자가 정의한 SelectQuery의 전체문장.
     */
  public void setSelectQuery(String selectQuery) {
    // Replacing the text drops values recorded against the old text, since their offsets no longer
    // apply.
    this.selectQuery = new StringBuffer(selectQuery);
    paramValues.clear();
    paramPoints.clear();
  }
    
  /**
     * 미리 정의된 SelectQuery의 특정 파라메터만 정의할수 있어야 하며,
     * ?param1과 같은 포멧으로 정의하여야 한다.
     * Each ?param1 becomes a ? mark and the value is bound to it as a string when the query runs.
     * @param param String 파라메터 명 (?로 시작하여야 한다.)
     * @param value String 파라메터 값
     */
  public void setParam(String param, String value) {
    // Does nothing when no query text is set or param does not start with ?; the rest of param
    // after the escaped ? is read as a regular expression.
    if(selectQuery == null) return;
    if(param.charAt(0) != '?') return;
    // Escapes the leading ? so the regex matches it literally.
    param = "\\"+param;
    ArrayList found = new ArrayList();
    Matcher matcher = Pattern.compile(param).matcher(selectQuery);
    while (matcher.find()) found.add(new int[] {matcher.start(), matcher.end()});
    // From the last match back, so the offsets of the earlier matches still hold.
    for (int i = found.size() - 1; i >= 0; i--) {
      int[] at = (int[]) found.get(i);
      selectQuery.replace(at[0], at[1], "?");
      // pos counts the marks already recorded before this match, so the new value is inserted at
      // its place in text order.
      int pos = 0;
      for (int j = 0; j < paramPoints.size(); j++) {
        int point = ((Integer) paramPoints.get(j)).intValue();
        // Marks after the match move left by the removed length: replacing ?p1 (3 chars) with ?
        // shifts them by 2.
        if (point > at[0]) paramPoints.set(j, Integer.valueOf(point - (at[1] - at[0] - 1)));
        else pos++;
      }
      // With text a=?p1 and b=?p2, setting ?p2 first records offset 12; setting ?p1 then shifts
      // that to 10 and inserts offset 2 at index 0, so the values bind in text order.
      paramPoints.add(pos, Integer.valueOf(at[0]));
      paramValues.add(pos, value);
    }
  }

  /** Runs the query on stmt, or as a prepared statement of the same kind when setParam left values to bind. */
  private ResultSet executeQuery(Statement stmt, String query) throws SQLException {
    // With no recorded values, the plain statement runs the text as is.
    if (paramValues.isEmpty()) return stmt.executeQuery(query);
    // The prepared statement copies stmt's result type, concurrency and fetch size, so paging and
    // streaming behave the same with bound values.
    PreparedStatement pstmt = connecter.getPreparedStatement(query, stmt.getResultSetType(), stmt.getResultSetConcurrency());
    pstmt.setFetchSize(stmt.getFetchSize());
    for (int i = 0; i < paramValues.size(); i++) {
      String value = (String) paramValues.get(i);
      // Values get the same KSC5601-to-charset conversion that generate applies to the query text.
      if (isEncoding() && value != null) {
        try {
          value = new String(value.getBytes("KSC5601"), this.getCharset());
        } catch (UnsupportedEncodingException e) {
          error("제어불가능 에러:", e);
        }
      }
      // JDBC parameter indexes start at 1, and the values are in the text order of the ? marks.
      pstmt.setString(i + 1, value);
    }
    return pstmt.executeQuery();
  }

  /**
   * Appends a line, starting the text when none is set; appending at the end leaves offsets
   * recorded by setParam valid.
   */
  public void addQuery(String query) {
    if (selectQuery == null)
      selectQuery = new StringBuffer();
    selectQuery.append(query);
    selectQuery.append("\n");
  }

  /**
   * 생성될 쿼리문의 SELECT 문장 바로 다음에 올 특정쿼리(예: TOP 100 ...등 )
   * @param beginQuery 생성될 쿼리문의 SELECT 문장 바로 다음에 올 특정쿼리
   */
  public void setBeginQuery(String beginQuery) {
    this.beginQuery = beginQuery;
  }
    
  /**
     * 생성될쿼리문의 제일 마지막에 올 특정쿼리(예: ORDER BY ...)
     * @param endQuery 생성될쿼리문의 제일 마지막에 올 특정쿼리
     */
  public void setEndQuery(String endQuery) {
    this.endQuery = endQuery;
  }
    
  /**
   * Assembles the caller's text, or SELECT [begin] columns FROM table, then the inherited where
   * clause, then endQuery on its own line.
   */
  public String generate() {
    StringBuffer returnString = new StringBuffer();
    
    //사용자가 정한 쿼리가 없을시
    if(selectQuery == null){
      returnString.append("SELECT ");
      if(this.beginQuery != null) returnString.append(beginQuery+" ");
      returnString.append(getColumnList() + "\nFROM ")
          .append(tableName);
    }else{
      returnString.append(selectQuery);
    }
        
    returnString.append(getWhere());
    if (endQuery != null) returnString.append("\n" + endQuery);

    // With encoding on, the KSC5601 bytes of the text are decoded in the configured charset; on an
    // unsupported charset the error is logged and the unconverted text is returned.
    if(isEncoding()){
        
      try {
        return new String(returnString.toString().getBytes("KSC5601"), this.getCharset());
      }catch(java.io.UnsupportedEncodingException e){
        error("제어불가능 에러:", e);
      }   
    }   
    
    return returnString.toString();
  }
    
  private String getColumnList() {
    // Drops the trailing comma: a buffer holding A,B, gives A,B.
    if (columns.length() == 0) return "";
    return columns.substring(0, columns.length() - 1).toString();
  }
    
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
        
    sb.append("\n■■■■■ " + logTitle + " ■■■■■\n");
    String returnString = null;
        
    if( this.isPaging ){
      returnString = getPagingQuery( this.generate() );
    } else {
      if( this.isEncoding() && this.generate()!=null){
        try{
          returnString = new String(this.generate().getBytes(this.getCharset()), "KSC5601");
        }catch(UnsupportedEncodingException e){
          error("제어불가능 에러:", e);
        }
      }
      else {
        returnString = this.generate();
      }
    }
        
    sb.append(returnString);
    if (!paramValues.isEmpty()) sb.append("\n").append(paramValues);
        
    return StrUtil.removeDupCRLF(sb.toString());
  }

  public int getFetchSize() {
    return fetchSize;
  }
    
  /**
     * doQuerySS(대량Row)처리시 fetchSize를 높여야 의미가 있음.
     * @param fetchSize
     */
  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }

  /**
   * Appends the query text that getQueryFromDB returns for formName, through addQuery.
   */
  public void setQueryFromDB(String formName) throws SQLException {
    addQuery(getQueryFromDB(formName));
  }
  
  /**
   * setDbKind and setPaging only delegate to WhereObject.
   */
  @Override
  public void setDbKind(int dbKind) {
    super.setDbKind(dbKind);
  }

  @Override
  public void setPaging(String pageNo, String pageSize) throws SQLException {
    super.setPaging(pageNo, pageSize);
  }
  
}
