/*
 * Checks the web page helpers against the settings shipped under the sibling webapp home: page
 * navigation HTML, HTML escaping and query strings, JavaScript array literals, and a JSP base page
 * that reads a result DTO from a request attribute. Setup points the system home at that
 * directory, then drops the loaded configuration and clears the shared cache so everything is read
 * again from there. Teardown drops both again so later test classes do not inherit this state. The
 * tests share nothing else.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.ArchJsp;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.web.util.HtmlUtil;
import com.alvozo.fw.web.util.JsUtil;
import com.alvozo.fw.web.util.PageNavi;

import java.io.IOException;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Page helpers with the shipped home 002_fw/src/main/webapp (framework.conf, prop/pageNavi.properties). */
class WebHelperTest {

	@BeforeAll
	static void shippedHome() {
		// The path is resolved from the working directory, so tests must run from the 001_fw
		// module for ../002_fw to reach the shipped home.
		SystemInfo.setHomePath(new java.io.File("../002_fw/src/main/webapp").getAbsolutePath());
		// A null path stops a path set elsewhere from overriding the configuration found under the
		// new home.
		BaseConfig.setConfigPath(null);
		BaseConfig.getInstance().disuse();
		// Clearing the shared cache keeps entries loaded under another home from leaking into
		// these checks.
		CommonCacheManager.getInstance().clear();
	}

	@AfterAll
	static void reset() {
		BaseConfig.getInstance().disuse();
		CommonCacheManager.getInstance().clear();
	}

	@Test
	void pageNaviWithShippedProperties() {
		PageNavi navi = PageNavi.getInstance();
		// With the shipped block size of 10, page 15 of 23 lies in block 11–20. So prev targets
		// page 1, next targets 21, and pages 10 and 21 are not printed as number links.
		String p15 = navi.printPageNavi(15, 23).toString();
		assertTrue(p15.startsWith("<table><tr><td><a href='javascript:goPage(1);'class=\"pageBlock\">[first]</a>"), p15);
		assertTrue(p15.contains("goPage(1);'class=\"pageBlock\">[prev]</a>"), p15);
		assertTrue(p15.contains("&nbsp;<b class=\"pageThis\">15</b>&nbsp;<a href='javascript:goPage(16);'class=\"pageNum\">16</a>"), p15);
		assertFalse(p15.contains("goPage(10);'pageNum") || p15.contains("goPage(21);'pageNum"), p15);
		assertTrue(p15.contains("goPage(21);'class=\"pageBlock\">[next]</a>") && p15.endsWith("goPage(23);'class=\"pageBlock\">[last]</a></td></tr></table>"), p15);
		// "prev" from any page of a block goes to the first page of the previous block.
		assertTrue(navi.printPageNavi(19, 23).toString().contains("goPage(1);'class=\"pageBlock\">[prev]</a>"));
		// Page 30 of 35 lies in block 21–30, so prev targets 11, the first page of block 11–20.
		assertTrue(navi.printPageNavi(30, 35).toString().contains("goPage(11);'class=\"pageBlock\">[prev]</a>"));
		// In the String overload, on the last page next and last are printed as plain labels
		// rather than links.
		String last = navi.printPageNavi("23", "23").toString();
		assertTrue(last.contains("<label class=\"pageBlock\">[next]</label>") && last.contains("<label class=\"pageBlock\">[last]</label>"), last);
		// On page 1, first and prev become labels in the same way.
		String first = navi.printPageNavi(1, 3).toString();
		assertTrue(first.contains("<label class=\"pageBlock\">[first]</label>&nbsp;<label class=\"pageBlock\">[prev]</label>"), first);
		// The LTO overload takes the current and total page from the PG_NUM and PG_TOT info
		// entries.
		LTO paged = new LTO();
		paged.putInfo("PG_NUM", "7");
		paged.putInfo("PG_TOT", "12");
		// With a block size of "5", page 7 falls in block 6–10, so 10 is the last number link and
		// 11 never appears.
		String five = navi.printPageNavi(paged, "5").toString();
		assertTrue(five.contains("<b class=\"pageThis\">7</b>") && five.contains("goPage(10);'class=\"pageNum\">10</a>") && !five.contains(">11<"), five);
		// A total of zero pages yields an empty string, not an empty table.
		assertEquals("", navi.printPageNavi(1, 0).toString());
	}

