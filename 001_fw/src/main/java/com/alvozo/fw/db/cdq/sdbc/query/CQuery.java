/*
 * Builds an INSERT statement from a table name and field/value pairs, then runs it directly or
 * queues it in a JDBC batch. setTable and addValue fill tableName and the comma-terminated columns
 * and values buffers, and generate trims the trailing commas and assembles the SQL. doUpdate and
 * addBatch log through toString before executing. addBatch then calls clear so the next row starts
 * empty, while doUpdate leaves the buffers as they are. The string variants store the given SQL in
 * forceStmt, so that SQL is logged instead of the generated one.
 */
package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.QueryObject;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;

/*
    - INSERT 쿼리 자동생성 
*/
public class CQuery
extends QueryObject
{
  public CQuery(Connector connecter) {
    super(CQuery.class);
    this.connecter = connecter;
    columns = new StringBuffer();
    values = new StringBuffer();
    this.logTitle = "INSERT-QUERY";
  }

  public CQuery(SimpleTx tx) {
    super(CQuery.class);
    this.connecter = tx.getConnector();
    columns = new StringBuffer();
    values = new StringBuffer();
    this.logTitle = "INSERT-QUERY";
  }
  
  
  public void clear() {
    tableName = null;
    columns = new StringBuffer();
    values = new StringBuffer();
    forceStmt = null;
  }
  
  public int doUpdate()
    throws SQLException
  {
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    // The buffers are not reset here, so calling doUpdate again inserts the same row unless
    // clear() runs first.
    return connecter.getStatement().executeUpdate(this.generate());
  }
  
  public int doUpdate(String stmtStr)
    throws SQLException
  {
    forceStmt = stmtStr;
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    return connecter.getStatement().executeUpdate(this.forceStmt);
  }
  
  public int doUpdate(int stmtLv)
    throws SQLException
  {
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    return connecter.getStatement(stmtLv).executeUpdate(this.generate());
  }
  
  public void addBatch()
    throws SQLException
  {
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    if (batchStatement == null) {
      // 문장객채 생성
      batchStatement = connecter.getStatement();
    }
    batchStatement.addBatch(this.generate());
    this.clear();
  }
  
  public void addBatch(String stmtStr)
  throws SQLException {
    forceStmt = stmtStr;
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    if (batchStatement == null) {
      // 문장객채 생성
      batchStatement = connecter.getStatement();
    }
    batchStatement.addBatch(this.forceStmt);
    this.clear();
  }
  
  public int doBatch()
  throws SQLException {
    if (batchStatement == null){
      throw new SQLException("Batch로 등록된 건이 존재하지 않습니다.");
    }
    int[] result = batchStatement.executeBatch();
    int cntTot = 0;
    for (int i = 0; i < result.length; i++) {
      // Statement.SUCCESS_NO_INFO counts as one row and other entries are added as they are, so
      // {1, SUCCESS_NO_INFO, 2} gives 4.
      cntTot += (result[i] == Statement.SUCCESS_NO_INFO) ? 1 : result[i];
    }
    return cntTot;
  }
  
  public void setTable(String tableName) {
    this.tableName = getIdentifier(tableName);
  }
  
  public void addValue(String field, String value) {
    addValue(field, value, false);
  }
  
  public void addValue(String field, String value, boolean flag) {
    // A null value adds nothing, not even the column. When ignoreNullString is set, an empty
    // string becomes an unquoted SQL null. Otherwise, flag true inserts the value unquoted and
    // skips empty strings, and flag false quotes it after StrUtil.escape. Example: "abc" then "30"
    // with flag true leave the values buffer as 'abc',30 plus a trailing comma.
    if (value == null) return;
    if (ignoreNullString && value.equals("")) {
      columns.append(getIdentifier(field)).append(",");
      values.append("null").append(",");
    }else{
      if (flag) {
        if (value.equals("")) return;
        columns.append(getIdentifier(field)).append(",");
        values.append(value).append(",");
      }else{
        columns.append(getIdentifier(field)).append(",");
        values.append("'").append(StrUtil.escape(value)).append("',");
      }
    }
  }
  
  public String generate() {
    StringBuffer returnString = new StringBuffer();
    returnString.append("INSERT INTO ").append(tableName).append(" \n(")
                .append(columnList()).append(") VALUES \n(")
                .append(valueList()).append(")");
    if (this.isEncoding()) {
      try {
        // Encodes the SQL as KSC5601 bytes and decodes them with getCharset(). If a charset is
        // unsupported, the error is logged and the unconverted SQL is returned below.
        return new String(returnString.toString().getBytes("KSC5601"), this.getCharset());
      }catch (UnsupportedEncodingException ex) {
        error("제어불가능 에러:", ex);
      }
    }
    return returnString.toString();
  }
  
  private String columnList() {
    if (columns.length() == 0) return "";
    // Drops the final comma that addValue leaves; an empty buffer yields an empty list.
    return columns.substring(0, columns.length() - 1).toString();
  }
  
  private String valueList() {
    if (values.length() == 0) return "";
    return values.substring(0, values.length() - 1).toString();
  }
  
  @Override
  public String toString() {
    String returnString = null;
    StringBuffer sb = new StringBuffer();
    sb.append("\n"+"\u25A7\u25A7\u25A7\u25A7\u25A7 "+this.logTitle+" \u25A7\u25A7\u25A7\u25A7\u25A7"+"\n");
    if (forceStmt == null) {
      returnString = this.generate();
    }else{
      returnString = this.forceStmt;
    }
    if (this.isEncoding() && returnString != null) {
      try {
        returnString = new String(returnString.getBytes(this.getCharset()), "KSC5601");
      }catch (UnsupportedEncodingException ex) {
        error("제어불가능 에러:", ex);
      }
    }
    sb.append(returnString);
    return StrUtil.removeDupCRLF(sb.toString());
  }
  
  private StringBuffer columns = null;
  private String tableName = null;
  private StringBuffer values = null;
  private String forceStmt = null;
  private Statement batchStatement = null;
  
  
  public String getForceStmt() {
    return this.forceStmt;
  }
  
  public void setForceStmt(String forceStmt) {
    this.forceStmt = forceStmt;
  }
}
