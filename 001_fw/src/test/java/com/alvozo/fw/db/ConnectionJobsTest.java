/*
 * Tests the database connection layer against each DbEnv value, covering the built-in pool,
 * one-off connections, VMS data sources looked up by JNDI name, and vendor detection. Each test
 * first calls env.use with property overrides, then drives ConnectionManager. Physical connections
 * are told apart by their server session id. The JNDI system properties are cleared once all tests
 * finish.
 */
package com.alvozo.fw.db;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.dbcp.DataSourceManager;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.pool.UserPoolConnection;
import com.alvozo.fw.db.core.util.DBConnUtil;
import com.alvozo.fw.db.core.util.DBMetaUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/** Built-in pool, one-off connections, VMS data sources in the file-system JNDI, vendor detection. */
class ConnectionJobsTest {

    /**
     * Asks the server for its id of the session behind the handle: the backend process id on
     * PostgreSQL, CONNECTION_ID() otherwise. Equal ids mean both handles use one physical
     * connection.
     */
    private static String sessionId(Connection c, DbEnv env) throws Exception {
        try (Statement st = c.createStatement();
                ResultSet rs = st.executeQuery(env.isPg() ? "SELECT pg_backend_pid()" : "SELECT CONNECTION_ID()")) {
            rs.next();
            return rs.getString(1);
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void poolHandsOutAndTakesBackConnections(DbEnv env) throws Exception {
        env.use();
        ConnectionManager cm = ConnectionManager.getInstance();
        Connection c1 = cm.getConnection();
        assertTrue(c1 instanceof UserPoolConnection);
        assertEquals(env.isPg() ? DBKind.POSTGRESQL : DBKind.MYSQL, DBMetaUtil.getInstance().getDBKind(c1));
        String first = sessionId(c1, env);
        c1.close(); // back to the tail of the pool of 2
        Connection c2 = cm.getConnection();
        Connection c3 = cm.getConnection();
        Connection extra = cm.getConnection(false); // pool empty: opened apart
        // c1 went to the tail of the two-connection pool, so c2 gets the other pooled connection
        // and c3 gets c1's session again.
        assertNotEquals(first, sessionId(c2, env));
        assertEquals(first, sessionId(c3, env));
        assertFalse(extra.getAutoCommit());
        extra.setAutoCommit(true);
        c2.close();
        c3.close();
        extra.close(); // pool full again: really closed
        assertTrue(extra.isClosed());
        // c3 went back into the pool, so it stays open while extra is closed.
        assertFalse(c3.isClosed());

        // DBConnUtil opens a connection outside the pool with an empty password and autocommit
        // off. try-with-resources closes it.
        try (Connection one = DBConnUtil.getInstance().getConnection(env.driver, env.url, env.user, "", false)) {
            assertFalse(one.getAutoCommit());
            // The non-PostgreSQL server reports itself as MariaDB, yet getDBKind classed it as
            // MYSQL above.
            assertEquals(env.isPg() ? "PostgreSQL" : "MariaDB", one.getMetaData().getDatabaseProductName());
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void vmsDataSourcesAreBoundAndServeDatasourceMode(DbEnv env) throws Exception {
        String jndi = env.isPg() ? "VmsPgDS" : "VmsBaseDS";
        env.use("db.base.type=datasource", "db.base.datasource.name=" + jndi);
        DataSourceManager.getInstance().init();
        // The aliases "pg" and "base" map to the JNDI names bound by DataSourceManager.
        assertEquals(jndi, DataSourceManager.getInstance().getVmsDsName(env.isPg() ? "pg" : "base"));
        ConnectionManager cm = ConnectionManager.getInstance();
        cm.init(); // picks up the file-system JNDI set by DataSourceManager
        Connection main = cm.getConnection();
        assertEquals(env.isPg() ? DBKind.POSTGRESQL : DBKind.MYSQL, DBMetaUtil.getInstance().getDBKind(main));
        // In datasource mode, restore closes the connection instead of keeping it.
        cm.restore(main);
        assertTrue(main.isClosed());
        // The other vendor's data source can be fetched by JNDI name alongside the main one.
        try (Connection sub = cm.getConnection(env.isPg() ? "VmsBaseDS" : "VmsPgDS", false)) {
            assertEquals(env.isPg() ? DBKind.MYSQL : DBKind.POSTGRESQL, DBMetaUtil.getInstance().getDBKind(sub));
            assertFalse(sub.getAutoCommit());
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void poolOfSizeZeroOpensEachConnectionApart(DbEnv env) throws Exception {
        env.use("db.base.jdbc.size=0");
        Connection c = ConnectionManager.getInstance().getConnection();
        assertEquals(env.isPg() ? DBKind.POSTGRESQL : DBKind.MYSQL, DBMetaUtil.getInstance().getDBKind(c));
        c.close(); // nothing is kept: restore closes it
        assertTrue(c.isClosed());
    }

    @AfterAll
    static void dropJndi() {
        // System properties last for the whole JVM. Clearing them keeps later tests from using the
        // file-system JNDI.
        System.clearProperty("java.naming.factory.initial");
        System.clearProperty("java.naming.provider.url");
    }
}