	@Test
	void htmlAndJsHelpers() {
		// Only \n is replaced, so the \r of a CRLF pair stays in front of the <BR>.
		assertEquals("a<BR>b\r<BR>", HtmlUtil.convertCRtoBR("a\nb\r\n"));
		// Only < is escaped; > passes through unchanged.
		assertEquals("&lt;b>", HtmlUtil.convertLT("<b>"));
		// The String overload also turns each space into &nbsp; and each newline into <BR>. The
		// Object overload below only escapes <.
		assertEquals("&nbsp;&nbsp;&lt;i>x<BR>", HtmlUtil.normalize("  <i>x\n"));
		assertEquals("  &lt;i>", HtmlUtil.normalize((Object) "  <i>"));
		assertEquals("", HtmlUtil.normalize((String) null));
		MTO params = new MTO();
		params.put("cmd", "A01");
		assertEquals("&cmd=A01", HtmlUtil.convertParam(params));
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("a", "1"); map.put("b", "2");
		// Each map entry becomes &key=value.
		assertEquals("&a=1&b=2", HtmlUtil.convertParam(new java.util.HashMap<>(map)));
		PageData page = new PageData();
		page.setPgNum(20);
		page.setPgTot(25);
		// Unlike PageNavi, "pre" here for page 20 of 25 with blocks of 10 targets page 10, the
		// last page of the previous block. Next targets 21 and last targets 25.
		String links = HtmlUtil.genPageLink(page, 10);
		assertTrue(links.contains("goPage(10)\">pre</a>") && links.contains("20&nbsp;") && links.contains("goPage(21)\">Next</a>")
				&& links.contains("goPage(25)\">last</a>"), links);
		assertEquals("\"a\",\"b\"", JsUtil.toArrayString(new ATO(new String[] {"a", "b"})));
		assertEquals("", JsUtil.toArrayString(new ATO()));
		// Embedded double quotes and backslashes are escaped with a backslash inside each quoted
		// element.
		assertEquals("\"say \\\"hi\\\"\",\"C:\\\\tmp\"", JsUtil.toArrayString(new ATO(new String[] {"say \"hi\"", "C:\\tmp"})));
	}

	/** A page that prints the result code and message. */
	static class ResultPage extends ArchJsp {
		/**
		 * Prints the result code, the message and whether an effect DTO was found, joined by "|".
		 * A FrameException is wrapped in IOException because this method only declares
		 * IOException.
		 */
		public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				response.getWriter().print(getResultCode(request) + "|" + getResultMessage(request) + "|" + (getEffectDTO(request) != null));
			} catch (FrameException e) {
				throw new IOException(e);
			}
		}
	}

	@Test
	void archJspResultAndNoCacheHeaders() throws Exception {
		ResultPage page = new ResultPage();
		// jspInit runs before service, as a container would call it.
		page.jspInit();
		MockHttpServletRequest request = new MockHttpServletRequest();
		ImplEffectDTO effect = new ImplEffectDTO();
		effect.setMessage("E-100", "입력 오류");
		// The page looks up the effect DTO under this attribute name.
		request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", effect);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// UTF-8 is set so the Korean message survives getContentAsString.
		response.setCharacterEncoding("UTF-8");
		page.service(request, response);
		assertEquals("E-100|입력 오류|true", response.getContentAsString());
		// These no-cache headers are set by the base page's service, not by _jspService.
		assertEquals("no-store", response.getHeader("Cache-Control"));
		assertEquals("no-cache", response.getHeader("Pragma"));
		assertEquals(0L, response.getDateHeader("Expires"));

		MockHttpServletResponse empty = new MockHttpServletResponse();
		// With no effect DTO attribute, the code and message come back as empty strings and the
		// DTO check as false.
		page.service(new MockHttpServletRequest(), empty);
		assertEquals("||false", empty.getContentAsString());
	}
}
