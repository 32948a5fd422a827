/*
 * Turns a page request into SQL. setPaging stores a 1-based page number and page size and marks
 * the object as paging. getTotalQuery wraps a query so that it counts its rows, and getPagingQuery
 * wraps it so that it fetches one page in the dialect chosen by dbKind. The page window is read
 * from pgIdxF and pgIdxT, so those must hold the wanted first and last row numbers before
 * getPagingQuery is called.
 */
package com.alvozo.fw.db.cdq.sdbc.obj;

import com.alvozo.fw.ff.util.StrUtil;

import java.sql.SQLException;

public class PagingObject extends QueryObject {
	// paging seg
    protected boolean isPaging         = false;		// paging 여부
    protected int     pgSize		   = 0;         // 페이지 사이즈
    protected int     pgNo             = 0;         // 페이지 번호
    protected int     pgSetTot         = 0;         // total Page Set Count
    protected int     pgRowTot		   = 0;         // total row count
    /**
     * Inclusive 1-based row numbers of the first and last row of the page, as getPagingQuery reads
     * them.
     */
    protected int     pgIdxF           = 0;
    protected int     pgIdxT           = 0;
    /**
     * Chooses the SQL dialect in getPagingQuery; the codes are listed there.
     */
    protected int 	  dbKind		   = 0;			// db 종류

	public PagingObject(Class clazz) {
		super(clazz);
	}

	/** Sets the paging. */
	protected void setPaging(String pgNo, String pgSize) throws SQLException {
		try {
			// Blank values fall back to page 1 and size 1, and text that isn't an integer becomes
			// an SQLException. Example: ("", "20") gives page 1 of 20 rows.
			if (StrUtil.isEmpty(pgNo)) pgNo = "1";
			if (StrUtil.isEmpty(pgSize)) pgSize = "1";
			this.setPaging(Integer.parseInt(pgNo), Integer.parseInt(pgSize));
		} catch (java.lang.NumberFormatException e) {
			throw new SQLException("요청된 페이지 정보가 올바르지 않습니다.");
		}
	}

	/** Sets the paging. */
	protected void setPaging(int pgNo, int pgSize) throws SQLException {
		// Values below 1 are raised to 1, so (0, -5) stores page 1 of size 1.
		if (pgNo < 1) pgNo = 1;
		if (pgSize < 1) pgSize = 1;
		this.pgNo = pgNo;
		this.pgSize = pgSize;
		this.isPaging = true;
	}

	/** Returns the pgRowTot. */
	protected int getPgRowTot() throws SQLException {
		// Returning -1 lets callers tell that no paging was set apart from a real count of 0.
		if (!isPaging) return -1;
		return pgRowTot;
	}

	/** Returns the pgSetTot. */
	protected int getPgSetTot() throws SQLException {
		if (!isPaging) return -1;
		return pgSetTot;
	}

	/** Returns the pgNo. */
	protected int getPgNo() throws SQLException {
		if (!isPaging) return -1;
		return pgNo;
	}

	/** Returns the pgSize. */
	protected int getPgSize() throws SQLException {
		if (!isPaging) return -1;
		return pgSize;
	}

	/** Returns the dbKind. */
	protected int getDbKind() {
		return dbKind;
	}

	/** Sets the dbKind. */
	protected void setDbKind(int dbKind) {
		this.dbKind = dbKind;
	}

	/** 토탈로우수를 계산하기 위한 쿼리문을 리턴한다. */
	protected String getTotalQuery(String orgQueryString) {
		StringBuffer buf = new StringBuffer();
		// The original query becomes a derived table, which needs an alias. Example: SELECT a FROM
		// t becomes SELECT count(*) as cnt FROM ( SELECT a FROM t ) TARGETQUERY.
		buf.append("SELECT count(*) as cnt FROM ( ")
		   .append(orgQueryString)
		   .append(" ) TARGETQUERY");
		return buf.toString();
	}

