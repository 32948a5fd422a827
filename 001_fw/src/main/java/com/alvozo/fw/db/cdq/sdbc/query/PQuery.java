/*
 * Runs a stored-procedure call through a JDBC CallableStatement and keeps a SqlParamParser copy of
 * the SQL for logging. Both the statement and the parser are created in prepareCall, or in
 * setQueryFromDB, which first loads the SQL text through getQueryFromDB, so one of these must run
 * before any other method. Each inSet method binds an input value to the statement and records its
 * text in the parser. Each outSet method registers an output type and records a type marker.
 * doCall logs and executes, and the get methods then read output parameters or results from the
 * same statement.
 */
package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.QueryObject;
import com.alvozo.fw.db.cdq.sdbc.util.SqlParamParser;
import com.alvozo.fw.db.cdq.tactics.obj.BlobData;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class PQuery 
extends QueryObject
{
  public PQuery(Connector connecter) {
    super(PQuery.class);
    this.connecter = connecter;
    this.logTitle = "PROCEDURE-QUERY";
  }

  public PQuery(SimpleTx tx) {
    super(PQuery.class);
    this.connecter = tx.getConnector();
    this.logTitle = "PROCEDURE-QUERY";
  }
  
  public void setQueryFromDB(String formName)
  throws SQLException{
    queryString = this.getQueryFromDB(formName);
    // prepareCall below builds the parser again from the same text, so this parser is replaced.
    paramParser = new SqlParamParser(queryString);
    this.prepareCall(queryString);
  }
  
  public void prepareCall(String str) throws SQLException{
    queryString = str;
    paramParser = new SqlParamParser(queryString);
    callStatement = connecter.getCallableStatement(queryString);
  }
  
  public boolean doCall()
  throws SQLException {
    // Logging 처리
    if (this.isLogging()) info(this.toString());
    // Returns the JDBC execute result, which is true when the first result is a ResultSet that
    // getRSet can read.
    return callStatement.execute();
  }
  
  public void inSetInt(int index, int value)
  throws SQLException{
    callStatement.setInt(index, value);
    paramParser.setParam(index, String.valueOf(value));
  }
  
  public void inSetLong(int index, long value)
  throws SQLException{
    callStatement.setLong(index, value);
    paramParser.setParam(index, String.valueOf(value));
  }
  
  public void inSetFloat(int index, float value)
  throws SQLException{
    callStatement.setFloat(index, value);
    paramParser.setParam(index, String.valueOf(value));
  }
  
  public void inSetDouble(int index, double value)
  throws SQLException{
    callStatement.setDouble(index, value);
    paramParser.setParam(index, String.valueOf(value));
  }
  
  public void inSetString(int index, String value)
  throws SQLException{
    // Converts KSC5601 bytes to the configured charset before binding. The parser records the
    // converted text, which toString later converts back for the log. If the charset is
    // unsupported, the error is logged and the original value is bound.
    if (this.isEncoding() && value != null) {
      try {
        value = new String(value.getBytes("KSC5601"), this.getCharset());
      }catch (UnsupportedEncodingException ex) {
        error("제어불가능 에러:", ex);
      }
    }
    callStatement.setString(index, value);
    paramParser.setParam(index, value);
  }
  
  public void inSetClob(int index, String value)
  throws SQLException{
    this.inSetString(index, value);
  }
  
  /**
   * SetBlob을 쓰려면 연결끊기전 FileInputStream을 닫지 말아야 한다.
   */
  public void inSetBlob(int index, BlobData value)
  throws SQLException{
    // Binds the stream with the length from getSize(). The log records String.valueOf(value), not
    // the bytes.
    callStatement.setBinaryStream(index, value.getInputStream(), value.getSize());
    paramParser.setParam(index, String.valueOf(value));
  }    
  
  public void inSetDate(int index, Date value)
  throws SQLException{
    callStatement.setDate(index, value);
    paramParser.setParam(index, String.valueOf(value));
  }
  
  
  public void outSetInt(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.INTEGER);
    paramParser.setParam(index, "[OUT:INTEGER]");
  }
  
  public void outSetLong(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.BIGINT);
    paramParser.setParam(index, "[OUT:BIGINT]");
  }
  
  public void outSetFloat(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.FLOAT);
    paramParser.setParam(index, "[OUT:FLOAT]");
  }
  
  public void outSetDouble(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.DOUBLE);
    paramParser.setParam(index, "[OUT:DOUBLE]");
  }
  
  public void outSetString(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.VARCHAR);
    paramParser.setParam(index, "[OUT:VARCHAR]");
  }
  
  public void outSetClob(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.CLOB);
    paramParser.setParam(index, "[OUT:CLOB]");
  }
  
  public void outSetBlob(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.BLOB);
    paramParser.setParam(index, "[OUT:BLOB]");
  }
  
  public void outSetDate(int index)
  throws SQLException{
    callStatement.registerOutParameter(index, Types.DATE);
    paramParser.setParam(index, "[OUT:DATE]");
  }
  
  public void outSetCustom(int index)
  throws SQLException{
    // customType is a java.sql.Types code set through setCustomType beforehand; it starts at 0.
    callStatement.registerOutParameter(index, customType);
    paramParser.setParam(index, "[OUT:CUSTOM]");
  }
  
  public int getInt(int index)
  throws SQLException{
    return callStatement.getInt(index);
  }
  
  public long getLong(int index)
  throws SQLException{
    return callStatement.getLong(index);
  }
  
  public float getFloat(int index)
  throws SQLException{
    return callStatement.getFloat(index);
  }
  
  public double getDouble(int index)
  throws SQLException{
    return callStatement.getDouble(index);
  }
  
  public String getString(int index)
  throws SQLException{
    String result = callStatement.getString(index);
    if (this.isEncoding() && result != null)
    try {
      // Undoes the input conversion: the driver's string is encoded with getCharset() and decoded
      // as KSC5601. On an unsupported charset, the error is logged and the driver's string is
      // returned unchanged.
      result = new String(result.getBytes(this.getCharset()), "KSC5601");
    } catch (UnsupportedEncodingException ex) {
      error("제어불가능 에러:", ex);
    }
    
    return result;
  }
  
  public InputStream getBinaryStream(int index)
  throws SQLException{
    InputStream result = null;
    Blob blob;
    // A SQL NULL Blob gives a null stream rather than an exception.
    if ((blob = callStatement.getBlob(index)) != null) {
      result = blob.getBinaryStream();
    }
    return result;
  }
  
  public Date getDate(int index)
  throws SQLException{
    return callStatement.getDate(index);
  }
  
  public Object getObject(int index)
  throws SQLException{
    return callStatement.getObject(index);
  }
  
  public boolean getMoreResults()
  throws SQLException{
    // Moves to the next result of the call, which getRSet and getUpdateCount then read.
    return callStatement.getMoreResults();
  }
  
  public int getUpdateCount()
  throws SQLException{
    return callStatement.getUpdateCount();
  }
  
  public RSet getRSet()
  throws SQLException{
    ResultSet resultSet = null;
    RSet rSet;
    
    resultSet = callStatement.getResultSet();
    // The wrapper receives this query's encoding flag and charset, so both sides use the same
    // settings.
    rSet = new RSet(resultSet, true);
    rSet.setEncoding(this.isEncoding());
    rSet.setCharset(this.getCharset());
    return rSet;
  }
  
  /**
   * 로깅중 인코딩을 체크하기위한 오버라이딩
   * @return 수집된 로그
   */
  @Override
  public String toString() {
    String returnString = null;
    StringBuffer sb = new StringBuffer();
    sb.append("\n"+"\u25A7\u25A7\u25A7\u25A7\u25A7 "+this.logTitle+" \u25A7\u25A7\u25A7\u25A7\u25A7"+"\n");
    if (this.isEncoding()) {
      try {
        // The logged text is the parser's log form of the query, filled by the setParam calls made
        // in the in/out methods. If conversion fails, the error is logged and returnString stays
        // null, which StringBuffer.append writes as the text null.
        returnString = new String(paramParser.getQueryStringForLog().getBytes(this.getCharset()), "KSC5601");
      }catch (Exception ex) {
        error("쿼리 로깅중 에러:", ex);
      }
    }else{
      returnString = paramParser.getQueryStringForLog();
    }
    sb.append(returnString);
    return StrUtil.removeDupCRLF(sb.toString());
  }
  
  private CallableStatement callStatement = null;
  private String queryString = null;
  private SqlParamParser paramParser = null;
  /**
   * Output SQL type used by outSetCustom and passed to registerOutParameter unchanged.
   */
  private int customType = 0;
  
  public int getCustomType() {
    return this.customType;
  }
  public void setCustomType(int customType) {
    this.customType = customType;
  }
}
