/*
 * Runs transaction tests that span commands and databases under a JTA manager. startJta builds an
 * Atomikos transaction manager, a UserTransaction and three XA data sources, and binds them all in
 * the static map of MemoryJndi. Only after that does it point java.naming.factory.initial at
 * MemoryJndi, so every InitialContext the framework creates resolves names from that map. Each
 * test calls DbEnv.use with settings that name one of those data sources and empties FWS_EMP. It
 * then reads rows back with ServiceTxJobsTest.rows on a separate auto-commit connection, so only
 * committed writes count.
 */
package com.alvozo.fw.db;

import static com.alvozo.fw.db.ServiceTxJobsTest.cause;
import static com.alvozo.fw.db.ServiceTxJobsTest.insert;
import static com.alvozo.fw.db.ServiceTxJobsTest.rows;
import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.smb.ac.DistributedTxService;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.icatch.jta.UserTransactionManager;
import com.atomikos.jdbc.AtomikosDataSourceBean;

import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * SharedTx chains (CHAINED-TX then a closing command) and DistributedTxService sites, on an
 * Atomikos JTA manager bound at java:comp/UserTransaction with XA data sources of both servers.
 * PostgreSQL here allows no prepared transactions (max_prepared_transactions=0), so it takes part
 * as a single site (one-phase commit); two-phase commit runs over two MariaDB sites.
 */
class JtaJobsTest {

    /** In-memory JNDI seen by every new InitialContext while the test runs. */
    public static class MemoryJndi implements InitialContextFactory {
        /**
         * Shared by every context the factory hands out, so names bound before the factory
         * property is set are visible to all later lookups.
         */
        static final Map<String, Object> BOUND = new HashMap<>();

