/*
 * Exercises the template and dynamic SQL query layers once per DbEnv value, plus the SQL injection
 * check. Each parameterized test prepares its environment with env.use, seeds employees with
 * env.fillEmp(5), and wraps a connection in a MasterTx. It then runs inserts, updates, selects,
 * batches, paging and a stored procedure, commits, and closes the transaction in finally. The mto
 * and empNos helpers build parameter maps and reduce result rows to one comparable string. The
 * injection test changes the shared BaseConfig map level by level and reloads it at the end.
 */
package com.alvozo.fw.db;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.WhereData;
import com.alvozo.fw.db.cdq.tactics.query.Tactics;
import com.alvozo.fw.db.cdq.tactics.query.TacticsFactory;
import com.alvozo.fw.db.cdq.tactics.query.dynamic.DynamicTactics;
import com.alvozo.fw.db.cdq.tactics.query.dynamic.DynamicTacticsFactory;
import com.alvozo.fw.db.cdq.tactics.vendor.DynamicTacticsDefault;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.util.InjectionChecker;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.entity.RTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;

import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/** SQL templates, dynamic SQL, vendor paging and the injection check. */
class TacticsJobsTest {

    /**
     * Builds an MTO from alternating key/value arguments, so mto("A", "1", "B", "2") gives A=1 and
     * B=2. Arguments must come in pairs, and a call with none yields an empty map.
     */
    static MTO mto(String... kv) {
        MTO m = new MTO();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Joins each row's EMP_NO in list order, with a comma before every value after the first. Rows
     * E004 and E006 give "E004,E006", and an empty LTO gives "", so every assertion also checks
     * row order.
     */
    static String empNos(LTO lto) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lto.size(); i++) {
            sb.append(sb.length() == 0 ? "" : ",").append(lto.get(i).get("EMP_NO"));
        }
        return sb.toString();
    }

    /**
     * Runs each template through the Tactics API, with named parameters read from MTO keys,
     * against every database environment.
     */
    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void templatesRunWithNamedParameters(DbEnv env) throws Exception {
        // env.use also accepts config lines, so the queries below run with
        // db.cdq.tactics.queryMaxParamLogSize set to 10.
        env.use("db.cdq.tactics.queryMaxParamLogSize=10");
        env.fillEmp(5);
        // The transaction is committed only after every assertion passes, and it is closed in
        // finally so a failure still releases it.
        MasterTx tx = new MasterTx(ConnectionManager.getInstance().getConnection(false));
        try {
            Tactics t = TacticsFactory.getInstance(tx);
            // The name contains a single quote, and the select below expects it back unchanged.
            assertEquals(1, t.insert("sample.emp.insert", mto("EMP_NO", "E006", "EMP_NM", "O'Neil", "DEPT", "D2", "SAL", "600")));
            assertEquals(1, t.update("sample.emp.update", mto("EMP_NO", "E006", "RAISE", "5")));
            MTO one = t.select("sample.emp.get", mto("EMP_NO", "E006"));
            assertEquals("O'Neil", one.get("EMP_NM"));
            // The expected 605 is the inserted 600 plus the RAISE of 5 applied by the update
            // template.
            assertEquals("605", one.get("SAL"));
            assertEquals(1, t.insert("sample.emp.insert", mto("EMP_NO", "E009", "EMP_NM", "", "DEPT", "D9", "SAL", "900"))); // bound as null
            // A second Tactics on an ExtraTx shares the master connection and returns a raw result
            // set; with MIN_SAL 0 the first D2 row is E002. The RTO is closed before the
            // connection runs further queries.
            RTO rto = TacticsFactory.getInstance(new ExtraTx(tx.getMasterConn())).selectListWithRTO("sample.emp.list", mto("DEPT", "D2", "MIN_SAL", "0"));
            assertTrue(rto.getRSet().next());
            assertEquals("E002", rto.getRSet().get(1));
            rto.close();

            // MIN_SAL 300 leaves only E004 and the inserted E006 in D2, even though E002 matched
            // at MIN_SAL 0.
            LTO list = t.selectList("sample.emp.list", mto("DEPT", "D2", "MIN_SAL", "300"));
            assertEquals("E004,E006", empNos(list));
            // The result info carries a Caption with four caption texts for this list query.
            assertEquals(4, ((Caption) list.getInfoObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION")).getCapText().size());

            LTO batch = new LTO();
            batch.add(mto("EMP_NO", "E007", "EMP_NM", "B7", "DEPT", "D3", "SAL", "700"));
            batch.add(mto("EMP_NO", "E008", "EMP_NM", "B8", "DEPT", "D3", "SAL", "800"));
            // doBatch runs the insert template once for each MTO in the LTO.
            t.doBatch("sample.emp.insert", batch);
            assertEquals("E007,E008", empNos(t.selectList("sample.emp.list", mto("DEPT", "D3", "MIN_SAL", "0"))));
            assertEquals(2, t.delete("sample.emp.delete", mto("DEPT", "D3")));

            // executeSP returns an MTO with the procedure's RAISED output, here 110 for an input
            // SAL of 100.
            assertEquals("110", t.executeSP("sample.emp.raise", mto("SAL", "100")).get("RAISED"));

            // D1 holds E001, E003, E005: page 2 of size 2 is E005 alone (LIMIT / LIMIT OFFSET per vendor)
            PageData page = t.selectPage("sample.emp.list", mto("DEPT", "D1", "MIN_SAL", "0"), 2, 2);
            // Three rows at size 2 give ceil(3/2) = 2 pages, and page 2 holds only the third row.
            assertEquals("E005", empNos(page.getResult()));
            assertEquals(3, page.getRowTot());
            assertEquals(2, page.getPgTot());
            // The string form takes page "1" and size "2" and puts the row total into the LTO info
            // as the string "3".
            LTO pageLto = t.selectPageWithLTO("sample.emp.list", mto("DEPT", "D1", "MIN_SAL", "0"), "1", "2");
            assertEquals("E001,E003", empNos(pageLto));
            assertEquals("3", pageLto.getInfo("ROW_TOT"));
            // selectMultiList on this list template with an empty map is expected to fail as a
            // FrameException.
            assertThrows(FrameException.class, () -> t.selectMultiList("sample.emp.list", mto()));
            tx.commit();
        } finally {
            tx.close();
        }
    }

    /**
     * Runs the same kinds of operations through DynamicTactics, then checks WhereData text
     * building, error wrapping, and the fallback vendor class.
     */
    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void dynamicSqlIsBuiltWithWhereData(DbEnv env) throws Exception {
        // env.use with no arguments adds no extra settings.
        env.use();
        env.fillEmp(5);
        MasterTx tx = new MasterTx(ConnectionManager.getInstance().getConnection(false));
        try {
            DynamicTactics d = DynamicTacticsFactory.getInstance(tx);
            assertEquals(1, d.insert("sample.emp.dyn_insert", mto("EMP_NO", "E006", "EMP_NM", "It's", "DEPT", "D2", "SAL", "600")));
            // a blank numeric field is left out of the INSERT
            assertEquals(1, d.insert("sample.emp.dyn_insert", mto("EMP_NO", "E010", "EMP_NM", "Ten", "DEPT", "D4", "SAL", "")));
            // The dynamic update changes only EMP_NM, since it is the only field given besides the
            // key.
            assertEquals(1, d.update("sample.emp.dyn_update", mto("EMP_NO", "E006", "EMP_NM", "Six")));
            assertEquals("Six", d.select("sample.emp.dyn_list", mto("EMP_NO", "E006")).get("EMP_NM"));

            // With DEPT D1 and EMP_NM "NAME", all three D1 employees come back, in EMP_NO order.
            LTO list = d.selectList("sample.emp.dyn_list", mto("DEPT", "D1", "EMP_NM", "NAME"));
            assertEquals("E001,E003,E005", empNos(list));
            // the template's captions reach the result info
            assertEquals(2, ((Caption) list.getInfoObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION")).getCapText().size());

            PageData page = d.selectPage("sample.emp.dyn_list", mto("DEPT", "D1"), 2, 2);
            assertEquals("E005", empNos(page.getResult()));
            // D2 now holds E002, E004 and E006, so page 2 of size 2 under selectPageSS is E006
            // alone, out of 3 rows.
            PageData ss = d.selectPageSS("sample.emp.dyn_list", mto("DEPT", "D2"), 2, 2);
            assertEquals("E006", empNos(ss.getResult()));
            assertEquals(3, ss.getRowTot());

            // addBatch queues statements on this instance, and doBatch runs and empties the queue.
            d.addBatch("sample.emp.dyn_batch", mto("EMP_NO", "E007", "EMP_NM", "B7", "DEPT", "D3", "SAL", "700"));
            d.addBatch("sample.emp.dyn_batch", mto("EMP_NO", "E008", "EMP_NM", "B8", "DEPT", "D3", "SAL", "800"));
            d.doBatch();
            d.addBatch("sample.emp.dyn_batch", mto("EMP_NO", "E009", "EMP_NM", "B9", "DEPT", "D3", "SAL", "900"));
            d.doBatch(); // a second batch on the same instance
            assertThrows(FrameException.class, d::doBatch); // nothing queued since
            // The three batched D3 rows, E007 to E009, are deleted together.
            assertEquals(3, d.delete("sample.emp.dyn_delete", mto("DEPT", "D3")));

            // an emptied first bracket leaves no WHERE behind, so the next condition opens it
            WhereData w = new WhereData(mto());
            // An opening and closing bracket with no condition between them.
            w.addWhereBracketStart();
            w.addWhereBracketEnd();
            w.addWhere("DEPT", "D1");
            // The expected text starts with a line break, ends with a space, and quotes the string
            // value.
            assertEquals("\nWHERE DEPT = 'D1' ", w.printWhere());

            // a numeric BETWEEN is followed by a space, and only the keyword becomes HAVING
            WhereData h = new WhereData(mto());
            // The true flag marks the BETWEEN as numeric, so 100 and 500 are unquoted. The
            // expected text keeps a double space after BETWEEN.
            h.addWhereBetween("SAL", "100", "500", true);
            h.addWhere("EMP_NM", "WHEREVER");
            // printWhereClause swaps only the leading keyword; the value WHEREVER, which contains
            // "WHERE", stays intact.
            assertEquals("\nHAVING SAL BETWEEN  100 AND 500 AND EMP_NM = 'WHEREVER' ", h.printWhereClause("HAVING"));
            tx.commit();
        } finally {
            tx.close();
        }

        // An SQL error comes out as a FrameException carrying the SQLException (no table FWS_EMP there).
        try (Connection other = java.sql.DriverManager.getConnection(env.bootUrl, env.user, "")) {
            // The raw JDBC connection from env.bootUrl sits outside any MasterTx and is closed by
            // try-with-resources. The factory also accepts a plain Connection.
            FrameException fe = assertThrows(FrameException.class,
                    () -> DynamicTacticsFactory.getInstance(other).select("sample.emp.dyn_list", mto("DEPT", "D1")));
            // The message argument prints the actual cause if the check fails.
            assertTrue(fe.getCause() instanceof java.sql.SQLException, String.valueOf(fe.getCause()));

            // A product named in no db_list.conf entry gets the default class.
            CommonCacheManager.getInstance().put("CACHE_DB_CONF", mto("MYSQL", "-", "POSTGRESQL", "-"));
            // Replacing the cached CACHE_DB_CONF changes which class the factory picks. The
            // finally block clears the whole common cache so this override does not reach other
            // tests.
            assertTrue(DynamicTacticsFactory.getInstance(other) instanceof DynamicTacticsDefault);
        } finally {
            CommonCacheManager.getInstance().clear();
        }
    }

    /**
     * Walks checkSqlInjection levels 0 to 5 over the same input. Each level either returns an
     * expected string or throws a FrameException.
     */
    @Test
    void injectionCheckFollowsItsLevel() throws Exception {
        // Only the MARIADB environment is prepared, because the check reads nothing but the config
        // map.
        DbEnv.MARIADB.use();
        // Writes to this map take effect on the next getCheckedParam call without a reload, and
        // the loop depends on that.
        MTO conf = BaseConfig.getInstance().getConfigMap();
        // Indexed by level. Levels 0 and 5 return the input unchanged, levels 1 to 3 reject it,
        // and level 4 doubles the quote.
        String[] expected = {"a'b--c", null, null, null, "a''b--c", "a'b--c"};
        for (int level = 0; level <= 5; level++) {
            conf.put("db.cdq.tactics.checkSqlInjection", String.valueOf(level));
            if (expected[level] == null) {
                final int lv = level;
                assertThrows(FrameException.class, () -> InjectionChecker.getCheckedParam("a'b--c"), "level " + lv);
            } else {
                assertEquals(expected[level], InjectionChecker.getCheckedParam("a'b--c"));
            }
        }
        // Level 2 passes a quote on its own, and level 1 passes a double dash on its own, even
        // though both levels reject "a'b--c".
        conf.put("db.cdq.tactics.checkSqlInjection", "2");
        assertEquals("a'b", InjectionChecker.getCheckedParam("a'b"));
        conf.put("db.cdq.tactics.checkSqlInjection", "1");
        assertEquals("a--b", InjectionChecker.getCheckedParam("a--b"));
        // Reloading restores the file's values after the map was changed directly.
        BaseConfig.getInstance().reload();
    }
}
