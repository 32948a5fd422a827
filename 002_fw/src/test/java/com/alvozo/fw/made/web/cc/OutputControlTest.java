/*
 * Runs commands through one shared web frame chain and checks what each output path writes: JSP
 * forwards and redirects, XML and HTML templates, JSON and JSONP, table lists as XML, grid XML and
 * Excel, file downloads, error answers and chained commands. Each test builds a request under
 * context /fw with the Web helpers, runs it through the chain and reads the mock response. After a
 * run, the chain's cause and effect are read to inspect what that run did. Tests that touch the
 * database initialise the pool and connection managers first, and they create and drop their own
 * table.
 */
package com.alvozo.fw.made.web.cc;

import static com.alvozo.fw.made.web.cc.Web.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.web.fmb.iop.OutputProcess;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.Statement;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Output control classes (OP), page process and output chaining, each reached from its shipped meta
 * row (group cc / mci) through the frames of the shipped frame XML, behind the licence check.
 */
class OutputControlTest {

	/**
	 * Built once for the class and shared by every test. Its cause and effect are read right after
	 * the run they belong to, because each run replaces them.
	 */
	static FrameChain chain;

	@BeforeAll
	static void frames() throws Exception {
		chain = FrameChain.web();
	}

	/**
	 * Params come as name, value pairs, so get("X", "a", "1", "b", "2") adds a=1 and b=2. An odd
	 * count makes params[i + 1] read past the end and throw ArrayIndexOutOfBoundsException.
	 */
	private static MockHttpServletResponse get(String command, String... params) {
		MockHttpServletRequest request = request("GET", command);
		for (int i = 0; i < params.length; i += 2) request.addParameter(params[i], params[i + 1]);
		return run(chain, request);
	}

