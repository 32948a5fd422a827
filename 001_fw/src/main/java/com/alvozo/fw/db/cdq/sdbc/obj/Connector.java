/*
 * Wraps one JDBC connection and keeps every statement it hands out in four lists, so one
 * closeStmts call can close them all at the end of a unit of work. Plain statements and the SS set
 * are pooled by 1-based level, and asking again for an existing level returns the same object.
 * Prepared and callable statements are created new on each call and are only tracked. The usual
 * order is to take statements, do the work, commit or rollback, then call closeStmts or closeAll,
 * which closes the statements before the connection.
 */
package com.alvozo.fw.db.cdq.sdbc.obj;

import com.alvozo.fw.ff.log.CommonLog;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class Connector extends CommonLog {

	// 트랜젝션 개념을 가진 conn임.
	Connection connection = null;
	/**
	 * Prepared and callable statements are kept here and in the next list only so that closeStmts
	 * can close them; they are never handed out a second time.
	 */
	ArrayList callableStatements = new ArrayList();
	ArrayList preparedStatements = new ArrayList();
	/**
	 * Position i holds the statement of level i+1. A new statement is always appended, so its
	 * level is the list size after the add.
	 */
	ArrayList statements = new ArrayList();
	/**
	 * A second pool with the same level rules as statements, so levels in the two pools never
	 * refer to the same object.
	 */
	ArrayList statementsSS = new ArrayList();
	/**
	 * Start of the interval that checkTime reports, in epoch milliseconds.
	 */
	long lastCheckTime = 0;

	public Connector(Connection conn) {
		super(Connector.class);

		this.connection = conn;
		lastCheckTime = System.currentTimeMillis();
	}

	/** Returns the connection. */
	public Connection getConnection() {
		return connection;
	}

	/** Sets the nonTransaction. */
	public void setNonTransaction() throws SQLException {
		// Turns on auto-commit so each statement commits by itself; JDBC lets a driver throw from
		// commit and rollback while auto-commit is on.
		connection.setAutoCommit(true);
	}

	/** Commit the connection. */
	public void commit() throws SQLException {
		connection.commit();
	}

	/** Rollback the connection. */
	public void rollback() throws SQLException {
		connection.rollback();
	}

	/** Returns the prepared statement. */
	public PreparedStatement getPreparedStatement(String queryStr) throws SQLException {
		PreparedStatement stmt = connection.prepareStatement(queryStr);
		// The logged number is the statement's 1-based position in the list.
		preparedStatements.add(stmt);
		debug("PreparedStatement [" + preparedStatements.size() + "] 신규생성");
		return stmt;
	}

	/** Returns a prepared statement of the given result set type and concurrency. */
	public PreparedStatement getPreparedStatement(String queryStr, int resultSetType, int resultSetConcurrency) throws SQLException {
		PreparedStatement stmt = connection.prepareStatement(queryStr, resultSetType, resultSetConcurrency);
		preparedStatements.add(stmt);
		debug("PreparedStatement [" + preparedStatements.size() + "] 신규생성");
		return stmt;
	}

	/** Returns the callable statement. */
	public CallableStatement getCallableStatement(String queryStr) throws SQLException {
		CallableStatement stmt = connection.prepareCall(queryStr);
		callableStatements.add(stmt);
		debug("CallableStatement [" + callableStatements.size() + "] 신규생성");
		return stmt;
	}

	/** Returns a statement. */
	public Statement getStatement() throws SQLException {
		// Passing the current size as the level reuses the most recently created statement,
		// whatever its type and concurrency. With an empty list the level is 0, so a first
		// forward-only, read-only statement is made.
		return getStatement(statements.size()
				,ResultSet.TYPE_FORWARD_ONLY ,ResultSet.CONCUR_READ_ONLY);
	}

	/** Returns a statement. */
	public Statement getStatement(int statementLevel) throws SQLException {
		return getStatement(statementLevel
				,ResultSet.TYPE_FORWARD_ONLY ,ResultSet.CONCUR_READ_ONLY);
	}

	public Statement getStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		// reusableLevel returns 0 when the last statement has other result set settings, which
		// forces a new statement instead of returning one of the wrong kind.
		return getStatement(reusableLevel(statements, resultSetType, resultSetConcurrency), resultSetType, resultSetConcurrency);
	}

	public Statement getStatement(int statementLevel, int resultSetType, int resultSetConcurrency) throws SQLException {
		Statement stmt = null;
		// Reuse happens only when 1 <= level <= size and that slot is non-null; every other case
		// creates a statement and appends it. Example: with two pooled statements, level 2 returns
		// the second, and level 5 creates a third, which then answers to level 3, not 5. On reuse
		// the type and concurrency arguments are ignored.
		if (statementLevel >0) {
			if (statements.size() >0) {
				if (statements.size() > statementLevel-1) {
					if (statements.get(statementLevel -1)!=null) {
						stmt = (Statement)statements.get(statementLevel -1);
						debug("Statement [" + statementLevel + "] 재사용");
					} else {
						stmt = connection.createStatement(resultSetType, resultSetConcurrency);
						statements.add(stmt);
						debug("Statement [" + statements.size() + "] 신규생성");
					}
				} else {
					stmt = connection.createStatement(resultSetType, resultSetConcurrency);
					statements.add(stmt);
					debug("Statement [" + statements.size() + "] 신규생성");
				}
			} else {
				stmt = connection.createStatement(resultSetType, resultSetConcurrency);
				statements.add(stmt);
				debug("Statement [" + statements.size() + "] 신규생성");
			}
		} else {
			stmt = connection.createStatement(resultSetType, resultSetConcurrency);
			statements.add(stmt);
			debug("Statement [" + statements.size() + "] 신규생성");
		}

		return stmt;
	}

	/** Returns a statement. */
	public Statement getStatementSS() throws SQLException {
		// Same reuse rule as getStatement(), applied to the separate statementsSS list.
		return getStatementSS(statementsSS.size()
				,ResultSet.TYPE_FORWARD_ONLY ,ResultSet.CONCUR_READ_ONLY);
	}

	/** Returns a statement. */
	public Statement getStatementSS(int statementLevel) throws SQLException {
		return getStatementSS(statementLevel
				,ResultSet.TYPE_FORWARD_ONLY ,ResultSet.CONCUR_READ_ONLY);
	}

	public Statement getStatementSS(int resultSetType, int resultSetConcurrency) throws SQLException {
		return getStatementSS(reusableLevel(statementsSS, resultSetType, resultSetConcurrency), resultSetType, resultSetConcurrency);
	}

	/** The level of the last statement when it has the given type and concurrency, else 0 (a new one). */
	private static int reusableLevel(ArrayList stmts, int resultSetType, int resultSetConcurrency) throws SQLException {
		// Example: three pooled statements, the third scroll-insensitive and read-only; asking for
		// that pair returns 3 (reuse), and asking for forward-only returns 0 (create).
		int level = stmts.size();
		if (level > 0) {
			Statement last = (Statement)stmts.get(level - 1);
			if (last.getResultSetType() != resultSetType || last.getResultSetConcurrency() != resultSetConcurrency) level = 0;
		}
		return level;
	}

	public Statement getStatementSS(int statementLevel, int resultSetType, int resultSetConcurrency) throws SQLException {
		Statement stmt = null;
		// Same rules as the four-argument getStatement, applied to statementsSS.
		if (statementLevel >0) {
			if (statementsSS.size() >0) {
				if (statementsSS.size() > statementLevel-1) {
					if (statementsSS.get(statementLevel -1)!=null) {
						stmt = (Statement)statementsSS.get(statementLevel -1);
						debug("StatementSS [" + statementLevel + "] 재사용");
					} else {
						stmt = connection.createStatement(resultSetType, resultSetConcurrency);
						statementsSS.add(stmt);
						debug("StatementSS [" + statementsSS.size() + "] 신규생성");
					}
				} else {
					stmt = connection.createStatement(resultSetType, resultSetConcurrency);
					statementsSS.add(stmt);
					debug("StatementSS [" + statementsSS.size() + "] 신규생성");
				}
			} else {
				stmt = connection.createStatement(resultSetType, resultSetConcurrency);
				statementsSS.add(stmt);
				debug("StatementSS [" + statementsSS.size() + "] 신규생성");
			}
		} else {
			stmt = connection.createStatement(resultSetType, resultSetConcurrency);
			statementsSS.add(stmt);
			debug("StatementSS [" + statementsSS.size() + "] 신규생성");
		}

		return stmt;
	}

	/** Closes the connection. */
	public void closeConnection() {
		try {
			debug("Connection Close");
			// An SQLException is logged, not thrown, so closeAll and other cleanup paths finish
			// without an exception.
			connection.close();
		} catch (SQLException e) {
			error("제어불가능 에러:", e);
		}
	}

	public void closeAll() {
		// Statements are closed first, while their connection is still open.
		closeStmts();
		closeConnection();
	}

	/** Closes all statements, prepared statements and callable statements. */
	public void closeStmts() {
		Statement stmt = null;
		// Each pass reads index 0 and removes that object, so the list drains front to back. A
		// close failure is logged and the statement is still removed. The logged number counts
		// down from the size to 1.
		while(statements.size() >0) {
			if ((stmt = (Statement)statements.get(0)) != null) {
				try {
					stmt.close();
					debug("Statement [" + statements.size() + "] 클로즈");
				} catch (SQLException e) {
					error("제어불가능 에러:", e);
				}
				statements.remove(stmt);
			}
		}
		while(statementsSS.size() >0) {
			if ((stmt = (Statement)statementsSS.get(0)) != null) {
				try {
					stmt.close();
					debug("StatementSS [" + statementsSS.size() + "] 클로즈");
				} catch (SQLException e) {
					error("제어불가능 에러:", e);
				}
				statementsSS.remove(stmt);
			}
		}

		PreparedStatement pstmt = null;
		while(preparedStatements.size() >0) {
			if ((pstmt = (PreparedStatement)preparedStatements.get(0)) != null) {
				try {
					pstmt.close();
					debug("PreparedStatement [" + preparedStatements.size() + "] 클로즈");
				} catch (SQLException e) {
					error("제어불가능 에러:", e);
				}
				preparedStatements.remove(pstmt);
			}
		}

		CallableStatement cstmt = null;
		while(callableStatements.size() >0) {
			if ((cstmt = (CallableStatement)callableStatements.get(0)) != null) {
				try {
					cstmt.close();
					debug("CallableStatement [" + callableStatements.size() + "] 클로즈");
				} catch (SQLException e) {
					error("제어불가능 에러:", e);
				}
				callableStatements.remove(cstmt);
			}
		}
	}

    public void checkTime() {
        // Reports the time since construction or since the previous checkTime call, then restarts
        // the interval.
        debug("Connector 사용 시간 : " + (System.currentTimeMillis() - lastCheckTime)
                        + " msec.");
        lastCheckTime = System.currentTimeMillis();
    }
}
