/*
 * Reads, inserts, updates and deletes table rows over JDBC through one shared Connector, and also
 * runs caller-supplied SQL, returning rows as MTO maps collected in an LTO. Table-name methods
 * first fold the table name by keyCharCase and read the column and primary-key lists from
 * DatabaseMetaData, then fold each input key the same way and drop keys that match no column
 * before building a query object. Query-string and paging methods record the result's column names
 * and type codes in the LTO info map and wrap binary columns as BlobData. Paging methods call
 * doQuerySS and setPaging on the result set, then copy its page counters into a PageData, which
 * the WithLTO variants flatten into string info entries. Each method that builds a query here
 * closes the connector's statements and calls checkTime in a finally block, and subclasses supply
 * the selectPage overloads.
 */
package com.alvozo.fw.db.cdq.tactics.query;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.CQuery;
import com.alvozo.fw.db.cdq.sdbc.query.DQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.db.cdq.sdbc.query.UQuery;
import com.alvozo.fw.db.cdq.tactics.obj.BlobData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.meta.type.TypeChecker;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;

/**
 * Subclasses must implement both selectPage overloads; every other method is concrete and works
 * through the inherited connector field.
 */
public abstract class TacticsPrime extends CommonLog {
    /**
     * Read once per instance from configuration, default 'U'; 'L' and 'U' fold metadata names,
     * table names and input keys to lower or upper case and 'N' leaves them as given, so the three
     * sides compare equal only when folded alike.
     */
    protected char keyCharCase = BaseConfig.getInstance().getChar("db.cdq.prime.keyCharCase", 'U');
    /**
     * Default 'N'; used only by the query-string and paging methods to fold the result column
     * labels that become row keys, while select and the table-based selectList key rows by the raw
     * labels.
     */
    protected char outKeyCharCase = BaseConfig.getInstance().getChar("db.cdq.tactics.outKeyCharCase", 'N');
    protected boolean isResultTrim = BaseConfig.getInstance().getBoolean("db.cdq.tactics.resultTrim", false);
    /**
     * Set by every constructor and handed to each query object built here, so all calls on one
     * instance share its connection and its open statements.
     */
    protected Connector connector = null;

    /**
     * Runs all work on the connection returned by tx.getMasterConn(), wrapped in a new Connector.
     */
    public TacticsPrime(MasterTx tx) throws FrameException {
        super(TacticsPrime.class);
        connector = new Connector(tx.getMasterConn());
    }

    /**
     * Runs all work on the connection returned by sTx.getXaConn(), wrapped in a new Connector.
     */
    public TacticsPrime(SiteXa sTx) throws FrameException {
        super(TacticsPrime.class);
        connector = new Connector(sTx.getXaConn());
    }

    /**
     * Wraps the caller's connection in a new Connector.
     */
    public TacticsPrime(Connection conn) throws FrameException {
        super(TacticsPrime.class);
        connector = new Connector(conn);
    }

    /**
     * Uses the given Connector as it is, so its statements and timing state are shared with
     * whoever else holds it.
     */
    public TacticsPrime(Connector connector) throws FrameException {
        super(TacticsPrime.class);
        this.connector = connector;
    }

    /**
     * Called first by select, selectList, selectPageSS, insert, update and delete with the raw
     * input, which may be null; it does nothing here, so an override can adjust the input before
     * keys are folded and matched.
     */
    protected void preProcess(MTO input) throws FrameException {

    }

    /**
     * Returns the table's primary-key column names folded by keyCharCase; update and delete
     * compare the folded input keys against this list to decide which keys become conditions.
     */
    protected ATO getPkList(DatabaseMetaData dmd, String tableName) throws FrameException, SQLException {
        // The search is narrowed to the connection's catalog (on MySQL/MariaDB its database); a
        // null schema does not narrow it, so a table of the same name in another schema also adds
        // its key columns.
        ResultSet resultSet = dmd.getPrimaryKeys(dmd.getConnection().getCatalog(), null, tableName);
        // Filled in the order the driver returns the key rows; callers use only contains and size,
        // so the order does not matter to them.
        ATO pkList = new ATO();
        while (resultSet.next()) {
            // A keyCharCase other than 'L', 'U' or 'N' matches no case and adds nothing, so the
            // list comes back empty.
            switch (keyCharCase) {
                case 'L':
                    pkList.add(resultSet.getString("COLUMN_NAME").toLowerCase());
                    break;
                case 'U':
                    pkList.add(resultSet.getString("COLUMN_NAME").toUpperCase());
                    break;
                case 'N':
                    pkList.add(resultSet.getString("COLUMN_NAME"));
                    break;
            }
        }
        resultSet.close();
        return pkList;
    }

