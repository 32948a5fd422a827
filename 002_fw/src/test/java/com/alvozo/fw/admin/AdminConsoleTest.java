package com.alvozo.fw.admin;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.fsid.FrameServiceID;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.web.session.so.CommonSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** The admin console actions (system meta ADM000.*) through the shipped frames; admin access by IP (admin.conf). */
class AdminConsoleTest {

	/**
	 * The fixture table is created and dropped over a direct JDBC connection to this URL, outside
	 * the framework pool.
	 */
	static final String URL = "jdbc:mariadb://127.0.0.1:3306/test";
	static FrameChain chain;
	/**
	 * Holds the response of the most recent run call. body() reads it, so it reflects only the
	 * last request.
	 */
	MockHttpServletResponse response;

	@BeforeAll
	static void setUp() throws Exception {
		chain = FrameChain.web();
		ConnectionPoolManager.getInstance().init();
		ConnectionManager.getInstance().init();
		try (Connection con = DriverManager.getConnection(URL, "root", ""); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE IF NOT EXISTS ADM_ITEM (id INT PRIMARY KEY, name VARCHAR(20))");
			// Deleting before inserting keeps exactly three rows even when an earlier run left the
			// table behind.
			st.execute("DELETE FROM ADM_ITEM");
			st.execute("INSERT INTO ADM_ITEM VALUES (1, 'one'), (2, 'two'), (3, 'three')");
		}
	}

	@AfterAll
	static void tearDown() throws Exception {
		ConnectionPoolManager.getInstance().disuse(); // pooled connections may still hold a read transaction
		try (Connection con = DriverManager.getConnection(URL, "root", ""); Statement st = con.createStatement()) {
			st.execute("DROP TABLE IF EXISTS ADM_ITEM");
		}
	}

	/**
	 * params are name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
	 * last name. A null session lets the mock request create one when asked.
	 */
	ImplEffectDTO run(String cmd, MockHttpSession session, String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fw/" + cmd + ".cmd");
		request.setRemoteAddr("127.0.0.1");
		if (session != null) request.setSession(session);
		// addParameter appends, so a repeated name becomes a multi-valued parameter.
		for (int i = 0; i < params.length; i += 2) request.addParameter(params[i], params[i + 1]);
		response = new MockHttpServletResponse();
		return chain.run(request, response);
	}

	String body() throws Exception {
		return response.getContentAsString();
	}

	/** Logs one line under the given transaction id, the way the engine names its threads. */
	static String logUnder(String txId, String text) {
		String name = Thread.currentThread().getName();
		Thread.currentThread().setName(txId);
		Logger.getLogger("fmb.TM").error(text);
		// The original thread name is restored so later logging on this thread is not tagged with
		// the id. The id is returned so callers can record it.
		Thread.currentThread().setName(name);
		return txId;
	}

	@Test
	void adminLoginOpensTheConsoleInSessionMode() throws Exception {
		// Switching to session mode by editing the live map takes effect without a reload. The
		// reload in finally puts back the file values.
		BaseConfig.getInstance().getConfigMap().put("fw.admin.accessSecurity.type", "session");
		try {
			MockHttpSession http = new MockHttpSession();
			run("ADM000.U01", http, "config", "msg");
			// Without an admin login, the U01 request is rerouted to ADM000.A04 and forwarded to
			// the error page.
			assertEquals("ADM000.A04", chain.cause.getCommand().getCommand());
			assertEquals("/error.jsp", response.getForwardedUrl());

			run("ADM000.A03", http, "adminId", "admin", "adminPass", "wrong");
			// A wrong password leaves no admin key in the session.
			assertNull(((CommonSession) http.getAttribute("CNI_SESSION_CONTEXT_KEY")).getAdminKey());
			run("ADM000.A03", http, "adminId", "admin", "adminPass", "admin");
			assertEquals("DAFRAME_CONSOLE_ADMIN", ((CommonSession) http.getAttribute("CNI_SESSION_CONTEXT_KEY")).getAdminKey());

			ImplEffectDTO effect = run("ADM000.U01", http, "config", "msg");
			assertEquals("Message.conf 리로드 완료.", effect.getMessage());
		} finally {
			BaseConfig.getInstance().reload();
		}
		// IP mode: an address missing from admin.conf is refused
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fw/ADM000.U01.cmd");
		request.setRemoteAddr("10.9.9.9");
		assertEquals("ADMIN TOOL 접근이 거부되었습니다!", chain.run(request, new MockHttpServletResponse()).getMessage());
	}

