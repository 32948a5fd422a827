/*
 * Exercises data access without query templates against each vendor. TacticsPrime builds CRUD and
 * paging from table metadata. The sdbc builders and executors all run on one Connector. Sequences,
 * table listing and type mapping are checked on rows seeded with plain JDBC. Each test first calls
 * DbEnv.use, then seeds tables through DbEnv.exec or fillEmp, which commit on their own connection
 * before the framework reads them. Expected values are traced from fillEmp: E00i falls in D1 for
 * odd i and D2 for even i, with salary 100*i.
 */
package com.alvozo.fw.db;

import static com.alvozo.fw.db.TacticsJobsTest.empNos;
import static com.alvozo.fw.db.TacticsJobsTest.mto;
import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.obj.WhereObject;
import com.alvozo.fw.db.cdq.sdbc.query.*;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrimeFactory;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.meta.inspector.TableLister;
import com.alvozo.fw.db.meta.type.TypeChecker;
import com.alvozo.fw.db.seq.SeqMax;
import com.alvozo.fw.db.seq.SeqSet;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.DateUtil;

import java.sql.Types;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/** Table CRUD without templates, the sdbc builders, sequences, table metadata. */
class SdbcJobsTest {

    /** Bean filled by RSet.getVO. */
    public static class EmpVO {
        /**
         * The test expects getVO to fill these fields through the setters from the selected
         * columns EMP_NO, EMP_NM and SAL.
         */
        private String empNo;
        private String empNm;
        private int sal;
        public void setEmpNo(String empNo) { this.empNo = empNo; }
        public void setEmpNm(String empNm) { this.empNm = empNm; }
        public void setSal(int sal) { this.sal = sal; }
    }

