package com.alvozo.fw.db.cdq.sdbc.obj;

import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.ff.conf.BaseConfig;

import java.sql.SQLException;

public class QueryObject extends EncodeObject {
	// Connection Object
	protected Connector connecter= null;
	protected boolean isLogging = true;
	protected String logTitle = null;
	protected boolean ignoreNullString = true;

	long startTime = 0;

	public QueryObject(Class clazz) {
		super(clazz);

		// 널String 무시여부
		ignoreNullString = BaseConfig.getInstance().getBoolean("db.cdq.sdbc.ignoreNullString", true);
		// 쿼리출력 여부
		isLogging = BaseConfig.getInstance().getBoolean("db.cdq.sdbc.logQueryString", true);
		startTime = System.currentTimeMillis();
	}

	/** Returns the query. */
	public String getQueryFromDB(String queryId) throws SQLException {
		String rtnStr = null;
		RSet rs = null;
		try {
			// make a query object.
			RQuery query = new RQuery(connecter);
			query.setLogging(false);
			query.addQuery("SELECT QUERY_STMT");
			query.addQuery("FROM CNI_QUERY");
			query.addWhere("QUERY_ID", queryId);

			// excute a query object.
			rs = query.doQuery();
			if (rs.next()) {
				rtnStr = rs.get("QUERY_STMT");
			} else {
				throw new SQLException("쿼리문을 가져오는데 실패했습니다.("+queryId + ")");
			}
			rs.close();
		} catch(Exception ignore) {
			throw new SQLException("쿼리문을 가져오는데 실패했습니다.("+queryId + ")");
		} finally {
			if (rs != null) try {rs.close();} catch(SQLException ignored) {}
			connecter.closeStmts();
		}

		return rtnStr;
	}

	/** Returns the isLogging. */
	public boolean isLogging() {
		return isLogging;
	}

	/** Sets the isLogging. */
	public void setLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}

	/** Returns the ignoreNullString. */
	public boolean isIgnoreNullString() {
		return ignoreNullString;
	}

	/**
	 * Sets the ignoreNullString.
	 * @param ignoreNullString the ignoreNullString to set
	 */
	public void setIgnoreNullString(boolean ignoreNullString) {
		this.ignoreNullString = ignoreNullString;
	}

	/** Returns the value converting for identifier. */
	public String getIdentifier(String value) {
		if (value == null) return null;
		return value;
	}

	/** Returns the logTitle. */
	public String getLogTitle() {
		return logTitle;
	}

	/** Sets the logTitle. */
	public void setLogTitle(String logTitle) {
		this.logTitle = logTitle;
	}

	public void finish() {
		connecter.closeStmts();
		debug("Query 처리시간 : " + (System.currentTimeMillis() - startTime)
									+ " msec.");
		startTime = System.currentTimeMillis();
	}

}
