/*
 * Sends requests through the shipped web frame chain to commands whose meta rows select different
 * input control classes. Each test checks how the request was mapped into the cause DTO: plain and
 * ajax parameters, admin access by address or session, a once-only form, multipart uploads, Excel
 * sheets, XML DTO bodies, tab-separated dataset bodies and grid parameters. Requests are built and
 * run by the statically imported Web helpers. After each run, chain.cause holds the cause DTO that
 * was built. Most requests carry config=msg, so a reply carrying MSG_DONE shows the mapping
 * reached the action.
 */
package com.alvozo.fw.made.web.cc;

import static com.alvozo.fw.made.web.cc.Web.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Xmller;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.web.data.file.FileData;
import com.alvozo.fw.web.fmb.cp.MultipartCommandProcess;
import com.alvozo.fw.web.fmb.cp.SynchronizedMultipartCommandProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Input control classes (IP), each reached from its shipped meta row (group cc / mci) through the
 * frames of the shipped frame XML, behind the licence check. RuntimeConfigAC reads "config", so the
 * reply message shows what the input class mapped ("msg" → "Message.conf 리로드 완료.").
 */
class InputControlTest {

	/**
	 * The reply message the runtime config action gives for config=msg.
	 */
	static final String MSG_DONE = "Message.conf 리로드 완료.";
	static FrameChain chain;

	@BeforeAll
	static void frames() throws Exception {
		chain = FrameChain.web();
	}

	/**
	 * Requires a JSON content type, a true Success flag and the expected message together.
	 */
	private static void assertJsonDone(MockHttpServletResponse response) throws Exception {
		String body = response.getContentAsString();
		assertTrue(response.getContentType().startsWith("application/json"), response.getContentType());
		assertTrue(body.contains("\"Success\":\"true\"") && body.contains(MSG_DONE), body);
	}

	@Test
	void webAndAjaxMapParametersAndAttributes() throws Exception {
		for (String command : new String[] {"WCC001.R01", "WCC001.R03"}) {
			MockHttpServletRequest request = request("POST", command);
			request.addParameter("config", "msg");
			// For a multi-valued parameter, get returns the first value and getATO returns all of
			// them.
			request.addParameter("a", "1", "2");
			request.setAttribute("attr", "x");
			assertJsonDone(run(chain, request));
			// The input class sets the request encoding to UTF-8.
			assertEquals("UTF-8", request.getCharacterEncoding());
			ImplCauseDTO cause = chain.cause;
			assertEquals("1", cause.get("a"));
			assertEquals(2, cause.getATO("a").size());
			assertEquals("x", cause.getObject("attr"));
			// The system map records the request URI built by the helper as /fw/<command>.cmd.
			assertEquals("/fw/" + command + ".cmd", cause.getSystem().get("RequestURI"));
		}
	}

	@Test
	void adminByAddress() throws Exception {
		MockHttpServletRequest request = request("POST", "ADM000.U01");
		request.addParameter("config", "msg");
		assertJsonDone(run(chain, request));

		request = request("POST", "ADM000.U01");
		request.setRemoteAddr("10.9.8.7");
		request.addParameter("config", "msg");
		String body = run(chain, request).getContentAsString();
		assertTrue(body.contains("\"Success\":\"false\"") && body.contains("ADMIN TOOL 접근이 거부되었습니다!"), body);
	}

	@Test
	void adminBySessionAfterAdminLogin() throws Exception {
		MTO conf = BaseConfig.getInstance().getConfigMap();
		// This edits the shared map in place. The finally block sets "ip" back rather than
		// reloading.
		conf.put("fw.admin.accessSecurity.type", "session");
		try {
			MockHttpServletRequest request = request("POST", "ADM000.U01");
			request.addParameter("config", "msg");
			MockHttpServletResponse response = run(chain, request);
			assertEquals("ADM000.A04", chain.cause.getCommand().getCommand());
			assertEquals("/error.jsp", response.getForwardedUrl());

			MockHttpServletRequest login = request("POST", "ADM000.A03");
			// The login reuses the refused request's session, so the admin key lands where the
			// next request will look for it.
			login.setSession(request.getSession());
			login.addParameter("adminId", "admin");
			login.addParameter("adminPass", "admin");
			run(chain, login);

			MockHttpServletRequest again = request("POST", "ADM000.U01");
			again.setSession(request.getSession());
			again.addParameter("config", "msg");
			assertJsonDone(run(chain, again));
		} finally {
			conf.put("fw.admin.accessSecurity.type", "ip");
		}
	}