    /** Table names are folded as keys are (db.cdq.prime.keyCharCase), so PostgreSQL's metadata finds them. */
    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void primeCrudFromTableMetadata(DbEnv env) throws Exception {
        env.use();
        env.fillEmp(5);
        if (!env.isPg()) { // a same-named table in another database adds no key columns
            env.exec("CREATE TABLE IF NOT EXISTS test.FWS_EMP (EMP_NO CHAR(4) PRIMARY KEY, X INT)");
        }
        // getConnection(false) gives a connection outside auto-commit, so nothing below reaches
        // other connections until tx.commit.
        MasterTx tx = new MasterTx(ConnectionManager.getInstance().getConnection(false));
        try {
            TacticsPrime p = TacticsPrimeFactory.getInstance(tx);
            // Table and column names are given in lower case and NOT_A_COL is not a column of
            // FWS_EMP, yet the test expects exactly one inserted row.
            assertEquals(1, p.insert("fws_emp", mto("emp_no", "E006", "EMP_NM", "Six", "DEPT", "D2", "SAL", "600", "NOT_A_COL", "x")));
            assertEquals(1, p.update("FWS_EMP", mto("EMP_NO", "E006", "EMP_NM", "Sixth")));
            assertEquals("Sixth", p.select("FWS_EMP", mto("EMP_NO", "E006")).get("EMP_NM"));
            // D2 holds E002 and E004 from fillEmp(5) plus the inserted E006.
            assertEquals("E002,E004,E006", empNos(p.selectList("FWS_EMP", mto("DEPT", "D2"))));
            assertEquals("E005", empNos(p.selectList("SELECT * FROM FWS_EMP WHERE SAL = 500")));
            // Page 2 with 2 rows per page over the three D2 rows leaves one row, while getRowTot
            // still counts all three.
            PageData page = p.selectPage("FWS_EMP", mto("DEPT", "D2"), 2, 2);
            assertEquals(3, page.getRowTot());
            assertEquals(1, page.getResult().size());
            // D1 is E001, E003 and E005, so page 2 of size 2 holds only E005.
            PageData ss = p.selectPageSS("FWS_EMP", mto("DEPT", "D1"), 2, 2);
            assertEquals("E005", empNos(ss.getResult()));
            assertEquals(1, p.delete("FWS_EMP", mto("EMP_NO", "E006")));
            // E006 is already deleted, so only E002 and E004 remain in D2.
            assertEquals(2, p.doQueryForUpdate("UPDATE FWS_EMP SET SAL = 0 WHERE DEPT = 'D2'"));
            tx.commit();
        } finally {
            tx.close();
        }
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void sdbcBuildersAndExecutors(DbEnv env) throws Exception {
        env.use();
        env.fillEmp(5);
        // Stores the query text under the id emp.byDept, which setQueryFromDB loads later in this
        // test.
        env.exec("DELETE FROM CNI_QUERY",
                "INSERT INTO CNI_QUERY (QUERY_ID, QUERY_STMT) VALUES ('emp.byDept', 'SELECT EMP_NO FROM FWS_EMP WHERE DEPT = ? ORDER BY EMP_NO')");
        // Every builder below shares this one connection, taken outside auto-commit, so the
        // rollback at the end undoes all their changes together.
        Connector con = new Connector(ConnectionManager.getInstance().getConnection(false));
        try {
            CQuery c = new CQuery(con);
            c.setTable("FWS_EMP");
            c.addValue("EMP_NO", "E006");
            // A value with a quote checks that it reaches the database intact; it is read back
            // below.
            c.addValue("EMP_NM", "It's");
            c.addValue("DEPT", "D2");
            c.addValue("SAL", "600", true);
            assertEquals(1, c.doUpdate());

            UQuery u = new UQuery(con);
            u.setTable("FWS_EMP");
            u.addValue("SAL", "650", true);
            u.addWhere("EMP_NO", "E006");
            assertEquals(1, u.doUpdate());

            SQuery s = new SQuery(con);
            s.setQuery("SELECT EMP_NO, EMP_NM, SAL FROM FWS_EMP WHERE EMP_NO = ?");
            s.setString(1, "E006");
            assertEquals(s.toString(), s.toString()); // the logged text does not grow with each call
            RSet rs = s.doQuery();
            assertTrue(rs.next());
            // The test expects getVO to fill the bean from the current row, with SAL arriving as
            // the int 650.
            EmpVO vo = (EmpVO) rs.getVO(new EmpVO());
            assertEquals("E006", vo.empNo);
            assertEquals("It's", vo.empNm);
            assertEquals(650, vo.sal);
            rs.close();

            RQuery r = new RQuery(con);
            r.addQuery("SELECT EMP_NO FROM FWS_EMP");
            r.addWhere("DEPT", "D1");
            // D1 rows are E001 (100), E003 (300) and E005 (500), and the IN list drops E003. E001
            // and E005 sit exactly on the bounds, so the expected E001,E005 needs both bounds
            // included.
            r.addWhereBetween("SAL", "100", "500", true);
            r.addWhereLike("EMP_NM", "NAME", WhereObject.RIGHT);
            r.addWhereIN("EMP_NO", new String[] {"E001", "E005", "E006"});
            r.setEndQuery("ORDER BY EMP_NO");
            assertEquals("E001,E005", ids(r.doQuery()));

            RQuery dollar = new RQuery(con);
            dollar.addQuery("SELECT EMP_NO FROM FWS_EMP WHERE EMP_NM <> ?nm ORDER BY EMP_NO");
            // The value holds quotes and a dollar sign followed by a digit. The test expects it
            // compared as plain text, so no name equals it and all six rows come back.
            dollar.setParam("?nm", "'$1'");
            assertEquals("E001,E002,E003,E004,E005,E006", ids(dollar.doQuery()));
            // values are bound in the order of their marks, whatever order they are set in
            RQuery bound = new RQuery(con);
            bound.addQuery("SELECT EMP_NO FROM FWS_EMP WHERE EMP_NM = ?nm OR EMP_NO = ?no ORDER BY EMP_NO");
            bound.setParam("?no", "E001");
            bound.setParam("?nm", "It's");
            assertEquals("E001,E006", ids(bound.doQuery()));
            RQuery boundPage = new RQuery(con);
            boundPage.addQuery("SELECT EMP_NO FROM FWS_EMP WHERE DEPT = ?dept ORDER BY EMP_NO");
            boundPage.setParam("?dept", "D2");
            boundPage.setDbKind(env.isPg() ? DBKind.POSTGRESQL : DBKind.MYSQL);
            // Arguments are page then page size. D2 is E002, E004, E006, so page 2 of size 2 is
            // E006 alone, with the bound parameter still applied.
            boundPage.setPaging("2", "2");
            assertEquals("E006", ids(boundPage.doQuery()));

            RQuery paged = new RQuery(con);
            paged.addQuery("SELECT EMP_NO FROM FWS_EMP ORDER BY EMP_NO");
            paged.setDbKind(env.isPg() ? DBKind.POSTGRESQL : DBKind.MYSQL);
            // Six rows ordered by EMP_NO, page 2 of size 4: the fifth and sixth, E005 and E006.
            paged.setPaging("2", "4");
            assertEquals("E005,E006", ids(paged.doQuery()));

            RQuery ssq = new RQuery(con);
            ssq.addQuery("SELECT EMP_NO FROM FWS_EMP ORDER BY EMP_NO");
            RSet ss = ssq.doQuerySS();
            // Paging is set on the fetched result; getPgSetTot counts only the rows on that page,
            // two here.
            ss.setPaging(2, 4);
            assertEquals(2, ss.getPgSetTot());
            assertEquals("E005,E006", ids(ss));
            RSet edge = ssq.doQuerySS();
            edge.setPaging(2, 4);
            // last and absolute move within the page: last is E006, and absolute(1) is the page's
            // first row E005, not E001.
            assertTrue(edge.last());
            assertEquals("E006", edge.get(1));
            assertTrue(edge.absolute(1));
            assertEquals("E005", edge.get(1));
            edge.close();

            SQuery fromDb = new SQuery(con);
            fromDb.setQueryFromDB("emp.byDept");
            fromDb.setString(1, "D2");
            assertEquals("E002,E004,E006", ids(fromDb.doQuery()));

            // each result set of a statement with two stays readable
            String two = "SELECT EMP_NO FROM FWS_EMP WHERE DEPT = 'D1' ORDER BY EMP_NO; SELECT EMP_NO FROM FWS_EMP WHERE EMP_NO = 'E006'";
            // MariaDB returns both result sets through a stored procedure built from the same two
            // statements; PostgreSQL is sent the two statements directly.
            if (!env.isPg()) {
                env.exec("DROP PROCEDURE IF EXISTS FWS_TWO", "CREATE PROCEDURE FWS_TWO() BEGIN " + two + "; END");
            }
            SQuery multi = new SQuery(con);
            multi.setQuery(env.isPg() ? two : "CALL FWS_TWO()");
            java.util.ArrayList<?> sets = multi.doMultiQuery();
            assertEquals("E001,E003,E005", ids((RSet) sets.get(0)));
            assertEquals("E006", ids((RSet) sets.get(1)));

            BQuery b = new BQuery(con);
            b.addBatch("UPDATE FWS_EMP SET SAL = 1 WHERE DEPT = 'D1'");
            b.addBatch("UPDATE FWS_EMP SET SAL = 2 WHERE EMP_NO = 'E006'");
            // Counts add up across the batch: three D1 rows plus E006.
            assertEquals(4, b.doBatch());

            PQuery call = new PQuery(con);
            // DbEnv.prepare creates FWS_RAISE as a procedure on MariaDB and as a function with an
            // OUT parameter on PostgreSQL. Both return the input plus 10, so 5 gives 15.
            call.prepareCall("{call FWS_RAISE(?, ?)}");
            call.inSetInt(1, 5);
            call.outSetInt(2);
            call.doCall();
            assertEquals(15, call.getInt(2));

            DQuery d = new DQuery(con);
            d.setTable("FWS_EMP");
            assertThrows(java.sql.SQLException.class, d::doUpdate); // never without a WHERE
            d.addWhere("DEPT", "D2");
            // D2 holds E002, E004 and E006 at this point.
            assertEquals(3, d.doUpdate());
            // Rolling back undoes every change made on con, the CQuery insert included, so only
            // the five rows from fillEmp remain.
            con.rollback();
            assertEquals("E001,E002,E003,E004,E005", ids(new SQuery(con) {{ setQuery("SELECT EMP_NO FROM FWS_EMP ORDER BY EMP_NO"); }}.doQuery()));
        } finally {
            con.closeAll();
        }
    }

    /**
     * Joins column 1 of each remaining row with commas and closes the set; an empty set gives an
     * empty string.
     */
    private static String ids(RSet rs) throws Exception {
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            sb.append(sb.length() == 0 ? "" : ",").append(rs.get(1));
        }
        rs.close();
        return sb.toString();
    }