	@Test
	void acListerListsMainAndGroupCommands() throws Exception {
		// searchKey narrows the listing to GA100 commands, so commands from the group workbook are
		// absent until the key is dropped.
		ImplEffectDTO effect = run("ADM000.R01", null, "searchKey", "GA100");
		assertFalse(effect.isError(), effect.getMessage());
		assertTrue(body().contains("GA100.C01") && body().contains("GA100.R01"), body());
		assertFalse(body().contains("MCI000.R01"), body());
		run("ADM000.R01", null);
		assertTrue(body().contains("MCI000.R01"), body()); // group workbook grp/mci.xls
	}

	@Test
	void acGrpListerScoresCommandsAndGeneratesACs() throws Exception {
		// The template and the skeleton output both live under target/admin-gen, reached from the
		// configured paths through their relative prefix.
		Path gen = Files.createDirectories(Path.of("target/admin-gen"));
		Files.writeString(gen.resolve("ac.vm"), "package ${input.pkgName};\npublic class ${input.clzName} {} // ${input.command}\n");
		BaseConfig.getInstance().getConfigMap().put("fw.gen.ac.template", "../../../target/admin-gen/ac.vm");
		BaseConfig.getInstance().getConfigMap().put("fw.gen.ac.charset", "UTF-8");
		BaseConfig.getInstance().getConfigMap().put("fw.gen.skel.path", "../../../target/admin-gen/skel");
		try {
			ImplEffectDTO effect = run("ADM000.R02", new MockHttpSession(), "searchGrp", "* MAIN META *", "searchKey", "GA100");
			assertFalse(effect.isError(), effect.getMessage());
			assertEquals("8.1", effect.get("scoreAllTotal")); // GA100.C01 EI 4.3 + GA100.R01 EQ 3.8
			// One event is counted per matched command, here GA100.C01 and GA100.R01.
			assertEquals("2", effect.get("eventTotal"));

			// With option=gen, a class is generated per command from the template. GA100.C01 lands
			// in a package path ending g/a100 as GA100C01AC.
			effect = run("ADM000.R02", new MockHttpSession(), "searchGrp", "* MAIN META *", "option", "gen");
			assertEquals("GEN-OK", effect.getCode(), effect.getMessage());
			File skel = new File("target/admin-gen/skel/com/alvozo/fw/made/sso/g/a100/GA100C01AC.java");
			assertTrue(Files.readString(skel.toPath()).contains("public class GA100C01AC {} // GA100.C01"));
		} finally {
			BaseConfig.getInstance().reload();
		}
	}

	@Test
	void dbTableListerListsTablesAndColumns() throws Exception {
		ImplEffectDTO effect = run("ADM000.R03", null, "tablePattern", "ADM_ITEM", "tableTarget", "ADM_ITEM");
		// This fails with the error message only when the action reports NO-DB; any other code
		// passes.
		assertNull(effect.getCode().equals("NO-DB") ? effect.getMessage() : null);
		assertEquals(1, effect.getLTO("tblList").size());
		assertTrue(body().contains("ADM_ITEM") && body().toUpperCase().contains("NAME"), body());
	}