	@Test
	void onceRefusesTheSameFormTwiceInARow() throws Exception {
		MockHttpServletRequest first = request("POST", "WCC001.R02");
		first.addParameter("config", "msg");
		assertJsonDone(run(chain, first));
		MockHttpServletRequest second = request("POST", "WCC001.R02");
		// Only a request on the same session is refused, with a duplicate-request message in the
		// JSON reply.
		second.setSession(first.getSession());
		second.addParameter("config", "msg");
		String body = run(chain, second).getContentAsString();
		assertTrue(body.contains("\"Success\":\"false\"") && body.contains("중복 요청"), body);
	}

	private static void assertUpload(FrameChain frames, String command) throws Exception {
		// The multipart helper takes name/value pairs. A byte array value becomes a file part,
		// which arrives as FileData named up.bin.
		MockHttpServletRequest request = multipart(command, "config", "msg", "note", "한글", "up", "file body".getBytes(StandardCharsets.UTF_8));
		assertJsonDone(run(frames, request));
		assertEquals("한글", frames.cause.getObject("note"));
		FileData file = (FileData) frames.cause.getObject("up");
		assertEquals("up.bin", file.getName());
		assertEquals("file body", new String(file.get(), StandardCharsets.UTF_8));
	}

	/** A form with one part more than fw.web.multipart.fileCountMax allows. */
	private static MockHttpServletResponse tooManyParts(FrameChain frames, String command) throws Exception {
		// Allocates two slots per part for fileCountMax + 1 parts. If fileCountMax is 5, that is
		// 12 slots and 6 parts; if the key is missing, the default 0 gives one part.
		Object[] parts = new Object[2 * (BaseConfig.getInstance().getInt("fw.web.multipart.fileCountMax", 0) + 1)];
		for (int i = 0; i < parts.length; i += 2) {
			parts[i] = "f" + i;
			parts[i + 1] = "v";
		}
		// The first pair is overwritten so the action still receives config=msg.
		parts[0] = "config";
		parts[1] = "msg";
		return run(frames, multipart(command, parts));
	}

	@Test
	void uploadWithThePlainCommandProcess() throws Exception {
		assertUpload(chain, "WCC001.R04");
		assertUpload(chain, "WCC001.R05");
		for (String command : new String[] {"WCC001.R04", "WCC001.R05"}) {
			String body = tooManyParts(chain, command).getContentAsString();
			// The plain command process reports the oversized form as a JSON failure.
			assertTrue(body.contains("\"Success\":\"false\""), body);
		}
	}

	@Test
	void uploadThroughMultipartCommandProcesses() throws Exception {
		for (WebFrame cp : new WebFrame[] {new MultipartCommandProcess("CP"), new SynchronizedMultipartCommandProcess("CP")}) {
			MTO params = new MTO();
			params.put("CMD_NULL", "SYS000.R01");
			params.put("CMD_NOFOUND", "SYS000.R02");
			params.put("MULTIPART-FIELD-ENCODING", "UTF-8");
			// Each multipart process is named and given its logger and parameter map before init.
			// It is then plugged into the chain by withCp.
			cp.setName("CP");
			cp.setLogger("fmb.CP");
			cp.setParamMap(params);
			cp.init();
			assertUpload(withCp(cp), "WCC001.R01");
			// Behind a multipart command process, the oversized form is forwarded to the error
			// page instead of getting a JSON reply.
			assertEquals("/error.jsp", tooManyParts(withCp(cp), "WCC001.R01").getForwardedUrl());
		}
	}