	/** Returns the pagingQuery. */
	protected String getPagingQuery(String orgQueryString) {
		StringBuffer buf = new StringBuffer();
		// Without paging, and for any dbKind that no case handles, the result is an empty string,
		// not the original query.
		if (isPaging) {
			switch (dbKind) {
				// 0:일반 1:오라클 2:테라 3:DB2 4:구버전DB2 5:MySQL 6:Cubrid 7:Altibase 8:Tajo
				case 1 :
				case 6 :
				case 7 :
				case 8 : {
					// rownum is taken in the middle query, after the original ordering, and
					// filtered in the outer query; with pgIdxF 11 and pgIdxT 20 it keeps rows 11
					// to 20.
					String TAC = "TACTICS_PAGE_VIEW_A";
					String TBC = "TACTICS_PAGE_VIEW_B";
					String RNUM = "TACTICS_ROWNUM";
					buf.append("SELECT * FROM (\n");
					buf.append("SELECT ").append(TAC).append(".*, rownum ").append(RNUM).append(" FROM (\n");
					buf.append(orgQueryString).append(") ").append(TAC).append("\n");
					buf.append(") ").append(TBC).append(" WHERE ").append(TBC).append(".").append(RNUM).append(" >=  ").append(pgIdxF)
					   .append(" and ").append(TBC).append(".").append(RNUM).append(" <= ").append(pgIdxT);
					break;
				}
				case 0 :
				case 2 : {
					// The query is returned unchanged here, so every row comes back.
					buf.append(orgQueryString);
					break;
				}
				case 3 : {
					String TAC = "TACTICS_PAGE_VIEW_A";
					String TBC = "TACTICS_PAGE_VIEW_B";
					String RNUM = "TACTICS_ROWNUM";
					buf.append("SELECT * FROM (\n");
					// ROW_NUMBER() OVER (ORDER BY 1) numbers the rows in place of rownum, and WITH
					// UR runs the query at uncommitted-read isolation.
					buf.append("SELECT ").append(TAC).append(".*, ROW_NUMBER() OVER (ORDER BY 1) as ").append(RNUM).append(" FROM (\n");
					buf.append(orgQueryString).append(") ").append(TAC).append("\n");
					buf.append(") ").append(TBC).append(" WHERE ").append(TBC).append(".").append(RNUM).append(" >=  ").append(pgIdxF)
					   .append(" and ").append(TBC).append(".").append(RNUM).append(" <= ").append(pgIdxT)
					   .append(" WITH UR");
					break;
				}
				case 4 : {
					String TAC = "TACTICS_PAGE_VIEW_A";
					String TBC = "TACTICS_PAGE_VIEW_B";
					String RNUM = "TACTICS_ROWNUM";
					buf.append("SELECT * FROM (\n");
					buf.append("SELECT ").append(TAC).append(".*, ROW_NUMBER() OVER (ORDER BY 1) as ").append(RNUM).append(" FROM (\n");
					buf.append(orgQueryString).append(") ").append(TAC).append("\n");
					buf.append(") ").append(TBC).append(" WHERE ").append(TBC).append(".").append(RNUM).append(" >=  ").append(pgIdxF)
					   .append(" and ").append(TBC).append(".").append(RNUM).append(" <= ").append(pgIdxT);
					// Same window as kind 3 but without WITH UR, plus an explicit order on the row
					// number so the page comes back in sequence.
					buf.append("\nORDER BY ").append(RNUM).append(" ASC");
					break;
				}
				case 5 : {
					// String : query LIMIT offSet, rowCount
					buf.append(orgQueryString);
					// The offset is zero-based, so pgIdxF 11 with pgSize 10 gives LIMIT 10,10; the
					// count comes from pgSize, not pgIdxT.
					buf.append("\nLIMIT ").append(pgIdxF-1).append(",").append(pgSize);
					break;
				}
				case 9 : {
					// String : query LIMIT rowCount OFFSET offSet
					buf.append(orgQueryString);
					// Same window written as LIMIT count OFFSET offset: pgIdxF 11 and pgSize 10
					// give LIMIT 10 OFFSET 10.
					buf.append("\nLIMIT ").append(pgSize).append(" OFFSET ").append(pgIdxF-1);
					break;
				}
			}			
		}
		return buf.toString();
	}

}