    /**
     * Returns every column name of the table folded by keyCharCase; the table-based methods use it
     * to drop input keys that name no column.
     */
    protected ATO getColList(DatabaseMetaData dmd, String tableName) throws FrameException, SQLException {
        // The table name is passed as a pattern in the connection's catalog, and a null schema
        // doesn't narrow the search. Same-named tables in other schemas add their columns too.
        ResultSet resultSet = dmd.getColumns(dmd.getConnection().getCatalog(), null, tableName, null);
        ATO colList = new ATO();
        // One row per column, so a table name that matches nothing yields an empty list and every
        // input key is then skipped.
        while (resultSet.next()) {
            switch (keyCharCase) {
                case 'L':
                    colList.add(resultSet.getString("COLUMN_NAME").toLowerCase());
                    break;
                case 'U':
                    colList.add(resultSet.getString("COLUMN_NAME").toUpperCase());
                    break;
                case 'N':
                    colList.add(resultSet.getString("COLUMN_NAME"));
                    break;
            }
        }
        resultSet.close();
        return colList;
    }

    /** Folds a table name as keyCharCase folds the keys, so the metadata finds the table. */
    protected String foldTableName(String tableName) {
        // For example, with keyCharCase 'U' the name "emp" becomes "EMP", and with 'N' or any
        // unknown value it is returned unchanged.
        switch (keyCharCase) {
            case 'L':
                return tableName.toLowerCase();
            case 'U':
                return tableName.toUpperCase();
            default:
                return tableName;
        }
    }

