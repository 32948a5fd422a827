/*
 * Builds DELETE FROM statements from a table name and the where clause held by WhereObject, and
 * runs them directly or through a JDBC batch. The generated forms throw SQLException while
 * getWhere() is empty, so a delete without a condition never runs. The string forms take the
 * caller's SQL, store it in forceStmt for logging and skip that check. Each run logs toString
 * first. addBatch creates one Statement on first use, keeps it across doBatch calls and calls
 * clear() after queuing.
 */
package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.WhereObject;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;

public class DQuery 
extends WhereObject
{
  public DQuery(Connector connecter) {
    super(DQuery.class);
    this.connecter = connecter;
    this.logTitle = "DELETE-QUERY";
  }

  public DQuery(SimpleTx tx) {
    super(DQuery.class);
    this.connecter = tx.getConnector();
    this.logTitle = "DELETE-QUERY";
  }
  
  /**
   * 해당 문장을 실행
   * @exception SQLException
   */
  public int doUpdate()
  throws SQLException {
    // Checked before logging, so a rejected delete leaves no log entry.
    if (this.getWhere().equals("")) {
      throw new SQLException("Delete를 수행하기위한 조건문이 입력되지 않았습니다.");
    }
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    return connecter.getStatement().executeUpdate(this.generate());
  }
  
  /**
   * 해당 문장을 실행
   * @param stmtStr 실행문장
   * @throws SQLException
   */
  public int doUpdate(String stmtStr)
  throws SQLException {
    // Stays set after the call, so later toString calls keep showing this SQL instead of the
    // generated statement until setForceStmt replaces it.
    forceStmt = stmtStr;
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    return connecter.getStatement().executeUpdate(this.forceStmt);
  }
  
  /**
   * 해당 문장을 실행
   * @param stmtLv 문장 커서레벨
   * @throws SQLException
   */
  public int doUpdate(int stmtLv)
  throws SQLException {
    if (this.getWhere().equals("")) {
      throw new SQLException("Delete를 수행하기위한 조건문이 입력되지 않았습니다.");
    }
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    return connecter.getStatement(stmtLv).executeUpdate(this.generate());
  }
  
  public void addBatch()
  throws SQLException {
    if (this.getWhere().equals("")) {
      throw new SQLException("Update를 수행하기위한 조건문이 입력되지 않았습니다.");
    }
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
      // Negative result codes such as Statement.SUCCESS_NO_INFO add nothing, so {3,
      // SUCCESS_NO_INFO} returns 3.
      if (result[i] >= 0) cntTot += result[i];
    }
    return cntTot;
  }
  
  public void setTable(String tableName) {
    this.tableName = getIdentifier(tableName);
  }
  
  public String generate() {
    StringBuffer returnString = new StringBuffer();
    // The text of getWhere() is appended right after the table name; no space or keyword is added
    // here.
    returnString.append("DELETE FROM ").append(tableName).append(this.getWhere());
    if (this.isEncoding()) {
      try {
        // Re-decodes the KSC5601 bytes of the SQL with getCharset(). On an unsupported charset,
        // the error is logged and the unconverted SQL is returned.
        return new String(returnString.toString().getBytes("KSC5601"), this.getCharset());
      }catch (UnsupportedEncodingException ex) {
        error("제어불가능 에러:", ex);
      }
    }
    return returnString.toString();
  }

  @Override
  public String toString(){
    String returnString = null;
    StringBuffer sb = new StringBuffer();
    sb.append("\n"+"\u25A7\u25A7\u25A7\u25A7\u25A7 "+this.logTitle+" \u25A7\u25A7\u25A7\u25A7\u25A7"+"\n");
    if (this.forceStmt == null) {
      returnString = this.generate();
    }else{
      returnString = this.forceStmt;
    }
    if (this.isEncoding() && returnString != null) {
      try {
        // Reverses the generate conversion, encoding with getCharset() and decoding as KSC5601, so
        // the log reads correctly. A forced statement is converted the same way.
        returnString = new String(returnString.getBytes(this.getCharset()), "KSC5601");
      }catch (UnsupportedEncodingException ex) {
        error("제어불가능 에러:", ex);
      }
    }
    sb.append(returnString);
    return StrUtil.removeDupCRLF(sb.toString());
  }
  
  private String tableName = null;
  private String forceStmt = null;
  private Statement batchStatement = null;
  public String getForceStmt() {
    return this.forceStmt;
  }
  public void setForceStmt(String forceStmt) {
    this.forceStmt = forceStmt;
  }
  

}
