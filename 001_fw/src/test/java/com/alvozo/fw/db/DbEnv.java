package com.alvozo.fw.db;

import com.alvozo.fw.db.cdq.tactics.query.TacticsTemplate;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.EnumSet;
import java.util.Set;

/**
 * Test set-up of the DB area: the shipped home (002_fw webapp) with its framework.conf, plus a few
 * lines per vendor that point db.base.* at a database of its own (MariaDB database fwdbt,
 * PostgreSQL schema fwdbt). The shipped schema and the sample table FWS_EMP are created there.
 */
public enum DbEnv {
    MARIADB("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/fwdbt", "root",
            "jdbc:mariadb://127.0.0.1:3306/test", "mariadb.sql"),
    POSTGRESQL("org.postgresql.Driver",
            "jdbc:postgresql://127.0.0.1:5432/test?currentSchema=fwdbt&stringtype=unspecified", "postgres",
            "jdbc:postgresql://127.0.0.1:5432/test", "postgresql.sql");

    public static final Path HOME = Paths.get("../002_fw/src/main/webapp").toAbsolutePath().normalize();
    /** From the home back to the 001_fw module, for settings that are read relative to the home. */
    public static final String TO_MODULE = "../../../../001_fw/";
    private static final Set<DbEnv> prepared = EnumSet.noneOf(DbEnv.class);

    public final String driver, url, user, bootUrl, schemaFile;

    DbEnv(String driver, String url, String user, String bootUrl, String schemaFile) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.bootUrl = bootUrl;
        this.schemaFile = schemaFile;
    }

    public boolean isPg() {
        return this == POSTGRESQL;
    }

    /** The vendor's settings: the shipped framework.conf followed by these lines (last one wins). */
    public String settings(String... extra) {
        StringBuilder sb = new StringBuilder("\n");
        line(sb, "db.base.type=jdbc");
        line(sb, "db.base.jdbc.driver=" + driver);
        line(sb, "db.base.jdbc.url=" + url);
        line(sb, "db.base.jdbc.user=" + user);
        line(sb, "db.base.jdbc.size=2");
        line(sb, "fw.core.vms.datasource.jndiDir=" + TO_MODULE + "target/fwdb-jndi");
        line(sb, "fw.outer.ibatis.conf=" + TO_MODULE + "src/test/resources/fwdb/ibatis-" + name().toLowerCase() + ".xml");
        if (isPg()) {
            // PostgreSQL folds unquoted names to lower case: TacticsPrime follows it and result keys are
            // upper-cased, both by setting.
            line(sb, "db.cdq.prime.keyCharCase=L");
            line(sb, "db.cdq.tactics.outKeyCharCase=U");
        }
        for (String e : extra) {
            line(sb, e);
        }
        return sb.toString();
    }

    private static void line(StringBuilder sb, String l) {
        sb.append(l).append('\n');
    }

    /** Loads the vendor's settings and (re)starts the pool and the connection manager on them. */
    public void use(String... extra) throws Exception {
        prepare();
        Path conf = Paths.get("target", "fwdb-" + name().toLowerCase() + ".conf").toAbsolutePath();
        Files.createDirectories(conf.getParent());
        String shipped = new String(Files.readAllBytes(HOME.resolve("WEB-INF/conf/framework.conf")), StandardCharsets.UTF_8);
        Files.write(conf, (shipped + settings(extra)).getBytes(StandardCharsets.UTF_8));
        SystemInfo.setHomePath(HOME.toString());
        BaseConfig.setConfigPath(conf.toString());
        BaseConfig.getInstance().reload();
        CommonCacheManager.getInstance().clear();
        if (ConnectionPoolManager.getInstance().isInit()) {
            ConnectionPoolManager.getInstance().disuse();
        }
        ConnectionPoolManager.getInstance().init();
        ConnectionManager.getInstance().disuse();
        ConnectionManager.getInstance().init();
        if (!TacticsTemplate.isInit()) {
            TacticsTemplate.init();
        }
    }

    /** A plain JDBC connection to the vendor's test database (auto-commit). */
    public Connection raw() throws Exception {
        return DriverManager.getConnection(url, user, "");
    }

    public void exec(String... sqls) throws Exception {
        try (Connection c = raw(); Statement st = c.createStatement()) {
            for (String s : sqls) {
                st.execute(s);
            }
        }
    }

    /** Empties the sample table and fills it with rows E001..En: DEPT D1 for odd, D2 for even, SAL = 100*i. */
    public void fillEmp(int n) throws Exception {
        try (Connection c = raw(); Statement st = c.createStatement()) {
            st.execute("DELETE FROM FWS_EMP");
            for (int i = 1; i <= n; i++) {
                st.execute("INSERT INTO FWS_EMP (EMP_NO, EMP_NM, DEPT, SAL) VALUES ('E00" + i + "', 'NAME" + i
                        + "', '" + (i % 2 == 1 ? "D1" : "D2") + "', " + (100 * i) + ")");
            }
        }
    }

    private synchronized void prepare() throws Exception {
        if (prepared.contains(this)) {
            return;
        }
        Class.forName(driver);
        try (Connection c = DriverManager.getConnection(bootUrl, user, ""); Statement st = c.createStatement()) {
            st.execute(isPg() ? "CREATE SCHEMA IF NOT EXISTS fwdbt" : "CREATE DATABASE IF NOT EXISTS fwdbt");
        }
        String ddl = new String(Files.readAllBytes(HOME.resolve("WEB-INF/conf/schema/" + schemaFile)), StandardCharsets.UTF_8);
        try (Connection c = raw(); Statement st = c.createStatement()) {
            for (String t : new String[] {"FW_META_COMMAND", "TBL_DAF_SYS_SEQ", "TBL_DAF_SYS_MAX", "CNI_QUERY", "FWS_EMP"}) {
                st.execute("DROP TABLE IF EXISTS " + t);
            }
            for (String s : ddl.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
                if (!s.trim().isEmpty()) {
                    st.execute(s);
                }
            }
            st.execute("CREATE TABLE FWS_EMP (EMP_NO VARCHAR(10) NOT NULL PRIMARY KEY, EMP_NM VARCHAR(50), DEPT VARCHAR(10), SAL INT)");
            if (isPg()) {
                st.execute("CREATE OR REPLACE FUNCTION FWS_RAISE(sal INT, OUT raised INT) AS 'SELECT sal + 10' LANGUAGE sql");
            } else {
                st.execute("DROP PROCEDURE IF EXISTS FWS_RAISE");
                st.execute("CREATE PROCEDURE FWS_RAISE(IN sal INT, OUT raised INT) SET raised = sal + 10");
            }
        }
        prepared.add(this);
    }
}