        public Context getInitialContext(Hashtable<?, ?> env) {
            // The proxy dispatches on the method name alone, ignoring argument types. lookup, bind
            // and rebind are served from BOUND; every other Context method, close included, does
            // nothing and returns null.
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] {Context.class},
                    (proxy, m, args) -> {
                        switch (m.getName()) {
                        case "lookup":
                            Object o = BOUND.get(String.valueOf(args[0]));
                            // An unknown name fails with NameNotFoundException, the way a naming
                            // service does, rather than handing null to the caller.
                            if (o == null) {
                                throw new javax.naming.NameNotFoundException(String.valueOf(args[0]));
                            }
                            return o;
                        case "bind":
                        // Both bind and rebind overwrite, so binding a name that is already
                        // present replaces it.
                        case "rebind":
                            BOUND.put(String.valueOf(args[0]), args[1]);
                            return null;
                        default:
                            return null;
                        }
                    });
        }
    }

    static UserTransactionManager utm;
    static final Map<String, AtomikosDataSourceBean> sources = new HashMap<>();

    /**
     * Registers the data source twice: in sources so stopJta can close it, and in BOUND under its
     * resource name so the framework finds it by lookup. The password is empty, as in DbEnv.raw.
     */
    static AtomikosDataSourceBean xa(String name, String cls, String url, String user) {
        AtomikosDataSourceBean ds = new AtomikosDataSourceBean();
        ds.setUniqueResourceName(name);
        ds.setXaDataSourceClassName(cls);
        Properties p = new Properties();
        p.setProperty("url", url);
        p.setProperty("user", user);
        p.setProperty("password", "");
        ds.setXaProperties(p);
        ds.setPoolSize(2);
        sources.put(name, ds);
        MemoryJndi.BOUND.put(name, ds);
        return ds;
    }

    @BeforeAll
    static void startJta() throws Exception {
        // The manager reads these properties when it is initialized, so they must be set before
        // utm.init(); its logs go under target/atomikos.
        System.setProperty("com.atomikos.icatch.log_base_dir", "target/atomikos");
        System.setProperty("com.atomikos.icatch.output_dir", "target/atomikos");
        System.setProperty("com.atomikos.icatch.registered", "true");
        utm = new UserTransactionManager();
        utm.init();
        UserTransactionImp utx = new UserTransactionImp();
        utx.setTransactionTimeout(30);
        // The UserTransaction is bound at the standard java:comp/UserTransaction name; its
        // 30-second timeout is the value sharedTxCommitFailureIsReported puts back afterwards.
        MemoryJndi.BOUND.put("java:comp/UserTransaction", utx);
        xa("fwsXaMaria", "org.mariadb.jdbc.MariaDbDataSource", DbEnv.MARIADB.url, DbEnv.MARIADB.user);
        // A second resource on the same MariaDB URL under another unique name gives the manager
        // two XA participants, which makes the two-site MariaDB case a two-phase commit.
        xa("fwsXaMaria2", "org.mariadb.jdbc.MariaDbDataSource", DbEnv.MARIADB.url, DbEnv.MARIADB.user);
        xa("fwsXaPg", "org.postgresql.xa.PGXADataSource", DbEnv.POSTGRESQL.url, DbEnv.POSTGRESQL.user);
        // Set last, after every binding is in BOUND, so no InitialContext built from here on can
        // miss a name.
        System.setProperty("java.naming.factory.initial", MemoryJndi.class.getName());
    }

    @AfterAll
    static void stopJta() {
        // The factory property goes first so nothing resolves names through data sources that are
        // being closed; the manager is closed after the data sources that enlist with it.
        System.clearProperty("java.naming.factory.initial");
        sources.values().forEach(AtomikosDataSourceBean::close);
        utm.close();
    }

    /**
     * Picks the vendor's primary XA data source; fwsXaMaria2 only ever serves as the second site.
     */
    static String xaName(DbEnv env) {
        return env.isPg() ? "fwsXaPg" : "fwsXaMaria";
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void sharedTxChainCommitsOrRollsBackAsOne(DbEnv env) throws Exception {
        // DbEnv.settings already writes db.base.type=jdbc, but these extra lines come later and
        // the last line wins, so the framework takes connections from the named XA data source.
        env.use("db.base.type=datasource", "db.base.datasource.name=" + xaName(env));
        env.fillEmp(0);
        // The failing round runs first and must leave no SH rows. That lets the succeeding round
        // insert S1 again without a duplicate key and expect exactly S1,S2.
        for (boolean failLast : new boolean[] {true, false}) {
            ImplCauseDTO cause = cause(null);
            cause.getCommand().setOpType("CHAINED-TX");
            new ServiceTxJobsTest.Normal(ServiceTxJobsTest.write("S1", "SH", false)).execute(cause, new ImplEffectDTO());
            assertNotNull(cause.getSharedTx()); // left open for the next command
            // Back to NORMAL, this command closes the chain. With failLast its ServiceException
            // rolls back S1 together with S2; otherwise both commit.
            cause.getCommand().setOpType("NORMAL");
            ServiceTxJobsTest.Normal last = new ServiceTxJobsTest.Normal(ServiceTxJobsTest.write("S2", "SH", failLast));
            if (failLast) {
                assertThrows(FrameException.class, () -> last.execute(cause, new ImplEffectDTO()));
                assertEquals("", rows(env, "SH"));
            } else {
                last.execute(cause, new ImplEffectDTO());
                assertEquals("S1,S2", rows(env, "SH"));
            }
            // Either outcome clears the shared transaction from the cause.
            assertNull(cause.getSharedTx());
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void sharedTxCommitFailureIsReported(DbEnv env) throws Exception {
        env.use("db.base.type=datasource", "db.base.datasource.name=" + xaName(env));
        env.fillEmp(0);
        UserTransactionImp utx = (UserTransactionImp) MemoryJndi.BOUND.get("java:comp/UserTransaction");
        // One second against the two-second sleep below lets the transaction time out before the
        // closing command commits.
        utx.setTransactionTimeout(1);
        try {
            ImplCauseDTO cause = cause(null);
            cause.getCommand().setOpType("CHAINED-TX");
            new ServiceTxJobsTest.Normal(ServiceTxJobsTest.write("T1", "TO", false)).execute(cause, new ImplEffectDTO());
            cause.getCommand().setOpType("NORMAL");
            // The JTA tx times out before the closing command commits, so its commit fails.
            ServiceTxJobsTest.Normal last = new ServiceTxJobsTest.Normal((c, conn) -> Thread.sleep(2000));
            assertThrows(FrameException.class, () -> last.execute(cause, new ImplEffectDTO()));
            assertNull(cause.getSharedTx());
            // T1 was written inside the timed-out transaction, so it must not be committed.
            assertEquals("", rows(env, "TO"));
        } finally {
            // The UserTransaction object is shared through BOUND, so the timeout goes back to 30
            // seconds for the other tests.
            utx.setTransactionTimeout(30);
        }
    }

    /** Writes one row on each site; fails after the writes when asked. */
    static class Sites extends DistributedTxService {
        final String[] siteKeys;
        final boolean fail;

        Sites(boolean fail, String... siteKeys) throws FrameException {
            super(Sites.class);
            this.fail = fail;
            this.siteKeys = siteKeys;
        }

        /**
         * Runs before process. Each key is one of the fws.site.* settings that
         * distributedSitesCommitOrRollBackTogether points at an XA data source name, and one
         * SiteXa is added per key. Their checked exceptions are rethrown as FrameException.
         */
        protected void prepare() throws FrameException {
            for (String k : siteKeys) {
                try {
                    addSite(k, new SiteXa(k));
                } catch (ServiceException | SQLException e) {
                    throw new FrameException(e);
                }
            }
        }

        protected void process(CauseDTO in, EffectDTO out) throws FrameException, ServiceException, SQLException {
            int i = 0;
            for (String k : siteKeys) {
                try {
                    // Rows are numbered per site in key order, D1 on the first and D2 on the
                    // second, with F or K for a failing or succeeding run. All go to department DX
                    // so rows can read them back.
                    insert(getSite(k).getXaConn(), "D" + (++i) + (fail ? "F" : "K"), "DX");
                } catch (Exception e) {
                    throw new SQLException(e);
                }
            }
            // The failure comes only after every site has written, so the rollback has to undo
            // writes on all sites.
            if (fail) {
                throw new ServiceException("E-FWS", "failed on purpose");
            }
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void distributedSitesCommitOrRollBackTogether(DbEnv env) throws Exception {
        // Both settings name XA data sources, but PostgreSQL uses site a only (see keys), since
        // that server takes part as a single site.
        env.use("fws.site.a=" + xaName(env), "fws.site.b=fwsXaMaria2");
        ConnectionManager.getInstance().init();
        env.fillEmp(0);
        String[] keys = env.isPg() ? new String[] {"fws.site.a"} : new String[] {"fws.site.a", "fws.site.b"};
        // A failing run must leave no DX row on any site.
        assertThrows(FrameException.class, () -> new Sites(true, keys).execute(cause(null), new ImplEffectDTO()));
        assertEquals("", rows(env, "DX"));
        new Sites(false, keys).execute(cause(null), new ImplEffectDTO());
        // Only the successful run's rows remain: D1K alone on PostgreSQL, D1K and D2K on MariaDB.
        assertEquals(env.isPg() ? "D1K" : "D1K,D2K", rows(env, "DX"));
        assertThrows(FrameException.class, () -> new Sites(false).execute(cause(null), new ImplEffectDTO())); // no site
    }
}