    @ParameterizedTest
    @EnumSource(DbEnv.class)
    void sequencesAndTableMetadata(DbEnv env) throws Exception {
        env.use();
        // S1 and S3 carry today's date as LAST_DT and S2 an old one, so only S2 counts as a new
        // day for its daily reset.
        String today = DateUtil.getToday();
        env.exec("DELETE FROM TBL_DAF_SYS_SEQ",
                "INSERT INTO TBL_DAF_SYS_SEQ (SEQ_ID, SEQ_NO, INIT_NO, INC_NO, MAX_NO, RESET, LAST_DT) VALUES ('S1', 41, 0, 1, 999, 'D', '" + today + "')",
                "INSERT INTO TBL_DAF_SYS_SEQ (SEQ_ID, SEQ_NO, INIT_NO, INC_NO, MAX_NO, RESET, LAST_DT) VALUES ('S2', 7, 0, 2, 999, 'D', '19990101')",
                "INSERT INTO TBL_DAF_SYS_SEQ (SEQ_ID, SEQ_NO, INIT_NO, INC_NO, MAX_NO, RESET, LAST_DT) VALUES ('S3', 999, 0, 1, 999, 'Y', '" + today + "')");
        // S1 stands at 41 with step 1, so the next values are 42 then 43, zero-padded to the
        // requested width of 5.
        assertEquals("00042", SeqSet.getInstance().next("S1", 5));
        assertEquals("00043", SeqSet.getInstance().next("S1", 5));
        assertEquals("002", SeqSet.getInstance().next("S2", 3)); // new day: restarts from INIT_NO
        assertEquals("0001", SeqSet.getInstance().next("S3", 4)); // MAX_NO reached: wraps
        // An unknown sequence id gives null.
        assertNull(SeqSet.getInstance().next("NONE", 4));
        env.fillEmp(3);
        // M1 takes the highest SAL in FWS_EMP among rows whose DEPT matches the given map, plus
        // one.
        env.exec("DELETE FROM TBL_DAF_SYS_MAX", "INSERT INTO TBL_DAF_SYS_MAX (SEQ_ID, TBL_NM, COL_NM, WHERE_GRP) VALUES ('M1', 'FWS_EMP', 'SAL', 'DEPT')");
        MasterTx tx = new MasterTx(ConnectionManager.getInstance().getConnection());
        try {
            // fillEmp(3) leaves only E002 in D2, with SAL 200, so the next value is 201, padded to
            // 0201. D9 has no rows and starts at 1.
            assertEquals("0201", SeqMax.getInstance().next(tx, "M1", mto("DEPT", "D2"), 4));
            assertEquals("0001", SeqMax.getInstance().next(tx, "M1", mto("DEPT", "D9"), 4));
        } finally {
            tx.close();
        }
        if (!env.isPg()) {
            env.exec("CREATE TABLE IF NOT EXISTS test.FWS_ELSEWHERE (A INT)"); // in another database of the server
        }

        java.sql.Connection conn = ConnectionManager.getInstance().getConnection();
        try {
            TableLister lister = new TableLister(conn);
            // PostgreSQL keeps unquoted table names in lower case, so the pattern and the expected
            // name follow that case.
            String pattern = env.isPg() ? "fws_%" : "FWS_%";
            LTO tables = lister.getTableList(pattern);
            assertEquals(env.isPg() ? "fws_emp" : "FWS_EMP", tables.get(0).get("TABLE_NAME"));
            // Exactly one table matches, so FWS_ELSEWHERE in the other database is not picked up.
            assertEquals(1, tables.size());
            MTO meta = (MTO) lister.getTableColumnMeta(pattern).getObject(env.isPg() ? "fws_emp" : "FWS_EMP");
            // IS_PK is YES or NO per column, following the table's primary key.
            assertEquals("YES", ((MTO) meta.getObject("EMP_NO")).get("IS_PK"));
            assertEquals("NO", ((MTO) meta.getObject("SAL")).get("IS_PK"));
            assertFalse(lister.getTableColumnMeta(pattern).containsKey("FWS_ELSEWHERE")); // another database's table is not listed
        } finally {
            conn.close();
        }
        ATO codes = new ATO();
        for (int t : new int[] {Types.INTEGER, Types.DECIMAL, Types.DATE, Types.TIMESTAMP, Types.VARCHAR}) {
            codes.add(String.valueOf(t));
        }
        // Codes go in as strings of java.sql.Types values. The test expects INTEGER and DECIMAL to
        // map to N, DATE to D, and TIMESTAMP like VARCHAR to S.
        ATO kinds = TypeChecker.convert(codes);
        assertEquals("N,N,D,S,S", String.join(",", new String[] {kinds.get(0), kinds.get(1), kinds.get(2), kinds.get(3), kinds.get(4)}));
    }
}