	@Test
	void dbTableBasicQueryPagesATableOutsideOperationMode() throws Exception {
		// The shipped framework.conf runs in operation mode, where R04 is refused.
		assertEquals("FW 동작모드가 'Operation' 인 경우에는 본 커맨드를 허용하지 않습니다.",
				run("ADM000.R04", null, "tableTarget", "ADM_ITEM").getMessage());
		// A copy of the shipped framework.conf with the mode switched to development is loaded
		// through setConfigPath and reload.
		Path conf = Files.createDirectories(Path.of("target/admin-gen")).resolve("framework-dev.conf");
		Files.writeString(conf, Files.readString(Path.of(SystemInfo.getHomePath(), "WEB-INF/conf/framework.conf"))
				.replace("fw.mode=operation", "fw.mode=development"));
		BaseConfig.setConfigPath(conf.toString());
		BaseConfig.getInstance().reload();
		try {
			// Page 2 with page size 2 over three rows holds one row. PG_TOT is ceil(3 / 2) = 2.
			ImplEffectDTO effect = run("ADM000.R04", null, "tableTarget", "ADM_ITEM", "pgNum", "2", "pgSize", "2");
			assertFalse(effect.isError(), effect.getMessage());
			assertEquals(1, effect.getLTO("ADM_ITEM").size());
			// the answer is a well-formed document that carries the page info of the result LTO
			assertEquals("2", XPathFactory.newInstance().newXPath().evaluate("/EffectDTO/LtoSet/LTO[@key='ADM_ITEM']/Info/PG_TOT",
					DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(response.getContentAsByteArray()))));
			// ids 1 and 2 match, giving two rows.
			effect = run("ADM000.R04", null, "queryTarget", "select name from ADM_ITEM where id < 3");
			assertEquals(2, effect.getLTO("RESULT").size(), effect.getMessage());
			// the query runs as typed: a lower-case literal is not upper-cased
			effect = run("ADM000.R04", null, "queryTarget", "select name from ADM_ITEM where binary name = 'two'");
			assertEquals("two", effect.getLTO("RESULT").get(0).get("name"), effect.getMessage());
			// Any statement other than a query is refused with the message checked here.
			assertTrue(run("ADM000.R04", null, "queryTarget", "delete from ADM_ITEM").getMessage().endsWith("조회성 쿼리만 가능합니다."));
		} finally {
			// The path is cleared before reloading so the default framework.conf under the home is
			// read again.
			BaseConfig.setConfigPath(null);
			BaseConfig.getInstance().reload();
		}
	}

	@Test
	void dbTableTsqlGenWritesASample() throws Exception {
		Path gen = Files.createDirectories(Path.of("target/admin-gen"));
		// Each column is emitted followed by a space. For id and name this gives "id name " before
		// " FROM", hence the double space expected below.
		Files.writeString(gen.resolve("tsql.vm"), "SELECT #foreach($c in $colArray)$c #end FROM ${tableName}");
		BaseConfig.getInstance().getConfigMap().put("fw.gen.tsql.template", "../../../target/admin-gen/tsql.vm");
		try {
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fw/ADM000.R05.cmd");
			request.setRemoteAddr("127.0.0.1");
			request.addParameter("tableName", "ADM_ITEM");
			// colName is sent as one multi-valued parameter holding both column names.
			request.addParameter("colName", "id", "name");
			ImplEffectDTO effect = chain.run(request, new MockHttpServletResponse());
			assertEquals("SELECT id name  FROM ADM_ITEM", effect.get("TSQL-Sample"), effect.getMessage());
		} finally {
			BaseConfig.getInstance().reload();
		}
	}

	@Test
	void jdbcInformationDescribesTheDatabase() throws Exception {
		ImplEffectDTO effect = run("ADM000.R06", null);
		assertFalse(effect.isError(), effect.getMessage());
		assertEquals("MariaDB", effect.getMTO("DB_PRODUCT").get("NAME"));
		assertTrue(effect.getMTO("JDBC_DRIVER").get("URL").startsWith("jdbc:mariadb://127.0.0.1"));
	}

	@Test
	void downloadExceptionListSendsTodaysErrorLog() throws Exception {
		// With an empty history, R08 only replies that there is no exception to list.
		HistoryRepository.getInstance().clear();
		assertTrue(run("ADM000.R08", null).getMessage().contains("현재 발생한 예외상황이 존재하지 않습니다."));

		HistoryUnit unit = new HistoryUnit();
		unit.setCommand("ADM000.R06");
		unit.setUserId("u1");
		// The unit's transaction id is the one the error line was just logged under, and the
		// download is expected to carry that line.
		unit.setTxId(logUnder(FrameServiceID.getId(), "failure for the exception list"));
		unit.setError();
		ImplEffectDTO effect = run("ADM000.R08", null);
		assertFalse(effect.isError(), effect.getMessage());
		// The reply is an attachment whose file name starts with Exception_List_.
		assertTrue(response.getHeader("Content-Disposition").contains("Exception_List_"));
		assertTrue(body().contains("[TxID:" + unit.getTxId() + "]") && body().contains("failure for the exception list"), body());
		// Clearing again leaves the history empty for the other tests, including the size check in
		// runtimeConfigReloadsEachPart.
		HistoryRepository.getInstance().clear();
	}

	@Test
	void reloadSystemAsksForTheInPlaceReboot() throws Exception {
		MockHttpSession http = new MockHttpSession();
		// A logged-in session with the ADMIN role is placed under the key the frames read the
		// session from.
		CommonSession admin = new CommonSession();
		admin.setLogIn(true);
		admin.setRoleKey("ADMIN");
		http.setAttribute("CNI_SESSION_CONTEXT_KEY", admin);
		// In operation mode a plain U02 is refused and no reboot is flagged. Adding su=mute lets
		// it through and sets the reboot flag.
		ImplEffectDTO effect = run("ADM000.U02", http);
		assertEquals("FW 동작모드가 'Operation' 인 경우에는 본 커맨드를 허용하지 않습니다.", effect.getMessage());
		assertFalse(effect.isReboot());
		effect = run("ADM000.U02", http, "su", "mute");
		assertFalse(effect.isError(), effect.getMessage());
		assertTrue(effect.isReboot());
	}

	@Test
	void runtimeConfigReloadsEachPart() throws Exception {
		// Each config value is paired with its expected reply. An unknown value such as "other"
		// still returns a non-error reply carrying its own message.
		String[][] cases = { { "conf", "Framework.conf 및 Application.conf 리로드 완료." }, { "log", "log.conf 리로드 완료." },
				{ "msg", "Message.conf 리로드 완료." }, { "meta", "메타데이타 리로드 완료." }, { "class", "Class 리로드 완료." },
				{ "cache", "CommonCacheManager 리로드 완료." }, { "all", "가능한 모든 요소의 리로드 완료." }, { "stat", "통계정보 클리어!" },
				{ "other", "요청이 적절치 않습니다." } };
		HistoryUnit unit = new HistoryUnit();
		unit.setCommand("ADM000.R06");
		unit.setSuccess();
		for (String[] c : cases) {
			ImplEffectDTO effect = run("ADM000.U01", null, "config", c[0]);
			assertFalse(effect.isError(), c[0] + ": " + effect.getMessage());
			assertEquals(c[1], effect.getMessage());
			assertTrue(body().contains(c[1]), body());
		}
		// The "stat" case clears the statistics, so the history map is expected to be empty after
		// the loop.
		assertEquals(0, HistoryRepository.getInstance().getHMap().size());
		assertNotNull(SystemInfo.getHotDeployTime());
	}

	@Test
	void txLogTrackerFindsTheLinesOfATransaction() throws Exception {
		// The line is logged under a fresh id. R09 is expected to return it tagged "@TX@<id>,".
		String txId = logUnder(FrameServiceID.getId(), "tracked line");
		ImplEffectDTO effect = run("ADM000.R09", null, "txId", txId);
		assertTrue(effect.get("logTracking").contains("@TX@" + txId + ",") && effect.get("logTracking").contains("tracked line"),
				effect.get("logTracking"));

		effect = run("ADM000.R09", null, "txId", "4096"); // the last 4096 bytes of the log
		assertTrue(effect.get("logTracking").contains("tracked line"), effect.get("logTracking"));
		// An unknown id returns this fixed message in logTracking.
		assertEquals("잘못된 입력이거나 결과가 존재하지 않습니다", run("ADM000.R09", null, "txId", "no-such-tx").get("logTracking"));
	}
}
