/*
 * Hands out database connections from one of two sources chosen when init runs: the built-in pool
 * in ConnectionPoolManager (mode 'J') or a JNDI DataSource found under the name in
 * db.base.datasource.name (mode 'D'). Callers get a connection through one of the getConnection
 * overloads and hand it back through restore, which checks the same mode to decide whether the
 * connection goes back to the pool or is closed. The sub-DB overloads ignore the mode and always
 * look up the JNDI name they are given. init must run before any lookup, because it creates the
 * InitialContext that every lookup uses.
 */
package com.alvozo.fw.db.core.connect;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.db.core.pool.UserPoolConnection;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * 설정에 따라 내장 JDBC 커넥션풀이나 JNDI 데이타소스에서 커넥션을 할당하고 반납한다.
 */
public class ConnectionManager extends ArchManager {

    // 초기화 여부
    private boolean initialized = false;

    // Instance
    private static ConnectionManager instance = null;

    /**
     * Created in init and shared by every JNDI lookup; it stays null until init has run.
     */
    private InitialContext initialContext = null;

    /**
     * 'J' selects the built-in pool, 'D' a JNDI DataSource, and any other value means no base
     * database; before init runs, the pool is assumed.
     */
    private char dbMode = 'J';

    private ConnectionManager() {
        super(ConnectionManager.class);
    }

    /**
     * Creates the single instance on first call but does not initialize it, so init is still
     * required.
     */
    public static ConnectionManager getInstance() throws FrameException {
        if (instance == null) {
            instance = new ConnectionManager();
        }

        return instance;
    }

    @Override
    public void init() throws FrameException {
        // The setting defaults to "jdbc", so an unset db.base.type selects the pool; any value
        // other than "jdbc" or "datasource" leaves the manager unable to supply base connections.
        if ( BaseConfig.getInstance().get("db.base.type", "jdbc").equals("jdbc") ) {
            this.dbMode = 'J'; // JDBC Mode
        } else if ( BaseConfig.getInstance().get("db.base.type", "jdbc").equals("datasource") ) {
            this.dbMode = 'D'; // DataSource Mode
        } else {
            this.dbMode = 'N';
        }

        try {
            this.initialContext = new InitialContext();
        } catch (NamingException e) {
            throw new FrameException(e);
        }

        this.initialized = true;
    }

    @Override
    public void disuse() {
        // Clearing the static field makes the next getInstance build a fresh object, which must be
        // initialized again.
        instance = null;
        this.initialized = false;
    }

    /**
     * 기본 설정된 커넥션을 반환한다. 설정 정보에 따라서 JNDI 커넥션이나 JDBC 커넥션을 반환한다.
     *
     * @return
     * @throws FrameException
     */
    public synchronized Connection getConnection() throws FrameException {
        Connection conn = null;
        Connection rtconn = null;
        UserPoolConnection userPoolConn = null;
        String dataSourceName = null;
        DataSource dataSource = null;
        try {
            switch (this.dbMode) {
            case 'J': // JDBC Mode
                // This does not fill the pool; it relies on whatever state ConnectionPoolManager's
                // own init left. The raw connection is wrapped in UserPoolConnection before it is
                // handed out.
                conn = ConnectionPoolManager.getInstance().getConnection();
                userPoolConn = new UserPoolConnection(conn);
                rtconn = userPoolConn;

                break;

            case 'D': // DataSource Mode
                dataSourceName = BaseConfig.getInstance().get("db.base.datasource.name");

                // The lookup uses the context built in init; a NamingException, for example from
                // an unbound name, is rethrown as FrameException below.
                if ((dataSource = (DataSource) this.initialContext
                        .lookup(dataSourceName)) != null) {
                    conn = dataSource.getConnection();
                    // The product name is found by indexing DBKind.DBName with the kind code that
                    // DBMetaUtil reports for this connection.
                    debug("[데이타소스] 메인DB  ["
                            + DBKind.DBName[DBMetaUtil.getInstance().getDBKind(conn)]
                            + ","
                            + dataSourceName
                            + "] 커낵션 획득");
                    rtconn = conn;
                } else {
                    throw new FrameException("데이타 소스["
                            + BaseConfig.getInstance().get("db.base.datasource.name")
                            + "] 룩업에 실패했습니다.");
                }

                break;
            // In mode 'N' the method returns null instead of throwing, so callers must check the
            // result.
            default:
                this.warn("기반 데이타베이스가 'NONE' 으로 설정되어있어 커낵션을 제공할 수 없습니다.");
                rtconn = null;
            }
        } catch (SQLException e) {
            throw new FrameException(e);
        } catch (NamingException e) {
            throw new FrameException(e);
        }

        return rtconn;
    }