    /*
     * 기능 : 입력받은 테이블의 레코드를 파라메타 컬럼을 조건으로 검색. 전달인자 - tableName : 테이블명 - input : 파라메타 입력테이터 (key :
     * 컬럼명, data : 값)
     */
    public MTO select(String tableName, MTO input) throws FrameException {
        // Runs before the null check below, so an override sees a null input too.
        preProcess(input);

        // Stays empty when no row matches, so the caller gets an empty MTO rather than null.
        DBOMap output = new DBOMap();
        // The name is folded as the keys are before the metadata lookup and the SQL text.
        tableName = foldTableName(tableName);
        // Kept null until the query runs, so the finally block can tell whether there is a result
        // set to close.
        RSet rSet = null;

        try {
            DatabaseMetaData dmd = connector.getConnection().getMetaData();
            // Only input keys found in this list become conditions; keys for other names are
            // silently ignored.
            ATO colList = this.getColList(dmd, tableName);

            RQuery query = new RQuery(connector);
            query.setLogTitle("PRIME : " + tableName);
            // The table name is placed in the SQL text as folded, and the conditions follow from
            // addWhere.
            query.addQuery("SELECT * FROM " + tableName);
            // With a null or empty input no condition is added, so the whole table is queried and,
            // below, only its first row is kept.
            if (input != null) {
                Iterator it = input.getIterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = input.get(key);
                    // Folded the same way as colList so the contains test can match; for example
                    // with 'U' the key "dept_no" becomes "DEPT_NO".
                    switch (keyCharCase) {
                        case 'L':
                            key = key.toLowerCase();
                            break;
                        case 'U':
                            key = key.toUpperCase();
                            break;
                        default:
                            break;
                    }
                    if (!colList.contains(key)) {
                        continue;
                    }
                    // The value is passed as the string held in the input.
                    query.addWhere(key, value);
                }
            }

            rSet = query.doQuery();
            // Only the first row is read; further matching rows are left unread.
            if (rSet.next()) {
                ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    // The label is used without outKeyCharCase folding, so row keys keep the case
                    // the driver reports.
                    String colName = rsmd.getColumnLabel(i);
                    output.put(colName, rSet.get(colName));
                }
            }
            // The finally block closes it again, which also covers the path where an exception
            // skips this line.
            rSet.close();

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            // Null when the failure came before doQuery returned.
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException e) {
                }
            }
            // Runs on success and on failure, so no statement created for this call stays open on
            // the connector.
            connector.closeStmts();
            connector.checkTime();
        }

        /** result return */
        return new MTO(output.getMap());
    }

    /*
     * 기능 : 입력받은 테이블의 레코드를 파라메타 컬럼을 조건으로 검색. (1:N Record Return, LTO 사용) 전달인자 - tableName : 테이블명
     * - input : 파라메타 입력테이터 (key : 컬럼명, data : 값)
     */
    public LTO selectList(String tableName, MTO input) throws FrameException {

        /** pre-process */
        preProcess(input);

        /** common variable */
        LTO output = new LTO();
        // Replaced by a fresh map for every row so rows do not share entries.
        DBOMap row = null;
        // Folded before both the metadata lookup and the SQL text so the two agree.
        tableName = foldTableName(tableName);
        RSet rSet = null;

        try {
            DatabaseMetaData dmd = connector.getConnection().getMetaData();
            // Serves both as the filter for input keys and, below, as the column-name info of the
            // result.
            ATO colList = this.getColList(dmd, tableName);

            RQuery query = new RQuery(connector);
            query.setLogTitle("PRIME : " + tableName);
            query.addQuery("SELECT * FROM " + tableName);
            if (input != null) {
                Iterator it = input.getIterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = input.get(key);
                    switch (keyCharCase) {
                        case 'L':
                            key = key.toLowerCase();
                            break;
                        case 'U':
                            key = key.toUpperCase();
                            break;
                        default:
                            break;
                    }
                    if (!colList.contains(key)) {
                        continue;
                    }
                    query.addWhere(key, value);
                }
            }

            /** create data value objects */
            rSet = query.doQuery();
            // Column count and types come from the executed query, not from the table metadata.
            ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
            int colSize = rsmd.getColumnCount();
            ATO colType = new ATO();
            // Type codes are stored as strings, one per result column in result order, then
            // converted by TypeChecker.
            for (int i = 0; i < colSize; i++) {
                colType.add(StringMaker.make(rsmd.getColumnType(i + 1)));
            }
            // The names recorded here are the metadata list folded by keyCharCase, while row keys
            // below are the result labels, so the two can differ in case.
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colList);
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));

            /** create table out */
            while (rSet.next()) {
                // An empty result leaves the LTO with no rows but with both info entries set.
                row = new DBOMap();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    String colName = rsmd.getColumnLabel(i);
                    row.put(colName, rSet.get(colName));
                }
                output.add(new MTO(row.getMap()));
            }
            // The return value is taken before the finally block runs, which then closes the
            // result set and statements.
            return output;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException e) {
                }
            }
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : 쿼리문을 파라메타로 레코드를 검색. 전달인자 - query : select 쿼리문
     */
    public LTO selectList(String queryStr) throws FrameException {

        /** common variable */
        LTO output = new LTO();
        // The query text is run as given; no key folding or column filtering applies here.
        DBOMap row = null;
        RSet rSet = null;

        try {
            RQuery query = new RQuery(connector);
            query.setLogTitle("PRIME : SELECT-LIST");
            query.addQuery(queryStr);

            /** create data value objects */
            rSet = query.doQuery();
            ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
            int colSize = rsmd.getColumnCount();
            ATO colName = new ATO();
            ATO colType = new ATO();
            for (int i = 0; i < colSize; i++) {

                // Folds each label by outKeyCharCase; any value other than 'L' or 'U' keeps the
                // label as the driver reports it.
                switch (outKeyCharCase) {
                    case 'L':
                        colName.add(rsmd.getColumnLabel(i + 1).toLowerCase());
                        break;
                    case 'U':
                        colName.add(rsmd.getColumnLabel(i + 1).toUpperCase());
                        break;
                    case 'N':
                    default:
                        colName.add(rsmd.getColumnLabel(i + 1));
                        break;
                }

                // Pushed in the same loop as the name, so colType index i lines up with colName
                // index i.
                colType.add(StringMaker.make(rsmd.getColumnType(i + 1)));
            }
            // Unlike the table-based selectList, the names recorded are the folded result labels,
            // the same keys used in the rows.
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));

            /** create table out */
            while (rSet.next()) {
                row = new DBOMap();
                // Walks the collected names, so each row has exactly the columns recorded in the
                // info map.
                for (int i = 1; i <= colName.size(); i++) {
                    // Dispatches on the stored type code; the three binary types are read as
                    // streams and all other types through rSet.get.
                    switch (IntMaker.make(colType.get(i - 1))) {
                        case Types.LONGVARBINARY:
                        case Types.BINARY:
                        case Types.BLOB:
                            // The stream is wrapped in BlobData under the folded label; it is read
                            // from the open result set, which the finally block closes once the
                            // rows are built.
                            row.put(colName.get(i - 1), new BlobData(rSet.getBinaryStream(colName.get(i - 1))));
                            break;
                        default:
                            row.put(colName.get(i - 1), rSet.get(colName.get(i - 1)));
                            break;
                    }
                }
                output.add(new MTO(row.getMap()));
            }
            return output;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException e) {
                }
            }
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : 입력받은 테이블의 레코드를 파라메타 컬럼을 조건으로 검색. (1:N Record Return, PageData 사용) 전달인자 - tableName : 테이블명
     * - input : 파라메타 입력테이터 (key : 컬럼명, data : 값)
     */
    public PageData selectPageSS(String tableName, MTO input, int targetPage, int pageSize) throws FrameException {
        // Converts both numbers to strings and delegates, so the string overload holds the whole
        // logic.
        return selectPageSS(tableName, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }

    /*
     * 기능 : 입력받은 테이블의 레코드를 파라메타 컬럼을 조건으로 검색. (1:N Record Return, PageData 사용) 전달인자 - tableName : 테이블명
     * - input : 파라메타 입력테이터 (key : 컬럼명, data : 값)
     */
    public PageData selectPageSS(String tableName, MTO input, String targetPage, String pageSize) throws FrameException {

        /** pre-process */
        preProcess(input);

        /** common variable */
        PageData pData = new PageData();
        // Rows are collected here and attached to pData only after the page counters are read.
        LTO output = new LTO();
        DBOMap row = null;
        tableName = foldTableName(tableName);
        RSet rSet = null;

        try {
            DatabaseMetaData dmd = connector.getConnection().getMetaData();
            // Used only to filter input keys; the result columns come from the executed query.
            ATO colList = this.getColList(dmd, tableName);

            RQuery query = new RQuery(connector);
            query.setLogTitle("PRIME : " + tableName);
            query.addQuery("SELECT * FROM " + tableName);
            if (input != null) {
                Iterator it = input.getIterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = input.get(key);
                    switch (keyCharCase) {
                        case 'L':
                            key = key.toLowerCase();
                            break;
                        case 'U':
                            key = key.toUpperCase();
                            break;
                        default:
                            break;
                    }
                    if (!colList.contains(key)) {
                        continue;
                    }
                    query.addWhere(key, value);
                }
            }

            /** create data value objects */
            rSet = query.doQuerySS();
            // Called right after doQuerySS and before rows are read, so the counters read at the
            // end describe the requested page.
            rSet.setPaging(targetPage, pageSize);

            ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
            int colSize = rsmd.getColumnCount();
            ATO colName = new ATO();
            ATO colType = new ATO();
            for (int i = 0; i < colSize; i++) {
                // A column labelled exactly TACTICS_ROWNUM is left out of the names and types, so
                // it never appears in the rows; for labels TACTICS_ROWNUM, ID, NAME the lists hold
                // ID and NAME, with type index 0 belonging to ID.
                if (!rsmd.getColumnLabel(i + 1).equals("TACTICS_ROWNUM")) {

                    switch (outKeyCharCase) {
                        case 'L':
                            colName.add(rsmd.getColumnLabel(i + 1).toLowerCase());
                            break;
                        case 'U':
                            colName.add(rsmd.getColumnLabel(i + 1).toUpperCase());
                            break;
                        case 'N':
                        default:
                            colName.add(rsmd.getColumnLabel(i + 1));
                            break;
                    }

                    // Added only for columns that pass the filter above, which keeps colType
                    // aligned with colName.
                    colType.add(StringMaker.make(rsmd.getColumnType(i + 1)));
                }
            }
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));

            /** create table out */
            while (rSet.next()) {
                row = new DBOMap();
                // Indexes both lists from the same position, relying on the alignment kept in the
                // filter loop.
                for (int i = 1; i <= colName.size(); i++) {
                    switch (IntMaker.make(colType.get(i - 1))) {
                        case Types.LONGVARBINARY:
                        case Types.BINARY:
                        case Types.BLOB:
                            row.put(colName.get(i - 1), new BlobData(rSet.getBinaryStream(colName.get(i - 1))));
                            break;
                        default:
                            row.put(colName.get(i - 1), rSet.get(colName.get(i - 1)));
                            break;
                    }
                }
                output.add(new MTO(row.getMap()));
            }
            // The four counters come from the result set after all rows of the page were read.
            pData.setPgNum(rSet.getPgNo());
            pData.setPgSize(rSet.getPgSize());
            pData.setPgTot(rSet.getPgSetTot());
            pData.setRowTot(rSet.getPgRowTot());
            // The LTO carries the column-name and type info set above, and page numbers live only
            // in pData.
            pData.setResult(output);

            /** result return */
            return pData;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException e) {
                }
            }
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : 입력받은 테이블의 레코드를 파라메타 컬럼을 조건으로 검색. (1:N Record Return, LTO 사용) 전달인자 - tableName : 테이블명
     * - input : 파라메타 입력테이터 (key : 컬럼명, data : 값)
     */
    public LTO selectPageSSWithLTO(String tableName, MTO input, String targetPage, String pageSize) throws FrameException {
        LTO result = null;
        // The page numbers are copied into the result's info under PG_NUM, PG_SIZE, PG_TOT and
        // ROW_TOT as strings, so callers needing only an LTO still see them.
        PageData pageData = selectPageSS(tableName, input, targetPage, pageSize);

        result = pageData.getResult();
        // Each counter goes through StringMaker.make, so a page number of 3 is stored as the text
        // "3".
        result.putInfo("PG_NUM", StringMaker.make(pageData.getPgNum()));
        result.putInfo("PG_SIZE", StringMaker.make(pageData.getPgSize()));
        result.putInfo("PG_TOT", StringMaker.make(pageData.getPgTot()));
        result.putInfo("ROW_TOT", StringMaker.make(pageData.getRowTot()));

        return result;
    }

    /*
     * 기능 : 입력받은 테이블의 레코드를 파라메타 컬럼을 조건으로 검색. (1:N Record Return, LTO 사용) 전달인자 - tableName : 테이블명
     * - input : 파라메타 입력테이터 (key : 컬럼명, data : 값)
     */
    public LTO selectPageSSWithLTO(String tableName, MTO input, int targetPage, int pageSize) throws FrameException {
        // Converts both numbers to strings and delegates to the string overload.
        return selectPageSSWithLTO(tableName, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }

    /*
     * 기능 : 쿼리문으로 레코드를 페이지 단위로 검색. (1:N Record Return, PageData 사용) 전달인자 - queryStr :
     * Select 쿼리문 - targetPage : 조회할 페이지 넘버 - pageSize : 한
     * 페이지당 조회 레코드 수
     */
    public PageData selectPageSS(String queryStr, String targetPage, String pageSize) throws FrameException {

        /** common variable */
        PageData pData = new PageData();
        LTO output = new LTO();
        DBOMap row = null;
        RSet rSet = null;

        try {
            RQuery query = new RQuery(connector);
            query.setLogTitle("PRIME : SELECT PAGE SS");
            // The caller's SQL runs as given, with no table metadata lookup and no key folding.
            query.addQuery(queryStr);

            /** create data value objects */
            rSet = query.doQuerySS();
            // Paging is set before the metadata and rows are read, as in the table-based overload.
            rSet.setPaging(targetPage, pageSize);

            ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
            int colSize = rsmd.getColumnCount();
            ATO colName = new ATO();
            ATO colType = new ATO();
            for (int i = 0; i < colSize; i++) {
                // The same TACTICS_ROWNUM filter as the table-based overload keeps that column out
                // of names, types and rows.
                if (!rsmd.getColumnLabel(i + 1).equals("TACTICS_ROWNUM")) {

                    switch (outKeyCharCase) {
                        case 'L':
                            colName.add(rsmd.getColumnLabel(i + 1).toLowerCase());
                            break;
                        case 'U':
                            colName.add(rsmd.getColumnLabel(i + 1).toUpperCase());
                            break;
                        case 'N':
                        default:
                            colName.add(rsmd.getColumnLabel(i + 1));
                            break;
                    }

                    colType.add(StringMaker.make(rsmd.getColumnType(i + 1)));
                }
            }
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
            output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));

            /** create table out */
            while (rSet.next()) {
                row = new DBOMap();
                for (int i = 1; i <= colName.size(); i++) {
                    // Binary columns become BlobData streams, other columns go through rSet.get
                    // under the folded label.
                    switch (IntMaker.make(colType.get(i - 1))) {
                        case Types.LONGVARBINARY:
                        case Types.BINARY:
                        case Types.BLOB:
                            row.put(colName.get(i - 1), new BlobData(rSet.getBinaryStream(colName.get(i - 1))));
                            break;
                        default:
                            row.put(colName.get(i - 1), rSet.get(colName.get(i - 1)));
                            break;
                    }
                }
                output.add(new MTO(row.getMap()));
            }
            // The counters are read after the row loop and stored with the rows into the returned
            // PageData.
            pData.setPgNum(rSet.getPgNo());
            pData.setPgSize(rSet.getPgSize());
            pData.setPgTot(rSet.getPgSetTot());
            pData.setRowTot(rSet.getPgRowTot());
            pData.setResult(output);

            /** result return */
            return pData;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException e) {
                }
            }
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : 쿼리문으로 레코드를 페이지 단위로 검색. (1:N Record Return, PageData 사용) 전달인자 - queryStr :
     * Select 쿼리문 - targetPage : 조회할 페이지 넘버 - pageSize : 한
     * 페이지당 조회 레코드 수
     */
    public PageData selectPageSS(String queryStr, int targetPage, int pageSize) throws FrameException {
        // Converts both numbers to strings and delegates to the string overload.
        return selectPageSS(queryStr, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }

    /*
     * 기능 : 쿼리문으로 레코드를 페이지 단위로 검색. (1:N Record Return, LTO 사용) 전달인자 - queryStr :
     * Select 쿼리문 - targetPage : 조회할 페이지 넘버 - pageSize : 한
     * 페이지당 조회 레코드 수
     */
    public LTO selectPageSSWithLTO(String queryStr, String targetPage, String pageSize) throws FrameException {
        LTO result = null;
        // Delegates all querying and cleanup, then copies the page counters into the LTO info as
        // strings.
        PageData pageData = selectPageSS(queryStr, targetPage, pageSize);

        result = pageData.getResult();
        result.putInfo("PG_NUM", StringMaker.make(pageData.getPgNum()));
        result.putInfo("PG_SIZE", StringMaker.make(pageData.getPgSize()));
        result.putInfo("PG_TOT", StringMaker.make(pageData.getPgTot()));
        result.putInfo("ROW_TOT", StringMaker.make(pageData.getRowTot()));

        return result;
    }

    /*
     * 기능 : 쿼리문으로 레코드를 페이지 단위로 검색. (1:N Record Return, LTO 사용) 전달인자 - queryStr :
     * Select 쿼리문 - targetPage : 조회할 페이지 넘버 - pageSize : 한
     * 페이지당 조회 레코드 수
     */
    public LTO selectPageSSWithLTO(String queryStr, int targetPage, int pageSize) throws FrameException {
        // Converts both numbers to strings and delegates.
        return selectPageSSWithLTO(queryStr, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }

    /*
     * 기능 : 입력받은 쿼리문을 실행 전달인자 - query : Select 를 제외한 모든 쿼리문
     */
    public int doQueryForUpdate(String queryStr) throws FrameException {
        // Stays 0 only if doUpdate itself returns 0, since an SQLException is rethrown as
        // FrameException instead.
        int result = 0;
        SQuery query = null;

        try {
            query = new SQuery(connector);
            query.setLogTitle("PRIME : QUERY FOR UPDATE");
            // The statement text is passed as given; no table name, key folding or column check
            // applies.
            query.setQuery(queryStr);
            // The returned count comes straight from doUpdate.
            result = query.doUpdate();

        } catch (SQLException e) {
            throw new FrameException(e);

        } finally {
            // No result set is opened here, so only the statements are closed.
            connector.closeStmts();
            connector.checkTime();
        }

        return result;
    }

    /*
     * 기능 : Insert 쿼리문 수행. 전달인자 - tableName : 테이블명 - input : 입력데이터 (key : 컬럼명, data : 값)
     * 테이블에 없는 파라메타 컬럼은 무시함.
     */
    public int insert(String tableName, MTO input) throws FrameException {
        /** pre-process */
        preProcess(input);
        int result = 0;

        /** method parameter check */
        if (input == null) {
            // A null input is refused before the table name is folded or any metadata is read.
            throw new FrameException("[\uc791\uc5c5\ucde8\uc18c] \ud30c\ub77c\uba54\ud0c0 \ub370\uc774\ud0c0\uac00 null \uc785\ub2c8\ub2e4.");
        }
        // Folded before the metadata lookup, the type-check query and the insert all use it.
        tableName = foldTableName(tableName);

        RSet rSet = null;

        try {
            DatabaseMetaData dmd = connector.getConnection().getMetaData();
            // Input keys not in this folded list are ignored in both passes below.
            ATO colList = this.getColList(dmd, tableName);
            String key;

            /** get column type */
            RQuery chkQuery = new RQuery(connector);
            // This helper query only serves to learn the column types, so its logging is switched
            // off.
            chkQuery.setLogging(false);
            chkQuery.setTable(tableName);
            // The first pass adds each matching input key as a column of the type-check query, in
            // input iteration order.
            Iterator it = input.getIterator();
            while (it.hasNext()) {
                key = (String) it.next();
                switch (keyCharCase) {
                    case 'L':
                        key = key.toLowerCase();
                        break;
                    case 'U':
                        key = key.toUpperCase();
                        break;
                    default:
                        break;
                }
                if (!colList.contains(key)) {
                    continue;
                }

                chkQuery.addColumn(key);
            }

            // An input with no key matching a column stops the insert here, before any statement
            // is run.
            if (chkQuery.getColumnSize() < 1) {
                throw new FrameException("[\uc791\uc5c5\ucde8\uc18c] \ud30c\ub77c\uba54\ud0c0 \ub370\uc774\ud0c0\uc5d0 \uc720\ud6a8\ud55c \uac12\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
            }

            // Executed only for its metadata; position n of rsmd is the nth column added above.
            rSet = chkQuery.doQuery();
            ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();

            /** query init */
            CQuery query = new CQuery(connector);
            query.setLogTitle("PRIME : " + tableName);
            query.setTable(tableName);

            // The second pass walks the same input in the same order and applies the same filter,
            // so the nth kept key lines up with position n of rsmd.
            it = input.getIterator();
            // Starts at 1 because ResultSetMetaData positions are 1-based; for kept keys ID then
            // NAME, ID reads position 1 and NAME position 2.
            int order = 1;
            while (it.hasNext()) {
                key = (String) it.next();
                String value = input.get(key);
                switch (keyCharCase) {
                    case 'L':
                        key = key.toLowerCase();
                        break;
                    case 'U':
                        key = key.toUpperCase();
                        break;
                    default:
                        break;
                }
                if (!colList.contains(key)) {
                    continue;
                }

                // Character, date and timestamp types use the two-argument addValue, and every
                // other type passes true as a third argument.
                switch (rsmd.getColumnType(order)) {
                    case java.sql.Types.CHAR:
                    case java.sql.Types.DATE:
                    case java.sql.Types.TIMESTAMP:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.LONGVARCHAR:
                        query.addValue(key, value);
                        break;
                    default:
                        query.addValue(key, value, true);
                        break;
                }

                // Advanced only for kept keys, since skipped keys were never added to the
                // type-check query.
                order++;
            }

            // Returns the count from doUpdate; the finally block closes the type-check result set
            // and the statements.
            result = query.doUpdate();

            /** result return */
            return result;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            if (rSet != null) {
                try {
                    rSet.close();
                } catch (SQLException e) {
                }
            }
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : Update 쿼리문 수행. 전달인자 - tableName : 테이블명 - input : 입력데이터 (key :
     * 컬럼명, data : 값) 선행조건 - 반드시 모든 PK 필드가 포함되어야 함.
     */
    public int update(String tableName, MTO input) throws FrameException {
        /** pre-process */
        preProcess(input);
        int result = 0;

        /** method parameter check */
        if (input == null) {
            // A null input is refused before any metadata is read.
            throw new FrameException("[\uc791\uc5c5\ucde8\uc18c] \ud30c\ub77c\uba54\ud0c0 \ub370\uc774\ud0c0\uac00 null \uc785\ub2c8\ub2e4.");
        }
        tableName = foldTableName(tableName);

        try {
            DatabaseMetaData dmd = connector.getConnection().getMetaData();
            // Both key lists come from metadata folded by keyCharCase, matching the folding
            // applied to input keys below.
            ATO pkList = this.getPkList(dmd, tableName);
            ATO colList = this.getColList(dmd, tableName);
            String col;
            // Counts primary-key columns supplied in the input; it must reach the size of pkList
            // before the update runs.
            int pkParamCnt = 0;

            /** get column type */
            RQuery chkQuery = new RQuery(connector);
            chkQuery.setLogging(false);
            chkQuery.setTable(tableName);
            Iterator it = input.getIterator();
            while (it.hasNext()) {
                col = (String) it.next();
                switch (keyCharCase) {
                    case 'L':
                        col = col.toLowerCase();
                        break;
                    case 'U':
                        col = col.toUpperCase();
                        break;
                    default:
                        break;
                }
                if (!colList.contains(col)) {
                    continue;
                }

                // Every matching column, key or not, is added here, so the positions of rsmd cover
                // all kept keys in input order.
                chkQuery.addColumn(col);
            }

            if (chkQuery.getColumnSize() < 1) {
                throw new FrameException("[\uc791\uc5c5\ucde8\uc18c] \ud30c\ub77c\uba54\ud0c0 \ub370\uc774\ud0c0\uc5d0 \uc720\ud6a8\ud55c \uac12\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
            }

            // Executed only to read column types by position; the second pass relies on the same
            // key order.
            ResultSetMetaData rsmd = chkQuery.doQuery().getResultSet().getMetaData();

            /** query init */
            UQuery query = new UQuery(connector);
            query.setLogTitle("PRIME : " + tableName);
            query.setTable(tableName);

            /** set where condition & set value */
            it = input.getIterator();
            // 1-based position into rsmd, advanced for each kept key whether it goes to the
            // condition or to the values.
            int order = 1;
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = input.get(key);
                switch (keyCharCase) {
                    case 'L':
                        key = key.toLowerCase();
                        break;
                    case 'U':
                        key = key.toUpperCase();
                        break;
                    default:
                        break;
                }
                if (!colList.contains(key)) {
                    continue;
                }

                // Primary-key columns go to addWhere and are not set as values, so key values
                // identify the row rather than change it.
                if (pkList.contains(key)) {
                    switch (rsmd.getColumnType(order)) {
                        case java.sql.Types.CHAR:
                        case java.sql.Types.DATE:
                        case java.sql.Types.TIMESTAMP:
                        case java.sql.Types.VARCHAR:
                        case java.sql.Types.LONGVARCHAR:
                            query.addWhere(key, value);
                            break;
                        default:
                            query.addWhere(key, value, true);
                            break;
                    }
                    // For a key of ID and SEQ, an input carrying only ID leaves the count at 1
                    // against a pkList size of 2 and the update is refused.
                    pkParamCnt++;
                } else {
                    // Non-key columns become values, with the same type split as insert: text and
                    // date types use two arguments, the rest pass true.
                    switch (rsmd.getColumnType(order)) {
                        case java.sql.Types.CHAR:
                        case java.sql.Types.DATE:
                        case java.sql.Types.TIMESTAMP:
                        case java.sql.Types.VARCHAR:
                        case java.sql.Types.LONGVARCHAR:
                            query.addValue(key, value);
                            break;
                        default:
                            query.addValue(key, value, true);
                            break;
                    }
                }

                // Kept in step with the addColumn calls of the first pass, which used the same
                // filter.
                order++;
            }

            /** do update */
            if (pkList.size() == pkParamCnt) {
                // Runs only when every primary-key column was supplied; otherwise nothing is
                // executed.
                result = query.doUpdate();
            } else {
                // Thrown after the values and conditions were built but before any statement is
                // sent.
                throw new FrameException("TacticsPrime\uc758 [\uc218\uc815/\uc0ad\uc81c] \uc2dc\uc5d0\ub294 \ubaa8\ub4e0 PK \ud30c\ub77c\uba54\ud0c0\uac00 \ud655\ubcf4\ub418\uc5b4\uc57c\ub9cc \ud569\ub2c8\ub2e4.");
            }

            /** result return */
            return result;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : Delete 쿼리문 수행. 전달인자 - tableName : 테이블명 - input : 입력데이터 (key :
     * 컬럼명, data : 값) 선행조건 - 반드시 모든 PK 필드가 포함되어야 함.
     */
    public int delete(String tableName, MTO input) throws FrameException {
        /** pre-process */
        preProcess(input);
        int result = 0;

        /** method parameter check */
        if (input == null) {
            // A null input is refused before any metadata is read.
            throw new FrameException("[\uc791\uc5c5\ucde8\uc18c] \ud30c\ub77c\uba54\ud0c0 \ub370\uc774\ud0c0\uac00 null \uc785\ub2c8\ub2e4.");
        }
        tableName = foldTableName(tableName);

        try {
            DatabaseMetaData dmd = connector.getConnection().getMetaData();
            // Only the key list is read; delete never consults the full column list.
            ATO pkList = this.getPkList(dmd, tableName);
            String col;
            int pkParamCnt = 0;

            /** get column type */
            RQuery chkQuery = new RQuery(connector);
            chkQuery.setLogging(false);
            chkQuery.setTable(tableName);
            Iterator it = input.getIterator();
            while (it.hasNext()) {
                col = (String) it.next();
                switch (keyCharCase) {
                    case 'L':
                        col = col.toLowerCase();
                        break;
                    case 'U':
                        col = col.toUpperCase();
                        break;
                    default:
                        break;
                }
                // Input keys that are not primary-key columns are skipped, so the type-check query
                // holds only key columns.
                if (!pkList.contains(col)) {
                    continue;
                }

                chkQuery.addColumn(col);
            }

            // An input carrying no primary-key column stops the delete before any statement runs.
            if (chkQuery.getColumnSize() < 1) {
                throw new FrameException("[\uc791\uc5c5\ucde8\uc18c] \ud30c\ub77c\uba54\ud0c0 \ub370\uc774\ud0c0\uc5d0 \uc720\ud6a8\ud55c \uac12\uc774 \uc874\uc7ac\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
            }

            // Position n holds the type of the nth key column found in the input.
            ResultSetMetaData rsmd = chkQuery.doQuery().getResultSet().getMetaData();

            /** query init */
            DQuery query = new DQuery(connector);
            query.setLogTitle("PRIME : " + tableName);
            query.setTable(tableName);

            /** set where condition */
            it = input.getIterator();
            int order = 1;
            // Non-key input keys are walked but neither become conditions nor advance the
            // position.
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = input.get(key);
                switch (keyCharCase) {
                    case 'L':
                        key = key.toLowerCase();
                        break;
                    case 'U':
                        key = key.toUpperCase();
                        break;
                    default:
                        break;
                }

                // Key columns become conditions with the same type split as insert and update.
                if (pkList.contains(key)) {
                    switch (rsmd.getColumnType(order)) {
                        case java.sql.Types.CHAR:
                        case java.sql.Types.DATE:
                        case java.sql.Types.TIMESTAMP:
                        case java.sql.Types.VARCHAR:
                        case java.sql.Types.LONGVARCHAR:
                            query.addWhere(key, value);
                            break;
                        default:
                            query.addWhere(key, value, true);
                            break;
                    }
                    pkParamCnt++;
                    // only PK columns are in the type-check query, so only they advance the index
                    order++;
                }
            }

            /** do update */
            if (pkList.size() == pkParamCnt) {
                // Runs only when the number of key conditions equals the number of primary-key
                // columns.
                result = query.doUpdate();
            } else {
                throw new FrameException("TacticsPrime\uc758 [\uc218\uc815/\uc0ad\uc81c] \uc2dc\uc5d0\ub294 \ubaa8\ub4e0 PK \ud30c\ub77c\uba54\ud0c0\uac00 \ud655\ubcf4\ub418\uc5b4\uc57c\ub9cc \ud569\ub2c8\ub2e4.");
            }

            /** result return */
            return result;

            /** exception wrapping */
        } catch (SQLException e) {
            throw new FrameException(e);

            /** connection close */
        } finally {
            connector.closeStmts();
            connector.checkTime();
        }
    }

    /*
     * 기능 : targetQuery:조회할 쿼리문, input : 파라메타 데이터 targetPage : 조회할 페이지 번호, pageSize :
     * 한 페이지당 조회될 레코드 수 를 입력받아 페이징 기법을 이용하여 조회하는 기능. 하위 클래스에서 구현함.
     */
    public abstract PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException;

    /*
     * 기능 : targetQuery:조회할 쿼리문, input : 파라메타 데이터 targetPage : 조회할 페이지 번호, pageSize :
     * 한 페이지당 조회될 레코드 수 를 입력받아 페이징 기법을 이용하여 조회하는 기능. 하위 클래스에서 구현함.
     */
    public abstract PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException;

    /**
     * Same flattening as selectPageSSWithLTO, but over the subclass's selectPage, so the query,
     * paging and cleanup depend on that implementation.
     */
    public LTO selectPageWithLTO(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
        LTO result = null;
        // Whatever the subclass returns must carry a non-null result, since getResult is used
        // directly below.
        PageData pageData = selectPage(targetQuery, input, targetPage, pageSize);

        // The LTO from the page is returned itself, with the four page counters added to its info
        // as strings.
        result = pageData.getResult();
        result.putInfo("PG_NUM", StringMaker.make(pageData.getPgNum()));
        result.putInfo("PG_SIZE", StringMaker.make(pageData.getPgSize()));
        result.putInfo("PG_TOT", StringMaker.make(pageData.getPgTot()));
        result.putInfo("ROW_TOT", StringMaker.make(pageData.getRowTot()));

        return result;
    }

    /**
     * Converts both numbers to strings and delegates to the string overload.
     */
    public LTO selectPageWithLTO(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
        return selectPageWithLTO(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
    }
}