	@Test
	void excelSheetsBecomeLtos() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("ITEMS");
		// The first row holds the column names, so the two data rows become the two entries of the
		// ITEMS LTO, named after the sheet.
		String[][] cells = {{"NAME", "QTY"}, {"pen", "2"}, {"ink", "5"}};
		for (int r = 0; r < cells.length; r++) {
			HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < 2; c++) row.createCell(c).setCellValue(cells[r][c]);
		}
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		book.write(xls);
		assertJsonDone(run(chain, multipart("WCC001.R06", "config", "msg", "book", xls.toByteArray())));
		LTO items = chain.cause.getLTO("ITEMS");
		assertEquals(2, items.size());
		assertEquals("ink", items.get(1).get("NAME"));

		// Without a file part, the reply carries the message that no Excel file was uploaded.
		String body = run(chain, request("POST", "WCC001.R06")).getContentAsString();
		assertTrue(body.contains("EXCEL 파일이 업로드 되지 않았습니다."), body);
	}

	@Test
	void xmlDtoInAndOut() throws Exception {
		ImplCauseDTO sent = new ImplCauseDTO();
		sent.put("config", "msg");
		Xmller out = new Xmller();
		// A cause DTO holding config=msg is serialised to XML and posted as a text/xml body.
		out.setDocumentByCommonDTO(sent, false);
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		out.toOutputStream(xml, "UTF-8");
		MockHttpServletRequest request = request("POST", "WCC001.R07");
		request.setContentType("text/xml");
		request.setContent(xml.toByteArray());
		MockHttpServletResponse response = run(chain, request);
		assertEquals("msg", chain.cause.get("config"));
		assertTrue(response.getContentType().startsWith("text/xml"), response.getContentType());
		Xmller reply = new Xmller();
		// The XML reply is parsed back into an effect DTO to check the error flag and message.
		reply.setDocument(new ByteArrayInputStream(response.getContentAsByteArray()));
		ImplEffectDTO effect = new ImplEffectDTO();
		reply.setEffectDTO(effect);
		assertFalse(effect.isError());
		assertEquals(MSG_DONE, effect.getMessage());
	}

	@Test
	void gauceDatasetsInAndOut() throws Exception {
		// IO_INFO lists each dataset with its direction. The output entry's header NAME^1^20^0^0
		// comes back as the column line of mdsOut. The ldsRows row states 2 and 4 map to 'C' and
		// 'D'. The trailing empty element ends the body with a newline.
		String body = String.join("\n",
				"DATASET\tIO_INFO", "COLUMN\tIO_TYPE\t1\t1\t0\t0", "COLUMN\tDS_ALIAS\t1\t20\t0\t0", "COLUMN\tDS_HEADER\t1\t200\t0\t0",
				"ROW\t1\tI\tmdsIn\t", "ROW\t1\tI\tldsRows\t", "ROW\t1\tO\tmdsOut\tNAME^1^20^0^0", "END",
				"DATASET\tmdsIn", "COLUMN\tuser\t1\t10\t0\t0", "ROW\t1\tkim", "END",
				"DATASET\tldsRows", "COLUMN\tNAME\t1\t10\t0\t0", "ROW\t2\tnew", "ROW\t4\told", "END",
				"DATASET\tmdsOut", "END", "");
		MockHttpServletRequest request = request("POST", "WCC001.R08");
		request.addParameter("config", "msg");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		MockHttpServletResponse response = gauce(chain, request);
		assertEquals("kim", chain.cause.getMTO("mdsIn").get("user"));
		LTO rows = chain.cause.getLTO("ldsRows");
		assertEquals('C', rows.get(0).getState());
		assertEquals('D', rows.get(1).getState());
		String reply = response.getContentAsString();
		assertTrue(reply.contains("DATASET\tmdsOut\nCOLUMN\tNAME\t1\t20\t0\t0\nEND"), reply);
		// The reply's message line has the form S|code|message.
		assertTrue(reply.contains("MESSAGE\tS|S-001|" + MSG_DONE), reply);
	}

	@Test
	void gauceBodyThatBreaksOffIsAnInputError() throws Exception {
		// mdsIn has no END line, so reading stops at end of input. The reply carries an F message
		// naming IOException.
		String body = String.join("\n",
				"DATASET\tIO_INFO", "COLUMN\tIO_TYPE\t1\t1\t0\t0", "COLUMN\tDS_ALIAS\t1\t20\t0\t0", "COLUMN\tDS_HEADER\t1\t200\t0\t0",
				"ROW\t1\tI\tmdsIn\t", "END",
				"DATASET\tmdsIn", "COLUMN\tuser\t1\t10\t0\t0", "ROW\t1\tkim", ""); // mdsIn never ends
		MockHttpServletRequest request = request("POST", "WCC001.R08");
		request.addParameter("config", "msg");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		String reply = gauce(chain, request).getContentAsString();
		assertTrue(reply.contains("MESSAGE\tF|E-001|") && reply.contains("IOException"), reply);
	}

	@Test
	void gridParametersBecomeLtos() throws Exception {
		MockHttpServletRequest request = request("POST", "MCI000.R04");
		request.addParameter("config", "msg");
		// LTO_HEADER names the columns and each column parameter supplies one value per row.
		// LTO_CUD_FLAG sets each row's state, so the second row holds B=y with state 'U'.
		request.addParameter("LTO_HEADER", "A", "B");
		request.addParameter("A", "1", "2");
		request.addParameter("B", "x", "y");
		request.addParameter("LTO_CUD_FLAG", "C", "U");
		assertJsonDone(run(chain, request));
		LTO lto = chain.cause.getLTO("INPUT_LTO");
		assertEquals("y", lto.get(1).get("B"));
		assertEquals('U', lto.get(1).getState());

		request = request("POST", "MCI000.R05");
		request.addParameter("config", "msg");
		// The numbered form: LTO_COUNT datasets, each with its LTO_HEADER_n and LTO_NAME_n. The
		// three values of A make three rows in ITEMS.
		request.addParameter("LTO_COUNT", "1");
		request.addParameter("LTO_HEADER_1", "A");
		request.addParameter("LTO_NAME_1", "ITEMS");
		request.addParameter("A", "1", "2", "3");
		assertJsonDone(run(chain, request));
		assertEquals(3, chain.cause.getLTO("ITEMS").size());
		assertEquals("UTF-8", request.getCharacterEncoding());
	}
}
