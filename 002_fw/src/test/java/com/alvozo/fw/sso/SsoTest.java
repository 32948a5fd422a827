package com.alvozo.fw.sso;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.sso.client.SSOClient;
import com.alvozo.fw.test.FrameChain;

import java.io.File;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The SSO server commands GA100.C01 (issue a token) and GA100.R01 (check it), served by the shipped frames
 * behind the licence check in an embedded Jetty on a free localhost port, called by SSOClient.
 */
class SsoTest {

	static Server server;
	static String base;

	/** Runs the frame chain on each *.cmd request. */
	public static class Gate extends HttpServlet {
		/**
		 * One chain for every request; each run overwrites its cause and effect fields.
		 */
		FrameChain chain;

		@Override
		public void init() {
			try {
				chain = FrameChain.web();
			} catch (Exception e) {
				// Wrapped as unchecked because this override declares no checked exception.
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected synchronized void service(HttpServletRequest request, HttpServletResponse response) {
			chain.run(request, response);
		}
	}

	@BeforeAll
	static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/fw");
		context.addServlet(new ServletHolder(new Gate()), "*.cmd");
		server.setHandler(context);
		server.start();
		// getLocalPort gives the bound port only after start, so the base URL is built here.
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/fw/";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void tokenIssuedByTheServerIsConfirmedOnce() throws Exception {
		String token = SSOClient.requestCertToken("ssouser", base + "GA100.C01.cmd", "UTF-8");
		assertNotNull(token);
		// Issuing a token leaves a key file named after the user under the home's keys_sso folder.
		File key = new File(SystemInfo.getHomePath(), "WEB-INF/conf/keys_sso/ssouser.key");
		assertTrue(key.exists());

		assertEquals(1, SSOClient.certLoginWithSSO("ssouser", token, base + "GA100.R01.cmd", "UTF-8"));
		assertFalse(key.exists()); // a token is checked once: the key is gone
		// A second check of the same token fails with -2 because its key file was deleted by the
		// first.
		assertEquals(-2, SSOClient.certLoginWithSSO("ssouser", token, base + "GA100.R01.cmd", "UTF-8"));

		MockHttpServletResponse browser = new MockHttpServletResponse();
		SSOClient.doLoginFederationSiteWithSSO("ssouser", "a+b/c=", "http://site/login.cmd", "UTF-8", browser);
		// No server call here: the browser is redirected with each parameter followed by "&" and
		// the token URL-encoded, so "a+b/c=" becomes a%2Bb%2Fc%3D.
		assertEquals("http://site/login.cmd?DAFRAME_SSO_ID=ssouser&DAFRAME_CERT_TOKEN=a%2Bb%2Fc%3D&", browser.getRedirectedUrl());
	}

	@Test
	void tokenOlderThanTheWindowIsRefused() throws Exception {
		String token = SSOClient.requestCertToken("lateuser", base + "GA100.C01.cmd", "UTF-8");
		File key = new File(SystemInfo.getHomePath(), "WEB-INF/conf/keys_sso/lateuser.key");
		// Backdating the key by 31000 ms puts it past the 30000 ms window; the refusal still
		// deletes the key.
		assertTrue(key.setLastModified(System.currentTimeMillis() - 31000)); // daframe.sso.cert_time_over=30000
		assertEquals(-2, SSOClient.certLoginWithSSO("lateuser", token, base + "GA100.R01.cmd", "UTF-8"));
		assertFalse(key.exists());
	}
}
