/*
 * Queues raw SQL strings on one JDBC Statement and runs them together. addBatch logs the string,
 * creates the Statement from the connector on first use, adds the string and counts it. doBatch
 * executes everything queued, resets the count and sums the reported row counts. The Statement is
 * kept after doBatch, so later addBatch calls reuse it. toString builds the log text from whatever
 * currentStmt holds.
 */
package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.QueryObject;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;

public class BQuery
extends QueryObject {
  
	public BQuery(Connector connecter) {
    super(BQuery.class);
    this.connecter = connecter;
    this.logTitle = "BATCH-QUERY";
  }
  
  public BQuery(SimpleTx tx) {
    super(BQuery.class);
    this.connecter = tx.getConnector();
    this.logTitle = "BATCH-QUERY";
  }
  
  
  public void clear() {
    currentStmt = null;
  }
  
  /**
   * 해당 문장을 Batch에 등록
   * @param stmtStr 등록하고자 하는 문장
   * @exception SQLException
   */
  public void addBatch(String stmtStr)
  throws SQLException {
    currentStmt = stmtStr;
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    if (statement == null) {
      // 문장객채 생성
      statement = connecter.getStatement();
    }
    statement.addBatch(currentStmt);
    this.batchCount ++;
    // This runs after logging, so the log shows the statement. Until a new statement is set,
    // toString prints *NO QUERY*.
    this.clear();
  }
  
  public int doBatch()
  throws SQLException {
    // Also thrown when doBatch is called before any addBatch.
    if (statement == null){
      throw new SQLException("Batch로 등록된 건이 존재하지 않습니다.");
    }
    info("*BATCH EXECUTE* ["+this.batchCount+" Querys]");
    int[] result = statement.executeBatch();
    this.batchCount = 0;
    int cntTot = 0;
    for (int i = 0; i < result.length; i++) {
      // Negative codes such as Statement.SUCCESS_NO_INFO are skipped, so results {2,
      // SUCCESS_NO_INFO, 3} return 5.
      if (result[i] >= 0) cntTot += result[i];
    }
    return cntTot;
  }
  
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("\n"+"\u25A7\u25A7\u25A7\u25A7\u25A7 "+this.logTitle+" \u25A7\u25A7\u25A7\u25A7\u25A7"+"\n");
    String returnString = null;
    if (currentStmt == null) {
      returnString = "*NO QUERY*";
    }else{
      returnString = currentStmt;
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
  
  public String getForceStmt() {
    return currentStmt;
  }
  public void setForceStmt(String forceStmt) {
    currentStmt = forceStmt;
  }

  // 현재 문장
  private String currentStmt = null;
  // 문장 객채
  private Statement statement = null;
  // Batch로 등록된 문장 수
  private int batchCount = 0;
  
}
