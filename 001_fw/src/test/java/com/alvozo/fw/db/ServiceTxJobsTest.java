/*
 * Checks how the service base classes open, commit, roll back or join transactions, and how the
 * iBatis 2 client is reached, by running small services against each vendor. Each service writes
 * FWS_EMP rows under a department of its own. rows reads them back on DbEnv.raw, a separate
 * auto-commit connection, so only committed writes show up. cause, insert, rows, write and Normal
 * are also used by JtaJobsTest for its chained and distributed cases.
 */
package com.alvozo.fw.db;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.smb.ac.*;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.dbcp.DataSourceManager;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.db.support.ibatis.IBatisSupporter;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.cmd.base.CommandMeta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/** iBatis 2 client and services, and the transaction styles of the service bases. */
class ServiceTxJobsTest {

    /** What a test service does inside process: write one row on the connection it is given, then maybe fail. */
    interface Work {
        void run(ImplCauseDTO cause, Connection conn) throws Exception;
    }

    /**
     * Builds command FWS_TEST with op type NORMAL. A non-null bizResource is the setting key that
     * names the data source for the command, as the BIZ_RESOURCE check at the end of
     * serviceBasesCommitOrRollBack shows.
     */
    static ImplCauseDTO cause(String bizResource) {
        CommandMeta cmd = new CommandMeta();
        cmd.setCommand("FWS_TEST");
        cmd.setOpType("NORMAL");
        cmd.setBizResource(bizResource);
        ImplCauseDTO c = new ImplCauseDTO();
        c.setCommand(cmd);
        return c;
    }

    static void insert(Connection c, String no, String dept) throws Exception {
        // EMP_NM and SAL are fixed, so callers choose only the key and the department they later
        // read back by.
        try (PreparedStatement ps = c.prepareStatement("INSERT INTO FWS_EMP (EMP_NO, EMP_NM, DEPT, SAL) VALUES (?, 'S', ?, 1)")) {
            ps.setString(1, no);
            ps.setString(2, dept);
            ps.executeUpdate();
        }
    }

