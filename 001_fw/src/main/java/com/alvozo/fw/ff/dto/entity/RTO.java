package com.alvozo.fw.ff.dto.entity;

import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;

import java.sql.SQLException;

/**
 * <pre>
 *     Title: Result Thread Object
 *  Describe: 커서(SQuery)와 결과셋(RSet) 리소스를 함께 보관하는 객체 정의
 * </pre>
 */
public class RTO {
	SQuery cursor = null;
	RSet rSet = null;
	
	public RTO(SQuery cursor, RSet rSet) {
		this.cursor = cursor;
		this.rSet = rSet;
	}
	
	public SQuery getCursor() {
		return cursor;
	}

	public void setCursor(SQuery cursor) {
		this.cursor = cursor;
	}

	public RSet getRSet() {
		return rSet;
	}

	public void setRSet(RSet rSet) {
		this.rSet = rSet;
	}
	
	/**
	 * 보유 리소스를 종료하는 기능
	 */
	public void close() {
		// The result set is closed before its statement, and the finally block still closes the
		// statement if closing the result set throws. Failures are only printed, so close() never
		// throws SQLException.
		try {
			if(rSet!=null) rSet.close();
		} catch (SQLException e) { 
			e.printStackTrace();
		} finally {
			if(cursor!=null && cursor.getStmt()!=null) {
				try { cursor.getStmt().close(); } catch (SQLException e) { 
					e.printStackTrace();
				}
			}
		}
	}
	
	
}
