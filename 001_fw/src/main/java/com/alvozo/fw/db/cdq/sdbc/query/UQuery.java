package com.alvozo.fw.db.cdq.sdbc.query;

import com.alvozo.fw.arch.tx.SimpleTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.WhereObject;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * UPDATE SQL문 실행 및 관련기능을 제공한다.
 *
 */
public class UQuery extends WhereObject {
	private StringBuffer values = null;

	private String tableName = null;

	private String forceStmt = null;

	private Statement batchStatement = null;

	public UQuery(Connector connecter) {
		super(UQuery.class);
		this.connecter = connecter;
		this.values = new StringBuffer();
		this.logTitle = "UPDATE-QUERY";
	}

	public UQuery(SimpleTx tx) {
		super(UQuery.class);
		this.connecter = tx.getConnector();
		this.values = new StringBuffer();
		this.logTitle = "UPDATE-QUERY";
	}

	/**
	 * 객체를 리셋한다.
	 */
	@Override
	public void clear() {
		this.tableName = null;
		this.values = new StringBuffer();

		this.forceStmt = null;

		super.clear();
	}

	/**
	 * 입력된 값들을 사용하여 생성된 SQL문을 실행하여 갱신한다.
	 */
	public int doUpdate() throws SQLException {
		Statement stmt;
		if (this.getWhere().equals("")) {
			if (this.isLogging())
				this.info(this.toString());

			throw new SQLException("Update를 수행하기위한 조건문이 입력되지 않았습니다.");
		}

		if (this.isLogging())
			this.info(this.toString());

		stmt = this.connecter.getStatement();
		return stmt.executeUpdate(this.generate());
	}

	/**
	 * 입력된 SQL문을 그대로 실행하여 갱신한다.
	 */
	public int doUpdate(String stmtStr) throws SQLException {
		Statement stmt;
		this.forceStmt = stmtStr;

		if (this.isLogging())
			this.info(this.toString());

		stmt = this.connecter.getStatement();
		return stmt.executeUpdate(this.forceStmt);
	}

	/**
	 * 입력된 값들을 사용하여 생성된 SQL문을 실행하여 갱신한다.
	 */
	public int doUpdate(int stmtLv) throws SQLException {
		Statement stmt;
		if (this.getWhere().equals("")) {
			throw new SQLException("Update를 수행하기위한 조건문이 입력되지 않았습니다.");
		}

		if (this.isLogging())
			this.info(this.toString());

		stmt = this.connecter.getStatement(stmtLv);
		return stmt.executeUpdate(this.generate());
	}

	/**
	 * 입력된 값들을 사용하여 수정SQL문을 쿼리스택에 추가한다.
	 */
	public void addBatch() throws SQLException {
		if (this.getWhere().equals("")) {
			throw new SQLException("Update를 수행하기위한 조건문이 입력되지 않았습니다.");
		}

		if (this.isLogging())
			this.info(this.toString());

		if (this.batchStatement == null) {
			this.batchStatement = this.connecter.getStatement();
		}

		this.batchStatement.addBatch(this.generate());

		this.clear();
	}

	/**
	 * 입력된 SQL문을 쿼리스택에 추가한다.
	 */
	public void addBatch(String stmtStr) throws SQLException {
		this.forceStmt = stmtStr;

		if (this.isLogging())
			this.info(this.toString());

		if (this.batchStatement == null) {
			this.batchStatement = this.connecter.getStatement();
		}

		this.batchStatement.addBatch(this.forceStmt);

		this.clear();
	}

	/**
	 * 기선언된 Batch로 등록된 건을 일괄 실행한다.
	 */
	public int doBatch() throws SQLException {
		int cntTot = 0;

		if (this.batchStatement == null) {
			throw new SQLException("Batch로 등록된 건이 존재하지 않습니다.");
		}

		int[] result = this.batchStatement.executeBatch();

		for (int i = 0; i < result.length; i++) {
			if (result[i] > 0)
				cntTot += result[i];
		}

		return cntTot;
	}

	/**
	 * 이 객체에서 사용되는 테이블을 지정을 위한 메소드
	 *
	 * @param tableName
	 *            테이블명
	 */
	public void setTable(String tableName) {
		this.tableName = getIdentifier(tableName);
	}

	/**
	 * 입력된 데이타의 특수문자를 처리후 필드명과 값을 이 객체에 UPDATE를 위한 데이타로 추가한다.(홑따움표 자동추가, 특수문자 자동처리)
	 *
	 * @param field
	 *            필드명
	 * @param value
	 *            값
	 */
	public void addValue(String field, String value) {
		this.addValue(field, value, false);
	}

	/**
	 * 입력된 데이타의 특수문자를 처리후 필드명, 값, 값플래그를 이 객체에 UPDATE를 위한 데이타로 추가한다.
	 *
	 * @param field
	 *            필드명
	 * @param value
	 *            값
	 * @param rawFlag
	 *            특수문자처리제외(TRUE:특수문자 및 "'"(홑따움표) 자동추가 제외, FALSE:예약문자 및 "'"자동추가)
	 */
	public void addValue(String field, String value, boolean rawFlag) {
		if (value == null)
			return;

		if (rawFlag == false) {
			this.values.append(getIdentifier(field)).append("='");
			this.values.append(StrUtil.escape(value)).append("',");
		} else {
			if (value.equals(""))
				return;

			this.values.append(getIdentifier(field)).append("=");
			this.values.append(value).append(",");
		}
	}

	/**
	 * 현재 객체의 내용을 사용하여 UPDATE SQL문을 생성한다.
	 */
	public String generate() {
		StringBuffer returnString = new StringBuffer();

		returnString.append("UPDATE ").append(this.tableName).append("\nSET ").append(this.getValues())
				.append(this.getWhere());

		if (this.isEncoding()) {
			try {
				return new String(returnString.toString().getBytes("KSC5601"), this.getCharset());
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		}

		return returnString.toString();
	}

	/**
	 * 현재 객체의 내용을 사용하여 UPDATE SQL문 작성을 위한 필드명,값리스트를 반환한다.
	 */
	public String getValues() {
		if (this.values.length() == 0) {
			return "";
		}

		return this.values.substring(0, this.values.length() - 1).toString();
	}

	/**
	 * 쿼리문장을 리턴한다.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(new StringBuilder("\n▧▧▧▧▧ ").append(this.logTitle).append(" ▧▧▧▧▧\n").toString());
		String returnString = null;

		if (this.forceStmt == null) {
			returnString = this.generate();
		} else {
			returnString = this.forceStmt;
		}

		if (this.isEncoding() && returnString != null) {
			try {
				returnString = new String(returnString.getBytes(this.getCharset()), "KSC5601");
			} catch (UnsupportedEncodingException e) {
				this.error("제어불가능 에러:", e);
			}
		}

		sb.append(returnString);

		return StrUtil.removeDupCRLF(sb.toString());
	}

	public String getForceStmt() {
		return this.forceStmt;
	}

	public void setForceStmt(String forceStmt) {
		this.forceStmt = forceStmt;
	}
}