    /**
     * Opens its own auto-commit connection on each call, so it sees only committed rows. Returns
     * EMP_NO values in key order joined by commas, or an empty string when none match.
     */
    static String rows(DbEnv env, String dept) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = env.raw(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT EMP_NO FROM FWS_EMP WHERE DEPT = '" + dept + "' ORDER BY EMP_NO")) {
            while (rs.next()) {
                sb.append(sb.length() == 0 ? "" : ",").append(rs.getString(1));
            }
        }
        return sb.toString();
    }

    /**
     * The failure is thrown after the insert, so the row is already written and only a rollback
     * can remove it.
     */
    static Work write(String no, String dept, boolean fail) {
        return (cause, conn) -> {
            insert(conn, no, dept);
            if (fail) {
                throw new ServiceException("E-FWS", "failed on purpose");
            }
        };
    }

    static class Normal extends NormalTxService {
        final Work w;
        Normal(Work w) throws FrameException { super(Normal.class); this.w = w; }
        protected void process(CauseDTO c, EffectDTO e) throws FrameException, ServiceException {
            // Writes on the master connection of the tx the base class placed on the cause.
            // ServiceException and FrameException pass through unchanged; anything else is wrapped
            // in FrameException.
            try { w.run((ImplCauseDTO) c, ((ImplCauseDTO) c).getTx().getMasterConn()); }
            catch (ServiceException | FrameException x) { throw x; } catch (Exception x) { throw new FrameException(x); }
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void serviceBasesCommitOrRollBack(DbEnv env) throws Exception {
        // other is the data source name of the vendor not under test; the BIZ_RESOURCE check at
        // the end expects the command to reach that vendor.
        String other = env.isPg() ? "VmsBaseDS" : "VmsPgDS";
        // With one pooled connection, every service below gets the same connection back, which the
        // failure loop relies on.
        env.use("fws.biz.ds=" + other, "db.base.jdbc.size=1");
        env.fillEmp(0);
        ImplEffectDTO effect = new ImplEffectDTO();

        new Normal(write("N1", "NT", false)).execute(cause(null), new ImplEffectDTO());
        // Besides the thrown FrameException, the failing write's code is expected on the effect
        // passed in.
        assertThrows(FrameException.class, () -> new Normal(write("N2", "NT", true)).execute(cause(null), effect));
        assertEquals("E-FWS", effect.getCode());
        new NormalTxServiceCache(NormalTxServiceCache.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try { insert(((ImplCauseDTO) c).getTx().getMasterConn(), "N3", "NT"); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        }.execute(cause(null), new ImplEffectDTO());
        new ThreadSafeTxService(ThreadSafeTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try { insert(((ImplCauseDTO) c).getTx().getMasterConn(), "N4", "NT"); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        }.execute(cause(null), new ImplEffectDTO());
        // N2 was rolled back; the other three writes committed.
        assertEquals("N1,N3,N4", rows(env, "NT"));

        new NormalNonTxService(NormalNonTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                // The non-tx base gives a connector whose write the test expects to stay without
                // any tx, as X1 shows below.
                try { insert(connector.getConnection(), "X1", "NN"); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        }.execute(cause(null), new ImplEffectDTO());
        new SimpleTxService(SimpleTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try { insert(tx.getConnector().getConnection(), "X2", "NN"); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        }.execute(cause(null), new ImplEffectDTO());
        // Each opens its own tx on the pooled connection (one here) handed back in auto-commit: a failure rolls back.
        for (MasterService s : new MasterService[] {new SimpleTxService(SimpleTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try { write("X5", "NN", true).run(null, tx.getConnector().getConnection()); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        }, new CompositTxService(CompositTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try { write("X6", "NN", true).run(null, tx.getMasterConn()); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        }}) {
            // Taking the single connection in auto-commit and closing it returns it to the pool in
            // that state. The service must then open its own tx for the failure to remove X5 or
            // X6.
            ConnectionManager.getInstance().getConnection(true).close();
            assertThrows(FrameException.class, () -> s.execute(cause(null), new ImplEffectDTO()));
        }
        new BasicService(BasicService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                // BasicService places no tx on the cause.
                assertNull(((ImplCauseDTO) c).getTx());
            }
        }.execute(cause(null), new ImplEffectDTO());
        // Only X1 and X2 remain: X5 and X6 were rolled back.
        assertEquals("X1,X2", rows(env, "NN"));

        ExtraTxService extra = new ExtraTxService(ExtraTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try {
                    ImplCauseDTO ic = (ImplCauseDTO) c;
                    // The extra connection must not be in auto-commit. The extra tx is closed
                    // inside process, and the master tx still commits X3 afterwards.
                    assertFalse(ic.getExtraTx().getExtraConn().getAutoCommit());
                    insert(ic.getTx().getMasterConn(), "X3", "EX");
                    ic.getExtraTx().close();
                } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        };
        extra.execute(cause(null), new ImplEffectDTO());
        assertEquals("X3", rows(env, "EX"));

        // CompositTxService joins the caller's MasterTx; the caller decides the outcome.
        MasterTx outer = new MasterTx(ConnectionManager.getInstance().getConnection(false));
        CompositTxService comp = new CompositTxService(CompositTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                try { insert(tx.getMasterConn(), "C1", "CO"); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        };
        // Passing outer makes the service use the caller's tx rather than open one, so it does not
        // commit C1 itself.
        comp.execute(outer, cause(null), new ImplEffectDTO());
        // Rolling back the caller's tx removes C1, showing the outcome was left to the caller.
        outer.rollback();
        outer.close();
        assertEquals("", rows(env, "CO"));
        // On its own, each call takes a new tx, so one (cached) instance serves request after request.
        MasterTx[] seen = new MasterTx[2];
        CompositTxService twice = new CompositTxService(CompositTxService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws WrappedSQLException {
                // The first call fills slot 0 and the second slot 1. The second call writes C3
                // instead of C2 so the keys do not clash.
                seen[seen[0] == null ? 0 : 1] = tx;
                try { insert(tx.getMasterConn(), seen[1] == null ? "C2" : "C3", "CT"); } catch (Exception x) { throw new WrappedSQLException(x); }
            }
        };
        twice.execute(cause(null), new ImplEffectDTO());
        twice.execute(cause(null), new ImplEffectDTO());
        // Each call got its own tx, and both commits hold.
        assertNotSame(seen[0], seen[1]);
        assertEquals("C2,C3", rows(env, "CT"));

        // BIZ_RESOURCE: the command's resource key names the data source (here the other vendor).
        try {
            // Both managers are initialised here so the fws.biz.ds data source named in use() is
            // picked up.
            DataSourceManager.getInstance().init();
            ConnectionManager.getInstance().init();
            int[] kind = new int[1];
            new Normal((c, conn) -> kind[0] = DBMetaUtil.getInstance().getDBKind(conn)).execute(cause("fws.biz.ds"), new ImplEffectDTO());
            // The command's resource key fws.biz.ds points at the other vendor, so the DB kind
            // seen is the opposite of env's.
            assertEquals(env.isPg() ? DBKind.MYSQL : DBKind.POSTGRESQL, kind[0]);
        } finally {
            // Clears the JNDI factory and provider properties so no naming setting from this check
            // carries into later tests in the same JVM.
            System.clearProperty("java.naming.factory.initial");
            System.clearProperty("java.naming.provider.url");
        }
    }

    /** Lets lambdas and anonymous services hand any failure to the bases as an SQLException. */
    static class WrappedSQLException extends java.sql.SQLException {
        WrappedSQLException(Throwable t) { super(t); }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void ibatisClientAndServices(DbEnv env) throws Exception {
        env.use();
        env.fillEmp(5);
        // A change of context class loader makes getInstance build the client again from the current settings.
        ClassLoader orig = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new java.net.URLClassLoader(new java.net.URL[0], orig));
        try {
            // fillEmp(5) puts three rows in D1: E001, E003 and E005.
            assertEquals(3, IBatisSupporter.getInstance().getClient().queryForObject("FwsEmp.countByDept", "D1"));
        } finally {
            Thread.currentThread().setContextClassLoader(orig);
        }
        int[] count = new int[1];
        new IBatisService(IBatisService.class) {
            protected void process(CauseDTO c, EffectDTO e) throws java.sql.SQLException {
                // smc is the client the base provides; D2 holds E002 and E004.
                count[0] = (Integer) smc.queryForObject("FwsEmp.countByDept", "D2");
            }
        }.execute(cause(null), new ImplEffectDTO());
        assertEquals(2, count[0]);

        for (boolean fail : new boolean[] {true, false}) {
            IBatisTxService svc = new IBatisTxService(IBatisTxService.class) {
                protected void process(CauseDTO c, EffectDTO e) throws java.sql.SQLException, ServiceException {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("EMP_NO", fail ? "I1" : "I2");
                    row.put("EMP_NM", "iBatis");
                    row.put("DEPT", "IB");
                    smc.insert("FwsEmp.insert", row);
                    if (fail) {
                        throw new ServiceException("E-FWS", "failed on purpose");
                    }
                }
            };
            // The failing round must throw and roll back I1; the second round commits I2.
            if (fail) {
                assertThrows(FrameException.class, () -> svc.execute(cause(null), new ImplEffectDTO()));
            } else {
                svc.execute(cause(null), new ImplEffectDTO());
            }
        }
        // Only I2 is left, so the failed round's insert did not survive.
        assertEquals("I2", rows(env, "IB"));
    }
}
