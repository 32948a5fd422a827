/*
 * Keeps a set of open JDBC connections to the base database configured under db.base.jdbc. init
 * opens poolSize connections up front. getConnection takes the idle connection at the front of the
 * list, or opens an extra one when none is idle. restore appends a returned connection unless the
 * pool already holds poolSize connections, in which case it closes it. disuse closes only the idle
 * connections still in the list, and ConnectionManager wraps what getConnection returns and sends
 * it back through restore.
 */
package com.alvozo.fw.db.core.pool;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 *
 * 내장 컨넥션풀(설정파일의 db.base 설정)에대한 정보관리하고 제공한다.
 *
 *
 */
public class ConnectionPoolManager extends ArchManager {

    // 초기화 여부
    private boolean initialized = false;

    // Instance
    private static ConnectionPoolManager instance = null;

    // JDBC로 접근시 필요한 정보
    private Vector connections;

    private String driverClass;

    private String jdbcUrl;

    private String jdbcUser;

    private String jdbcPassword;

    /**
     * Upper bound on the idle connections kept; it stays 0 if init skipped the pool, so restore
     * then closes every connection it receives.
     */
    private int poolSize;

    /**
     * Creates the shared instance on first call but does not initialize it.
     */
    public static ConnectionPoolManager getInstance() throws FrameException {
        if (instance == null) {
            instance = new ConnectionPoolManager();
        }

        return instance;
    }

    public ConnectionPoolManager() {
        super(ConnectionPoolManager.class);
    }

    @Override
    public void disuse() {
        Connection tcon = null;

        this.warn("커낵션풀을 제거합니다.");

        try {
            this.debug("커낵션풀의 커낵션 반납 [" + this.connections.size() + "]");
            // Always removes index 0 before closing, so the loop ends when the list is empty.
            while (this.connections.size() > 0) {
                tcon = (Connection) this.connections.elementAt(0);
                this.connections.removeElementAt(0);
                tcon.close();
            }

            this.warn("커낵션풀의 커낵션 반납 완료");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        this.initialized = false;
    }

    /**
     * forceJdbc fills the pool even when db.base.type is not "jdbc"; the list is recreated in
     * either case.
     */
    public void init(boolean forceJdbc) throws FrameException {
        // 커넥션 목록을 초기화한다.
        this.connections = new Vector();
        if (BaseConfig.getInstance().get("db.base.type", "jdbc").equals("jdbc") || forceJdbc){
            long sTime = System.currentTimeMillis();
            // 기본 설정 저장
            this.driverClass = BaseConfig.getInstance().get("db.base.jdbc.driver");
            this.jdbcUrl = BaseConfig.getInstance().get("db.base.jdbc.url");
            this.jdbcUser = BaseConfig.getInstance().get("db.base.jdbc.user");
            this.jdbcPassword = BaseConfig.getInstance().get("db.base.jdbc.pwd");
            // Defaults to one connection when db.base.jdbc.size is unset.
            this.poolSize = BaseConfig.getInstance().getInt("db.base.jdbc.size", 1);

            this.warn("[내장커낵션] 커낵션 풀 초기화를 시작합니다.");
            try {
                // Loads the driver class so that DriverManager can find it for the URL.
                Class.forName(this.driverClass);
                Connection conn = null;
                for (int i = 0; i < this.poolSize; i++) {
                    conn = DriverManager.getConnection(this.jdbcUrl, this.jdbcUser,
                            this.jdbcPassword);
                    this.connections.addElement(conn);
                }
                // conn holds the last connection opened; with a size of 0 no connection is opened
                // and nothing is logged.
                if (conn != null) {
                    this.warn("[내장커낵션] 커넥션 풀 정보 : DB-PRODUCT=" + DBKind.DBName[DBMetaUtil.getInstance().getDBKind(conn)] + ",AUTO-COMMIT=" + conn.getAutoCommit());
                }
            } catch (ClassNotFoundException e) {
                throw new FrameException(e);
            } catch (SQLException e) {
                // If an open fails, the connections opened so far are closed and dropped, leaving
                // the pool empty before the error is rethrown.
                for (Object c : this.connections) {
                    try {
                        ((Connection) c).close();
                    } catch (SQLException ce) {
                        ce.printStackTrace();
                    }
                }
                this.connections.clear();
                throw new FrameException(e);
            }
            this.warn("[내장커낵션] 커낵션 풀 초기화를 완료했습니다. ["+this.connections.size()+"] : " + (System.currentTimeMillis() - sTime) + " msec.");
        } else {
            this.warn("[내장커낵션] 커낵션 풀을 사용하지 않습니다. (기반데이타베이스 설정:" + BaseConfig.getInstance().get("db.base.type", "jdbc") + ")");
        }

        // Set even when the pool was skipped, since skipping is a configured state rather than a
        // failure.
        this.initialized = true;
    }

    @Override
    public void init() throws FrameException {
        this.init(false);
    }

    /**
     * 반납된 커넥션을 풀에 되돌린다. 풀이 가득 차 있으면 커넥션을 닫는다.
     * @param conn
     * @throws FrameException
     */
    public synchronized void restore(Connection conn) throws FrameException {
        try {
            // Example with poolSize 2: after three borrows (the third opened as an extra) and
            // three returns, the first two returns refill the pool and the third is closed.
            if (this.connections.size() < this.poolSize) {
                this.connections.add(conn);
                this.debug("[내장커넥션] 커낵션 반납 [" + this.connections.size() + "]");
            } else {
                conn.close(); // 커넥션풀 사이즈가 충분하므로 반납하지 않는다.
                this.warn("[내장커넥션] 커낵션풀 사이즈가 충분하므로 반납하지 않고 클로즈");
            }
        } catch (SQLException e) {
            throw new FrameException(e);
        }
    }


    /**
     * 풀에서 커넥션을 꺼내 반환한다. 풀이 비어 있으면 새로 연결한다.
     *
     * @return
     */
    public synchronized Connection getConnection() {
        Connection conn = null;
        long sTime = System.currentTimeMillis();

        try {
            if (this.connections.size() > 0) {
                conn = (Connection) this.connections.elementAt(0);
                this.connections.removeElementAt(0);
                // An idle connection that has been closed is replaced by a fresh one instead of
                // being handed out.
                if (conn.isClosed()) {
                    conn = DriverManager.getConnection(this.jdbcUrl, this.jdbcUser, this.jdbcPassword);
                }
            } else {
                // An empty pool is not an error: an extra connection is opened outside the pool,
                // and restore later decides whether it is kept.
                if ((conn = DriverManager.getConnection(this.jdbcUrl, this.jdbcUser,
                        this.jdbcPassword)) != null) {
                    this.warn("[내장커낵션] 풀사이즈가 부족하여 별도로 커낵션을 오픈합니다. [WARRING]");
                }
            }
        } catch (SQLException e) {
            // A SQLException is printed and the method returns null instead of throwing.
            e.printStackTrace();
        }

        // The logged count is the number of idle connections left after this borrow.
        this.debug("[내장커넥션] 커낵션 획득 [" + this.connections.size() + "] : "+(System.currentTimeMillis() - sTime) +" msec.");

        return conn;
    }

    /**
     * 정보관리자가 초기화되었는지의 여부를 알아본다.
     *
     * @return
     */
    public boolean isInit() {
        return this.initialized;
    }
}
