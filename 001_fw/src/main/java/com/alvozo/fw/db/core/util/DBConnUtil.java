package com.alvozo.fw.db.core.util;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Db Connection을 반환토록 처리해주는 DB Connection Helper
 * 
 */
public class DBConnUtil extends ArchManager {
	static DBConnUtil connUtilInstance = null;

	private DBConnUtil() {
		super(DBConnUtil.class);
	}

	/**
	 * 본 클래스 인스턴스 얻기
	 * 
	 * @return connUtil instance
	 * @throws FrameException
	 */
	public static DBConnUtil getInstance() throws FrameException {
		if (connUtilInstance == null) {
			connUtilInstance = new DBConnUtil();
		}
		return connUtilInstance;
	}

	@Override
	public void init() throws FrameException {
	}

	@Override
	public void disuse() {
	}

	/**
	 * Db Connection을 반환
	 * 
	 * @param dbClassname
	 *            Db드라이버명
	 * @param url
	 *            Db연결URL
	 * @param user
	 *            User계정
	 * @param passwd
	 *            Password암호
	 * @return Db Connection
	 * @throws FrameException
	 */
	public synchronized Connection getConnection(String dbClassname, String url, String user, String passwd)
			throws FrameException {
		// Defaults to a transactional connection (autocommit off) with a timeout of -1, so no
		// login timeout is set.
		return getConnection(dbClassname, url, user, passwd, false, -1);
	}

	/**
	 * Db Connection을 반환
	 * 
	 * @param dbClassname
	 *            Db드라이버명
	 * @param url
	 *            Db연결URL
	 * @param user
	 *            User계정
	 * @param passwd
	 *            Password암호
	 * @param isAutoCommit
	 *            자동커밋여부지정(true:autocommit적용,false:트랜잭션처리 적용)
	 * @return Db Connection
	 * @throws FrameException
	 */
	public synchronized Connection getConnection(String dbClassname, String url, String user, String passwd,
			boolean isAutoCommit) throws FrameException {
		return getConnection(dbClassname, url, user, passwd, isAutoCommit, -1);
	}

	/**
	 * Db Connection을 반환
	 * 
	 * @param dbClassname
	 *            Db드라이버명
	 * @param url
	 *            Db연결URL
	 * @param user
	 *            User계정
	 * @param passwd
	 *            Password암호
	 * @param isAutoCommit
	 *            자동커밋여부지정(true:autocommit적용,false:트랜잭션처리 적용)
	 * @param loginTimeoutSecond
	 *            연결타임아웃(초): 0 이하이면 타임아웃을 지정하지 않음
	 * @return Db Connection
	 * @throws FrameException
	 */
	public synchronized Connection getConnection(String dbClassname, String url, String user, String passwd,
			boolean isAutoCommit, int loginTimeoutSecond) throws FrameException {
		Connection conn = null;
		try {
			// Loading the class registers the JDBC driver with DriverManager; a missing class is
			// rethrown as FrameException.
			Class.forName(dbClassname);
			// DriverManager.setLoginTimeout is JVM-wide, so a value set here still applies to
			// later calls that pass 0 or less.
			if (loginTimeoutSecond > 0) {
				DriverManager.setLoginTimeout(loginTimeoutSecond); // DB접속타임아웃(초)
			}
			conn = DriverManager.getConnection(url, user, passwd);
			conn.setAutoCommit(isAutoCommit);

			// Logged at warn level. getDBKind returns 0 for an unrecognised product, so index 0 of
			// DBKind.DBName is used then.
			warn(new StringBuilder("DB Connection 확보 성공 : DB-PRODUCT=").append(DBKind.DBName[DBMetaUtil.getInstance().getDBKind(conn)]).append(",")
					.append("AUTO-COMMIT=").append(conn.getAutoCommit()).toString());

		} catch (ClassNotFoundException e) {
			throw new FrameException(e);
		} catch (SQLException e) {
			throw new FrameException(e);
		}
		// Never null here, because every failure path throws before this point.
		return conn;
	}
}