    /**
     * JDBC 커넥션을 반환한다.(설정정보와 상관없음)
     * @return
     * @throws FrameException
     */
    public synchronized Connection getJdbcConnection() throws FrameException {
        // Always draws from the built-in pool whatever dbMode is set; restore in this class hands
        // a connection back to the pool only in mode 'J'.
        Connection conn = null;
        Connection rtconn = null;
        UserPoolConnection userPoolConn = null;
        conn = ConnectionPoolManager.getInstance().getConnection();
        userPoolConn = new UserPoolConnection(conn);
        rtconn = userPoolConn;

        return rtconn;
    }

    /**
     * 기본 커넥션을 할당한다. AutoCommit에 대한 설정을 변경하여 반환한다.
     * @param autoCommit
     * @return
     * @throws FrameException
     */
    public synchronized Connection getConnection(boolean autoCommit) throws FrameException {
        Connection conn = this.getConnection();
        try {
            // The null check covers mode 'N', where the base overload returns null.
            if (conn != null) {
                conn.setAutoCommit(autoCommit);
            }
        } catch (SQLException e) {
            throw new FrameException(e);
        }
        return conn;
    }

    /**
     * 서브DB를 위한 커넥션을 할당한다.
     * @param dataSourceName
     * @return
     * @throws FrameException
     */
    public synchronized Connection getConnection(String dataSourceName) throws FrameException {
        Connection conn = null;
        try {
            // Expects a JNDI name; DataSourceManager.getVmsDsName turns a configured alias into
            // such a name.
            DataSource dataSource = (DataSource) this.initialContext
                    .lookup(dataSourceName);
            conn = dataSource.getConnection();
            debug("[데이타소스] 서브DB ["+DBKind.DBName[DBMetaUtil.getInstance().getDBKind(conn)]+","+dataSourceName+"] 커낵션 획득");
        } catch (SQLException e) {
            throw new FrameException(e);
        } catch (NamingException e) {
            throw new FrameException(e);
        }

        return conn;
    }

    /**
     * 서브DB를 위한 커넥션을 할당한다. AutoCommit에 대한 설정을 변경하여 반환한다.
     * @param dataSourceName
     * @param autoCommit
     * @return
     * @throws FrameException
     */
    public synchronized Connection getConnection(String dataSourceName, boolean autoCommit)
        throws FrameException {
        Connection conn = this.getConnection(dataSourceName);
        try {
            conn.setAutoCommit(autoCommit);
        } catch (SQLException e) {
            throw new FrameException(e);
        }
        return conn;
    }

    /**
     * 커넥션을 반납한다. JDBC 모드에서는 내장 커넥션풀로 되돌리고, 데이타소스 모드에서는 닫는다.
     * @param conn
     * @throws SQLException
     */
    public synchronized void restore(Connection conn) throws SQLException {
        // In mode 'J' the connection goes back to the pool, which closes it if the pool is full;
        // in mode 'D' it is closed; in any other mode nothing happens.
        switch (this.dbMode) {
        case 'J': // JDBC Mode
            try {
                ConnectionPoolManager.getInstance().restore(conn);
            } catch (Exception e) {
                e.printStackTrace();
                // The original exception is printed and replaced by a SQLException that carries
                // only a message.
                throw new SQLException("커낵션 반납 오류");
            }
            break;
        case 'D': // DataSource Mode
            // The catalog name is read before close, because a closed connection can no longer be
            // queried.
            String name = conn.getCatalog();
            conn.close();
            debug("[데이타소스] 데이타베이스["+name+"] 커낵션 반납");
            break;
        }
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