	@Test
	void jspForwardAndRedirects() throws Exception {
		MockHttpServletRequest request = request("GET", "WCC002.R01");
		request.addParameter("config", "msg");
		MockHttpServletResponse response = run(chain, request);
		// The JSP output forwards even when the command succeeds. The effect and cause reach the
		// page as request attributes, and the cause attribute is the very object the chain holds.
		assertEquals("/error.jsp", response.getForwardedUrl());
		ImplEffectDTO effect = (ImplEffectDTO) request.getAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO");
		assertEquals("Message.conf 리로드 완료.", effect.getMessage());
		assertSame(chain.cause, request.getAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO"));

		// R02 and R03 both redirect to R01, and the context path /fw is kept in front.
		assertEquals("/fw/WCC002.R01.cmd", get("WCC002.R02").getRedirectedUrl());
		assertEquals("/fw/WCC002.R01.cmd", get("WCC002.R03").getRedirectedUrl());
		// Built by hand rather than with request() so the command sits under /fw/adm. The redirect
		// keeps that sub-path, which gives /fw/adm/WCC002.R01.cmd, so the target is resolved
		// against the request path.
		request = new MockHttpServletRequest("GET", "/fw/adm/WCC002.R04.cmd");
		request.setContextPath("/fw");
		assertEquals("/fw/adm/WCC002.R01.cmd", run(chain, request).getRedirectedUrl());
	}

	@Test
	void mciTemplates() throws Exception {
		// searchGrp=mci.xls selects the meta rows of that group. R02 answers through an XML
		// template and R03 through an HTML one.
		MockHttpServletResponse response = get("MCI000.R02", "searchGrp", "mci.xls");
		// The second argument of assertTrue is the failure message, so a failed run prints the
		// actual content type or body.
		assertTrue(response.getContentType().startsWith("text/xml;charset=UTF-8"), response.getContentType());
		String body = response.getContentAsString();
		assertTrue(body.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"), body);
		assertTrue(body.contains("<Item key=\"Success\">true</Item>") && body.contains("<ATO key=\"metaList\">")
				&& body.contains("<Item>mci.xls</Item>") && body.contains("<Item key=\"cmd\">MCI000.R02</Item>"), body);

		response = get("MCI000.R03", "searchGrp", "mci.xls");
		assertTrue(response.getContentType().startsWith("text/html"), response.getContentType());
		body = response.getContentAsString();
		assertTrue(body.contains("<title>") && body.contains("<li>* MAIN META *</li>") && body.contains(">MCI000.R03</td>"), body);
	}

	@Test
	void jsonAndJsonp() throws Exception {
		// With callback=app.done the JSON is wrapped as app.done({...}); and served as
		// text/javascript.
		MockHttpServletResponse response = get("MCI000.R01", "config", "msg", "callback", "app.done");
		assertTrue(response.getContentType().startsWith("text/javascript"), response.getContentType());
		String body = response.getContentAsString();
		assertTrue(body.startsWith("app.done({") && body.endsWith("});") && body.contains("Message.conf"), body);
		// A callback containing parentheses, x(), does not produce JSONP, and the answer stays
		// application/json.
		assertTrue(get("MCI000.R01", "callback", "x()").getContentType().startsWith("application/json"));
	}

	@Test
	void xmlGridXmlAndExcelOfTables() throws Exception {
		// Both managers are initialised before a connection is taken. R05, R06 and R07 all list
		// the tables whose names match the pattern wcc_out.
		ConnectionPoolManager.getInstance().init();
		ConnectionManager.getInstance().init();
		try (Connection con = ConnectionManager.getInstance().getConnection(); Statement st = con.createStatement()) {
			// IF NOT EXISTS lets a run succeed even if an earlier run left the table behind. The
			// finally block drops it so that other table lists do not see it.
			st.execute("CREATE TABLE IF NOT EXISTS wcc_out_t (id INT)");
			try {
				MockHttpServletResponse response = get("WCC002.R05", "tablePattern", "wcc_out");
				assertTrue(response.getContentType().startsWith("text/xml"), response.getContentType());
				String body = response.getContentAsString();
				assertTrue(body.contains("<tblList>") && body.contains("wcc_out_t"), body);

				body = get("WCC002.R06", "tablePattern", "wcc_out").getContentAsString();
				assertTrue(body.startsWith("<MessageData>") && body.contains("<IsSuccess><![CDATA[true]]>")
						&& body.contains("wcc_out_t"), body);

				response = get("WCC002.R07", "tablePattern", "wcc_out");
				assertTrue(response.getHeader("Content-Disposition").contains("tables.xls"), response.getHeader("Content-Disposition"));
				// The Excel answer is read back as an HSSF workbook whose sheet is named tblList.
				// getLastRowNum is zero-based, so a value of at least 1 means there is a row past
				// the first.
				HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheet("tblList");
				assertTrue(sheet.getLastRowNum() >= 1);
			} finally {
				st.execute("DROP TABLE wcc_out_t");
			}
		}
	}

	/** DownloadExceptionListAC sends the exceptions recorded today (as WebFrameManager records a failed command). */
	@Test
	void fileDownload() throws Exception {
		// Before any failure has been recorded, R08 has nothing to send and forwards to the error
		// page.
		assertEquals("/error.jsp", get("WCC002.R08").getForwardedUrl());
		get("WCC009.E07");
		// The unit carries the transaction id of the failed E07 run, so the expected [TxID:...]
		// text can be built from it.
		HistoryUnit unit = new HistoryUnit();
		unit.setCommand("WCC009.E07");
		unit.setTxId(chain.effect.getTxId());
		unit.setError();
		try {
			MockHttpServletResponse response = get("WCC002.R08");
			assertTrue(response.getHeader("Content-Disposition").contains("Exception_List_"), response.getHeader("Content-Disposition"));
			String body = response.getContentAsString();
			assertTrue(body.startsWith("* DAFrame Exception List") && body.contains("[TxID:" + unit.getTxId() + "]"), body);
			// The download writes its body straight to the response, so nothing is forwarded.
			assertNull(response.getForwardedUrl());
		} finally {
			// Removes the history recorded for E07 so that later exception lists start without it.
			HistoryRepository.getInstance().getHMap().remove("WCC009.E07");
		}
	}

	/** ReloadSystemAC refuses in operation mode; each output class answers with its errorProcess. */
	@Test
	void errorOutputs() throws Exception {
		// These three commands use JSP output, whose error path forwards to /error.jsp.
		for (String command : new String[] {"WCC009.E01", "WCC009.E06", "WCC009.E07"}) {
			assertEquals("/error.jsp", get(command).getForwardedUrl(), command);
		}
		String refused = "인 경우에는 본 커맨드를 허용하지 않습니다.";
		// Each row pairs a command with the failure marker of its output format: an element, an
		// attribute, CDATA, an Item key or a JSON field. Every body must also carry the refusal
		// text.
		String[][] bodies = {
				{"WCC009.E02", "<Success>false</Success>"},
				{"WCC009.E03", "Success=\"false\""},
				{"WCC009.E04", "<IsSuccess><![CDATA[false]]>"},
				{"MCI000.E01", "<Item key=\"Success\">false</Item>"},
				{"MCI000.E02", "<Item key=\"Success\">false</Item>"},
				{"MCI000.E03", "\"Success\":\"false\""}};
		for (String[] expected : bodies) {
			MockHttpServletResponse response = get(expected[0]);
			String body = response.getContentAsString();
			assertTrue(body.contains(expected[1]) && body.contains(refused), expected[0] + ": " + body);
			// Error answers are written into the body and are not forwarded.
			assertNull(response.getForwardedUrl(), expected[0]);
		}
		assertTrue(get("MCI000.E02").getContentType().startsWith("text/xml"));

		// Sent through the Gauce filter, the error comes back as a MESSAGE line: the tab, then
		// F|E-001, then the refusal message.
		MockHttpServletResponse response = gauce(chain, request("GET", "WCC009.E05"));
		assertTrue(response.getContentAsString().contains("MESSAGE\tF|E-001|FW 동작모드가 'Operation' " + refused), response.getContentAsString());
	}

	@Test
	void chainedAndBranchCommandsRunTheNextCommand() throws Exception {
		// The chained command R01 and the branch command R02 both end up running WCC001.R01. The
		// chain's cause therefore holds that command, and the body carries its reload message.
		for (String command : new String[] {"WCC003.R01", "WCC003.R02"}) {
			String body = get(command, "config", "msg").getContentAsString();
			assertEquals("WCC001.R01", chain.cause.getCommand().getCommand());
			assertTrue(body.contains("Message.conf 리로드 완료."), body);
		}
	}

	@Test
	void secondCommandChainsToTheConfiguredFrame() throws Exception {
		// Calls the OP frame directly with fresh DTOs. A second command set on the effect becomes
		// the chained command, the chained frame is TM, and the second command is cleared.
		OutputProcess op = (OutputProcess) chain.frame("OP");
		ImplCauseDTO cause = new ImplCauseDTO();
		cause.setCommand(CommandRepository.getInstance().get("WCC002.R01"));
		ImplEffectDTO effect = new ImplEffectDTO();
		effect.setSecondCommand("WCC001.R01");
		op.execute(cause, effect, request("GET", "WCC002.R01"), new MockHttpServletResponse());
		assertEquals("TM", effect.getChainedFMB());
		assertEquals("WCC001.R01", effect.getChainedCMD());
		assertNull(effect.getSecondCommand());
	}
}
