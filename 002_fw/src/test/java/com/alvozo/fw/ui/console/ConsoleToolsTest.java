package com.alvozo.fw.ui.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.gen.TSQLGen;
import com.alvozo.fw.ff.gen.TextGen;
import com.alvozo.fw.meta.cmd.fullspec.CommandGenerator;
import com.alvozo.fw.meta.cmd.fullspec.CommandMetaFull;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.ui.console.etc.RandomDataGenerator;
import com.alvozo.fw.ui.console.gen.ACGenerator;
import com.alvozo.fw.ui.console.meta.cmd.MetaTransformer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console tools run through their mains on the shipped home (-DCNI.HOME), as the README runs them.
 */
class ConsoleToolsTest {

	static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";

	@BeforeAll
	static void home() throws Exception {
		FrameChain.boot();
		System.setProperty("CNI.HOME", FrameChain.HOME);
	}

	interface Run { void run() throws Exception; }

	/** Runs r and returns what it printed on System.out and System.err. */
	static String capture(Run r) throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true, "UTF-8");
		System.setOut(ps);
		System.setErr(ps);
		try {
			r.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buf.toString("UTF-8");
	}

	static String[] args(String... a) { return a; }

	/** -g writes an AC skeleton per command of the main meta workbook (fw.gen.skel.path) that compiles; no option shows the help. */
	@Test
	void acGenerator(@TempDir Path tmp) throws Exception {
		String help = capture(() -> ACGenerator.main(args()));
		assertTrue(help.contains("AC Source Generator") && help.contains("-g,--gen"), help);

		ACGenerator.main(args("-g"));
		File ac = new File(SystemInfo.getConfigPath("fw.gen.skel.path"), "com/alvozo/fw/made/web/ac/admin/RuntimeConfigAC.java");
		assertTrue(ac.getCanonicalPath().startsWith(new File(FrameChain.HOME).getCanonicalPath() + File.separator), ac.getPath()); // inside the home
		String src = new String(Files.readAllBytes(ac.toPath()), StandardCharsets.UTF_8);
		assertTrue(src.startsWith("package com.alvozo.fw.made.web.ac.admin;"), src);
		assertTrue(src.contains("BIZ001.N01") && src.contains("public class RuntimeConfigAC extends BasicService"), src);
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-d", tmp.toString(), "-cp", System.getProperty("java.class.path"), ac.getPath());
		assertEquals(0, rc);
	}

	/** -e copies the main meta workbook into fw.meta.db.table, -i writes the table out to a new workbook; a target without .xls is refused. */
	@Test
	void metaTransformer(@TempDir Path tmp) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "root", ""); Statement st = con.createStatement()) {
			boolean existed = st.executeQuery("SHOW TABLES LIKE 'FW_META_COMMAND'").next();
			st.execute(new String(Files.readAllBytes(new File(FrameChain.HOME, "WEB-INF/conf/schema/mariadb.sql").toPath()),
					StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";\n")[0]);
			try {
				MetaTransformer.main(args("-e"));
				ResultSet rs = st.executeQuery("SELECT COMPONENT, BIZ_TYPE FROM FW_META_COMMAND WHERE COMMAND='BIZ001.N01'");
				assertTrue(rs.next());
				assertEquals("com.alvozo.fw.made.web.ac.admin.RuntimeConfigAC", rs.getString(1));
				assertEquals("BIZ", rs.getString(2));

				String out = tmp.resolve("meta.xls").toString();
				MetaTransformer.main(args("-i", "-f", out));
				HashMap map = CommandGenerator.importFromXls(out);
				assertEquals("com.alvozo.fw.made.web.ac.admin.RuntimeConfigAC", ((CommandMetaFull) map.get("BIZ001.N01")).getComponent());

				FrameException e = assertThrows(FrameException.class,
						() -> MetaTransformer.main(args("-i", "-f", tmp.resolve("meta.txt").toString())));
				assertTrue(e.getMessage().contains(".xls"), e.getMessage());
				assertFalse(new File(tmp.toFile(), "meta.txt").exists());
			} finally {
				if (!existed) st.execute("DROP TABLE FW_META_COMMAND");
			}
		}
	}

	/** <table> <count> inserts count random rows (string and numeric columns) with the home from CNI.HOME; a count that is no number inserts none. */
	@Test
	void randomDataGenerator() throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "root", ""); Statement st = con.createStatement()) {
			st.execute("DROP TABLE IF EXISTS RND_TEST");
			st.execute("CREATE TABLE RND_TEST (NAME VARCHAR(10), CODE CHAR(4), AMT DOUBLE(7,2))");
			try {
				SystemInfo.setHomePath("/nowhere");
				System.setProperty("CNI.HOME", FrameChain.HOME);
				RandomDataGenerator.main(args("RND_TEST", "3"));
				assertEquals(new File(FrameChain.HOME).getPath() + File.separator, SystemInfo.getHomePath());
				ResultSet rs = st.executeQuery("SELECT NAME, CODE, AMT FROM RND_TEST");
				int n = 0;
				while (rs.next()) {
					n++;
					assertEquals(10, rs.getString(1).length());
					assertEquals(4, rs.getString(2).length());
					assertTrue(rs.getDouble(3) < 100000);
				}
				assertEquals(3, n);

				String err = capture(() -> RandomDataGenerator.main(args("RND_TEST", "three")));
				assertTrue(err.contains("NumberFormatException"), err);
				rs = st.executeQuery("SELECT COUNT(*) FROM RND_TEST");
				rs.next();
				assertEquals(3, rs.getInt(1));
			} finally {
				st.execute("DROP TABLE RND_TEST");
			}
		}
	}

	/** TSQLGen renders the shipped fw.gen.tsql.template; TextGen renders the same template from the same variables. A broken template fails as a FrameException. */
	@Test
	void tsqlAndTextGen() throws Exception {
		String sql = new TSQLGen().generate("TSQL_T", new ATO(new Object[] {"A", "B"}));
		assertEquals("SELECT A, B\n  FROM TSQL_T\n", sql);

		TextGen gen = new TextGen(SystemInfo.getConfigPath("fw.gen.tsql.template"));
		gen.setIndicator("tableName", "TSQL_T");
		gen.setIndicator("colArray", new ArrayList<Object>(Arrays.asList("A", "B")));
		assertEquals(sql, gen.generate());

		// a template that #parses a missing file fails as a FrameException
		Files.writeString(Files.createDirectories(Path.of("target/tsql-bad")).resolve("bad.vm"), "#parse(\"none.vm\")");
		BaseConfig.getInstance().getConfigMap().put("fw.gen.tsql.template", "../../../target/tsql-bad/bad.vm"); // from the home
		try {
			assertThrows(FrameException.class, () -> new TSQLGen().generate("TSQL_T", new ATO(new Object[] {"A"})));
		} finally {
			BaseConfig.getInstance().reload();
		}
	}
}
