/*
 * Checks HttpConnecter against a JDK HttpServer on a free local port, and DTOSender against the
 * web frame chain served by an embedded Jetty. The first test registers three handlers. echo
 * returns the decoded form in CDATA with the request method as an attribute. bare answers with a
 * Content-Type that has no charset. slow sleeps before answering so the call timeouts can be
 * tested. The second test posts a DTO to NET001.R01 and checks the effect decoded from the reply,
 * plus the cause seen by the chain.
 */
package com.alvozo.fw.net;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.net.http.HttpConnecter;
import com.alvozo.fw.net.http.xml.DTOSender;
import com.alvozo.fw.test.FrameChain;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** HttpConnecter against an HTTP server on this machine; DTOSender against the web frames in Jetty. */
class HttpTest {

	@Test
	void formPostAnsweredAsXmlAndText() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			// The whole body is decoded at once, so the text equals the form the client built, &
			// separators included.
			String form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII), "UTF-8");
			byte[] body = ("<?xml version=\"1.0\"?><r method=\"" + ex.getRequestMethod() + "\"><![CDATA[" + form + "]]></r>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/xml; charset=\"UTF-8\"");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		});
		server.createContext("/bare", ex -> { // a Content-Type without charset
			// The Hangul text shows whether the UTF-8 bytes are decoded correctly when the header
			// names no charset.
			byte[] body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>홍길동</r>".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		});
		server.createContext("/slow", ex -> {
			// Sleeps 1500 ms, past the 1000 and 300 ms timeouts passed below. An interrupt is
			// ignored.
			try { Thread.sleep(1500); } catch (InterruptedException e) { }
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, 2);
			try (OutputStream os = ex.getResponseBody()) { os.write("ok".getBytes()); }
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			MTO param = new MTO();
			param.put("name", "홍길동");
			ATO ids = new ATO();
			ids.add("1");
			ids.add("2");
			param.putObject("id", ids);
			// An ATO value gives one pair per element, id=1&id=2, and every pair ends with &,
			// including the last one.
			Document doc = HttpConnecter.getXmlByParam(base + "/echo", param, "UTF-8");
			assertEquals("POST", doc.getDocumentElement().getAttribute("method"));
			assertEquals("name=홍길동&id=1&id=2&", doc.getDocumentElement().getTextContent());
			// The string form ends with a newline, here after the single line of the body.
			assertEquals("<?xml version=\"1.0\"?><r method=\"POST\"><![CDATA[name=홍길동&id=1&id=2&]]></r>\n",
					HttpConnecter.getStringByParam(base + "/echo", param, "UTF-8"));
			// A null parameter map is accepted and still yields the parsed document.
			assertEquals("홍길동", HttpConnecter.getXmlByParam(base + "/bare", null, "UTF-8").getDocumentElement().getTextContent());
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>홍길동</r>\n", HttpConnecter.getStringByParam(base + "/bare", null, "UTF-8"));
			// the timeouts given count on every call, not only on the first connection of the JVM
			long start = System.currentTimeMillis();
			// Measured from start, the failing call must return within 1200 ms, well before the
			// handler's 1500 ms sleep would end, so the timeouts given apply to this call.
			assertThrows(FrameException.class, () -> HttpConnecter.getStringByParam(base + "/slow", null, "UTF-8", 1000, 300));
			assertTrue(System.currentTimeMillis() - start < 1200);
		} finally {
			server.stop(0);
		}
	}

	@Test
	void dtoSentToAnotherInstance() throws Exception {
		FrameChain chain = FrameChain.web();
		ConnectionPoolManager.getInstance().init();
		ConnectionManager.getInstance().init();
		// Jetty on port 0 maps every *.cmd path under /fw to a servlet that passes the request
		// into the chain.
		Server jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/fw");
		context.addServlet(new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse res) {
				// Runs are serialised on the chain because its cause is read after the call
				// further down.
				synchronized (chain) {
					chain.run(req, res);
				}
			}
		}), "*.cmd");
		jetty.setHandler(context);
		jetty.start();
		try {
			String url = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/fw/NET001.R01.cmd";
			ImplCommonDTO dto = new ImplCommonDTO();
			dto.put("caller", "test");
			// The posted DTO reaches the chain's cause, which the caller=test check at the end
			// confirms. The reply is decoded into an EffectDTO.
			EffectDTO effect = DTOSender.send(url, "UTF-8", dto);
			assertFalse(((ImplEffectDTO) effect).isError(), effect.getCode() + " " + effect.getMessage());
			assertEquals("S-001", effect.getCode());
			assertEquals("데이타베이스 및 해당 JDBC 정보를 조회했습니다.", effect.getMessage());
			// The DB_PRODUCT MTO carries the product name of the configured database.
			assertEquals("MariaDB", effect.getMTO("DB_PRODUCT").get("NAME"));
			assertEquals("test", chain.cause.get("caller"));
		} finally {
			jetty.stop();
		}
	}
}
