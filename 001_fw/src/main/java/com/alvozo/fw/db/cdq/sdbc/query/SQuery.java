package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.PagingObject;
import com.alvozo.fw.db.cdq.sdbc.util.SqlParamParser;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * <b>PreparedStatement 질의 실행 클래스.</b><br>
 * <p>
 * 입력된 질의문에 PreparedStatement를 사용하여 질의를 수행한다.
 *
 */
public class SQuery extends PagingObject {
	private String sqlText = null;

	private boolean sqlEncoded = false;

	private SqlParamParser paramParser = null;

	private PreparedStatement statement = null;

	private int batchCount = 0;
	// 생성자
	public SQuery(Connector connecter) {
		super(SQuery.class);
		this.connecter = connecter;
		this.logTitle = "STATIC-QUERY";
	}

	// 생성자
	public SQuery(SimpleTx tx) {
		super(SQuery.class);
		this.connecter = tx.getConnector();
		this.logTitle = "STATIC-QUERY";
	}

	/**
	 * StaticQuery의 질의문을 지정한다.
	 */
	public void setQuery(String queryStr) throws SQLException {
		this.sqlEncoded = this.isEncoding() && queryStr != null;
		if (this.isEncoding() && queryStr != null) {
			try {
				this.sqlText = new String(queryStr.getBytes("KSC5601"), this.getCharset());
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		} else {
			this.sqlText = queryStr;
		}

		this.paramParser = new SqlParamParser(this.sqlText);
		this.statement = this.connecter.getPreparedStatement(this.sqlText);
	}

	/**
	 * 입력된 질의문을 전체건수 질의문으로 변환하여 지정한다.
	 *
	 * @param queryStr
	 *            질의문
	 */
	public void setTotalQuery(String queryStr) throws SQLException {
		queryStr = this.getTotalQuery(queryStr);
		this.sqlEncoded = this.isEncoding() && queryStr != null;
		if (this.isEncoding() && queryStr != null) {
			try {
				this.sqlText = new String(queryStr.getBytes("KSC5601"), this.getCharset());
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		} else {
			this.sqlText = queryStr;
		}

		this.paramParser = new SqlParamParser(this.sqlText);
		this.statement = this.connecter.getPreparedStatement(this.sqlText);
	}

	/**
	 * 입력된 질의문을 페이징 질의문으로 변환하여 지정한다.
	 *
	 * @param queryStr
	 *            질의문
	 */
	public void setPagingQuery(String queryStr) throws SQLException {
		queryStr = this.getPagingQuery(queryStr);
		this.sqlEncoded = this.isEncoding() && queryStr != null;
		if (this.isEncoding() && queryStr != null) {
			try {
				this.sqlText = new String(queryStr.getBytes("KSC5601"), this.getCharset());
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		} else {
			this.sqlText = queryStr;
		}

		this.paramParser = new SqlParamParser(this.sqlText);
		this.statement = this.connecter.getPreparedStatement(this.sqlText);
	}

	/**
	 * 지정된 SQLID의 쿼리문을 DB에서 Fetch하여 쿼리객체를 초기화한다.
	 *
	 * @param formName
	 *            SQLID
	 */
	public void setQueryFromDB(String formName) throws SQLException {
		this.setQuery(this.getQueryFromDB(formName));
	}

	/**
	 * 입력된 쿼리문에 대한 처리를 수행한다.
	 */
	public void setQuery() throws SQLException {
		if (this.isEncoding() && this.sqlText != null && !this.sqlEncoded) {
			try {
				this.sqlText = new String(this.sqlText.getBytes("KSC5601"), this.getCharset());
				this.sqlEncoded = true;
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		}

		this.paramParser = new SqlParamParser(this.sqlText);
		this.statement = this.connecter.getPreparedStatement(this.sqlText);
	}

	/**
	 * 질의문의 ?XXX 형태 변수를 입력된 값으로 치환한다.
	 *
	 * @param param
	 *            ?XXX
	 * @param value
	 *            값
	 */
	public void setParam(String param, String value) {
		if (this.sqlText == null)
			return;

		if (param.charAt(0) != '?')
			return;

		// Text converted in setQuery(String) is not converted again, so the value is converted here.
		if (this.sqlEncoded && value != null) {
			try {
				value = new String(value.getBytes("KSC5601"), this.getCharset());
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		}

		param = new StringBuilder("\\").append(param).toString();
		this.sqlText = this.sqlText.replaceAll(param, Matcher.quoteReplacement(value));
	}

	/**
	 * 쿼리문의 변수에 대한 입력처리를 수행한다.
	 *
	 * @param idx
	 *            인덱스
	 * @param value
	 *            데이타
	 */
	public void setString(int idx, String value) throws SQLException {
		if (this.isEncoding() && value != null) {
			try {
				value = new String(value.getBytes("KSC5601"), this.getCharset());
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		}

		if (value != null && this.ignoreNullString && value.equals(""))
			value = null;

		this.statement.setString(idx, value);
		this.paramParser.setParam(idx, value);
	}

	/**
	 * 쿼리문의 변수에 대한 입력처리를 수행한다.
	 *
	 * @param idx
	 *            인덱스
	 * @param value
	 *            데이타
	 */
	public void setInt(int idx, int value) throws SQLException {
		this.paramParser.setParam(idx, String.valueOf(value));
		this.statement.setInt(idx, value);
	}

	/**
	 * 쿼리문의 변수에 대한 입력처리를 수행한다.
	 *
	 * @param idx
	 *            인덱스
	 * @param value
	 *            데이타
	 */
	public void setDouble(int idx, double value) throws SQLException {
		this.paramParser.setParam(idx, String.valueOf(value));
		this.statement.setDouble(idx, value);
	}

	/**
	 * 쿼리문의 변수에 대한 입력처리를 수행한다.
	 *
	 * @param idx
	 *            인덱스
	 * @param value
	 *            데이타
	 */
	public void setLong(int idx, long value) throws SQLException {
		this.paramParser.setParam(idx, String.valueOf(value));
		this.statement.setLong(idx, value);
	}

	/**
	 * 쿼리문의 변수에 대한 입력처리를 수행한다.
	 *
	 * @param idx
	 *            인덱스
	 * @param is
	 *            입력스트림
	 * @param size
	 *            크기
	 */
	public void setBinaryStream(int idx, InputStream is, int size) throws SQLException {
		this.paramParser.setParam(idx, "[STREAM]");
		this.statement.setBinaryStream(idx, is, size);
	}

	/**
	 * 쿼리문의 변수에 대한 입력처리를 수행한다.
	 *
	 * @param idx
	 *            인덱스
	 * @param is
	 *            입력스트림
	 * @param size
	 *            크기
	 */
	public void setAsciiStream(int idx, InputStream is, int size) throws SQLException {
		this.paramParser.setParam(idx, "[STREAM]");
		this.statement.setAsciiStream(idx, is, size);
	}

	/**
	 * 기선언된 SQuery를 통해 전체질의문을 수행한다.
	 */
	public void doTotalQuery() throws SQLException {
		ResultSet rSet = null;
		if (this.isPaging) {
			try {
				rSet = this.statement.executeQuery();
				if (rSet.next()) {
					this.pgRowTot = rSet.getInt("cnt");
				} else {
					this.pgRowTot = 0;
				}
			} catch (SQLException e) {
				this.debug(StrUtil.removeDupCRLF(new StringBuilder("\n▧▧▧▧▧ ").append(this.logTitle)
						.append(" ▧▧▧▧▧\n").append(this.toString()).toString()));
				throw e;
			} finally {
				if (rSet != null) {
					rSet.close();
				}
			}

			this.pgSetTot = this.pgRowTot / this.pgSize;
			if (this.pgRowTot % this.pgSize > 0)
				this.pgSetTot++;

			if (this.pgNo > this.pgSetTot || this.pgNo == -1)
				this.pgNo = this.pgSetTot;

			if (this.pgNo < 1)
				this.pgNo = 1;

			this.pgIdxF = ((this.pgNo - 1) * this.pgSize) + 1;
			this.pgIdxT = this.pgIdxF + this.pgSize - 1;

			this.debug("▧▧▧▧▧ 페이징 처리 정보 ▧▧▧▧▧");
			this.debug(new StringBuilder("총 질의결과행수    : ").append(this.pgRowTot).toString());
			this.debug(new StringBuilder("총 페이지수        : ").append(this.pgSetTot).toString());
			this.debug(new StringBuilder("페이지당 행수      : ").append(this.pgSize).toString());
			this.debug(new StringBuilder("대상페이지번호     : ").append(this.pgNo).toString());
			this.debug(new StringBuilder("페이지시작행번호   : ").append(this.pgIdxF).toString());
			this.debug(new StringBuilder("페이지종료행번호   : ").append(this.pgIdxT).toString());
		}
	}

	public ArrayList doMultiQuery() throws SQLException {
		ArrayList multiResult = new ArrayList();
		ResultSet rSet = null;
		RSet rSetReturn = null;

		boolean hasResults = false;

		if (this.isLogging())
			this.info(this.toString());

		hasResults = this.statement.execute();

		do {
			if (hasResults) {
				rSet = this.statement.getResultSet();

				rSetReturn = new RSet(rSet, true);
				rSetReturn.setEncoding(this.isEncoding());
				rSetReturn.setCharset(this.getCharset());

				multiResult.add(rSetReturn);
			}

			// The result sets already listed stay open for the caller.
			hasResults = this.statement.getMoreResults(Statement.KEEP_CURRENT_RESULT);
		} while (hasResults || this.statement.getUpdateCount() != -1);

		return multiResult;
	}

	/**
	 * 기선언된 SQuery를 통해 질의문을 수행한다.
	 */
	public RSet doQuery() throws SQLException {
		ResultSet rSet = null;
		RSet rSetReturn = null;

		if (this.isLogging())
			this.info(this.toString());

		if (this.isPaging) {
			rSet = this.statement.executeQuery();

			rSetReturn = new RSet(rSet, false);
			rSetReturn.setPrePaging(true);
			rSetReturn.setPgNo(this.pgNo);
			rSetReturn.setPgRowTot(this.pgRowTot);
			rSetReturn.setPgSetTot(this.pgSetTot);
			rSetReturn.setPgSize(this.pgSize);

			rSetReturn.setEncoding(this.isEncoding());
			rSetReturn.setCharset(this.getCharset());
		} else {
			rSet = this.statement.executeQuery();

			rSetReturn = new RSet(rSet, true);
			rSetReturn.setEncoding(this.isEncoding());
			rSetReturn.setCharset(this.getCharset());
		}

		return rSetReturn;
	}

	/**
	 * 기선언된 SQuery의 Execute를 통해 질의문을 수행한다.
	 */
	public RSet doExecute() throws SQLException {
		RSet rSetReturn = null;

		if (this.isLogging())
			this.info(this.toString());

		if (this.statement.execute()) {
			rSetReturn = new RSet(this.statement.getResultSet(), true);
			rSetReturn.setEncoding(this.isEncoding());
			rSetReturn.setCharset(this.getCharset());
		}

		return rSetReturn;
	}

	/**
	 * 기선언된 SQuery를 통해 갱신을 수행한다.
	 */
	public int doUpdate() throws SQLException {
		if (this.isLogging())
			this.info(this.toString());

		return this.statement.executeUpdate();
	}

	/**
	 * 기선언된 SQuery를 Batch로 등록한다.
	 */
	public void addBatch() throws SQLException {
		this.statement.addBatch();
		this.batchCount++;
		this.paramParser = new SqlParamParser(this.sqlText);
	}

	/**
	 * 기선언된 Batch로 등록된 건을 일괄 실행한다.
	 */
	public int[] doBatch() throws SQLException {
		if (this.statement == null) {
			throw new SQLException("Batch로 등록된 건이 존재하지 않습니다.");
		}
		this.info(new StringBuilder("*BATCH EXECUTE* [").append(this.batchCount).append(" Total Querys]").toString());
		return this.statement.executeBatch();
	}

	/**
	 * 질의문을 문자열 형태로 반환한다.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(new StringBuilder("\n▧▧▧▧▧ ").append(this.logTitle).append(" ▧▧▧▧▧\n").toString());

		String returnString = null;

		if (this.isEncoding()) {
			try {
				returnString = new String(this.paramParser.getQueryStringForLog().getBytes(this.getCharset()), "KSC5601");
			} catch (Exception e) {
				this.error("쿼리 로깅중 에러:", e);
			}
		} else
			returnString = this.paramParser.getQueryStringForLog();

		sb.append(returnString);
		return StrUtil.removeDupCRLF(sb.toString());
	}

	@Override
	public void setDbKind(int dbKind) {
		super.setDbKind(dbKind);
	}

	@Override
	public void setPaging(String pageNo, String pageSize) throws SQLException {
		super.setPaging(pageNo, pageSize);
	}

	/**
	 * 이 SQuery 객체가 가지고 있는 JDBC객체를 가져온다. 이 객체는 JDBC의 Preparedstatement객체이며, PreparedStatement에서 제공되는 기능을 사용할 수 있다. 필요시
	 * Query객체의 기능을 상속받아 새로운 기능을 개발하는데 사용할 수 있다.
	 *
	 * @return PreparedStatement Object
	 */
	public PreparedStatement getStmt() {
		return this.statement;
	}
}
