/*
 * Drives the session frames over mock POST requests that share one MockHttpSession, so whatever
 * one request leaves in the session is what the next request sees. request builds each request,
 * frame turns alternating key/value strings into a frame's param map before init, and run executes
 * frames in order against one cause. The shipped chain's CP frame always runs first so the later
 * frames get a command. Static state (Handler.seen, SessionRepositoryFactory.sessionRepository,
 * BaseConfig entries) outlives a test, so the tests reset it where they change it.
 */
package com.alvozo.fw.session;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.arch.smb.cc.SessionControl;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.web.fmb.sm.CustomSessionManagement;
import com.alvozo.fw.web.fmb.sm.CustomSessionProcess;
import com.alvozo.fw.web.fmb.sm.DummySessionProcess;
import com.alvozo.fw.web.fmb.sm.RepositoryBasedSessionManagement;
import com.alvozo.fw.web.fmb.sm.RepositoryBasedSessionProcess;
import com.alvozo.fw.web.session.repository.FileBasedSessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepository;
import com.alvozo.fw.web.session.repository.SessionRepositoryFactory;
import com.alvozo.fw.web.session.repository.SimpleSessionRepository;
import com.alvozo.fw.web.session.so.CommonSession;
import com.alvozo.fw.web.was.RepositoryBasedSessionWatcher;
import com.alvozo.fw.web.was.SessionWatcher;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Session frames: the shipped SessionProcess / SessionManagement, the Custom, RepositoryBased and Dummy
 * frames built with their param maps, and the session listeners. ADM000.U02 needs a session
 * (SESSION_CHK_YN=Y), ADM000.U01 does not.
 */
class SessionTest {

	/**
	 * Attribute name under which the shipped frames and SessionWatcher keep the CommonSession; the
	 * tests read the session back through it.
	 */
	static final String KEY = "CNI_SESSION_CONTEXT_KEY";

	/** Session timeout handler named by fw.session.timeOutHandler. */
	public static class Handler extends SessionControl {
		/**
		 * Static so the test can read what the instance built by the watcher recorded; it is never
		 * cleared, so its assertions expect only sessionWatcherCallsTheTimeoutHandler to add to
		 * it.
		 */
		static final List<String> seen = new ArrayList<String>();

		public Handler(Class c) {
			super(c);
		}

		/**
		 * Records the user id of each session handed over, in call order.
		 */
		public void process(CommonSession session) {
			seen.add(session.getUserId());
		}
	}

	static MockHttpServletRequest request(String cmd, MockHttpSession session) {
		// The fixed remote address is what the first test expects to find copied into the
		// session's user IP.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fw/" + cmd + ".cmd");
		request.setRemoteAddr("127.0.0.1");
		request.setSession(session);
		return request;
	}

	static WebFrame frame(WebFrame frame, String... params) throws Exception {
		MTO map = new MTO();
		// params must come in pairs: with an odd count params[i + 1] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) map.put(params[i], params[i + 1]);
		frame.setName("SX");
		frame.setParamMap(map);
		frame.init();
		return frame;
	}

	/** Runs the given frames in order on one request; the cause is returned. */
	static ImplCauseDTO run(MockHttpServletRequest request, ImplEffectDTO effect, WebFrame... frames) throws Exception {
		// One cause is passed to every frame so the command and session set by one frame reach the
		// later ones; each frame gets its own response, so nothing written to a response is
		// checked through this helper.
		ImplCauseDTO cause = new ImplCauseDTO();
		for (WebFrame frame : frames) frame.execute(cause, effect, request, new MockHttpServletResponse());
		return cause;
	}

	@Test
	void shippedSessionFramesSendCommandsWithoutLoginToSessionNofound() throws Exception {
		FrameChain chain = FrameChain.web();
		MockHttpSession http = new MockHttpSession();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// ADM000.U02 needs a session, so without login it is rerouted to SYS000.R03 and forwarded
		// to /error.jsp, yet the session object is still created and stored.
		chain.run(request("ADM000.U02", http), response);
		assertEquals("SYS000.R03", chain.cause.getCommand().getCommand());
		assertEquals("/error.jsp", response.getForwardedUrl());
		CommonSession session = (CommonSession) http.getAttribute(KEY);
		assertEquals("127.0.0.1", session.getUserIp());

		// The flags are set on the stored instance itself, so the next request sees them without
		// any login frame.
		session.setLogIn(true); // as a login AC does
		session.setRoleKey("ADMIN");
		chain.run(request("ADM000.U02", http), new MockHttpServletResponse());
		assertEquals("ADM000.U02", chain.cause.getCommand().getCommand());
		assertSame(session, chain.cause.getCommonSession());

		// The logout flag makes the next request invalidate the HTTP session even for ADM000.U01,
		// which needs no session.
		session.setLogOut(true); // as a logout AC does
		chain.run(request("ADM000.U01", http), new MockHttpServletResponse());
		assertTrue(http.isInvalid());
		assertFalse(session.isLogIn());
	}

	@Test
	void customSessionFramesKeepTheSessionObjectOnLogin() throws Exception {
		FrameChain chain = FrameChain.web();
		// The custom frames store under APP_SESSION instead of KEY, and SESSION_OBJECT names the
		// class that is stored.
		WebFrame sp = frame(new CustomSessionProcess("SP"), "SESSION_KEY", "APP_SESSION", "SESSION_NOFOUND", "SYS000.R03",
				"SESSION_OBJECT", CommonSession.class.getName());
		WebFrame sm = frame(new CustomSessionManagement("SM"), "SESSION_KEY", "APP_SESSION");
		MockHttpSession http = new MockHttpSession();

		ImplCauseDTO cause = run(request("ADM000.U02", http), new ImplEffectDTO(), (WebFrame) chain.frame("CP"), sp, sm);
		assertEquals("SYS000.R03", cause.getCommand().getCommand());
		// Before login nothing is stored, so the cause carries no session object.
		assertNull(cause.getSession());

		ImplEffectDTO login = new ImplEffectDTO();
		login.setLogin(true); // as a login AC does
		cause = run(request("ADM000.U01", http), login, (WebFrame) chain.frame("CP"), sp, sm);
		Object session = http.getAttribute("APP_SESSION");
		assertTrue(session instanceof CommonSession);
		// After the request the login flag on the effect is expected to be reset to false once the
		// object is stored.
		assertFalse(login.isLogin());

		cause = run(request("ADM000.U02", http), new ImplEffectDTO(), (WebFrame) chain.frame("CP"), sp, sm);
		assertEquals("ADM000.U02", cause.getCommand().getCommand());
		assertSame(session, cause.getSession());
	}

	@Test
	void repositoryBasedFramesKeepSessionsInTheRepository() throws Exception {
		FrameChain chain = FrameChain.web();
		File dir = Files.createTempDirectory("sessions").toFile();
		// The same scenario runs for both repository types; the factory's static instance is
		// cleared on each pass so the frames' init builds the type named in params instead of
		// reusing the last one.
		for (Class<?> type : new Class<?>[] { SimpleSessionRepository.class, FileBasedSessionRepository.class }) {
			SessionRepositoryFactory.sessionRepository = null;
			String[] params = { "SESSION_PEPOSITORY_CLASS", type.getName(), "SESSION_PEPOSITORY_PATH", dir.getPath() + "/",
					"SESSION_NOFOUND", "SYS000.R03" };
			WebFrame sp = frame(new RepositoryBasedSessionProcess("SP"), params);
			WebFrame sm = frame(new RepositoryBasedSessionManagement("SM"), params);
			// Called after both frames' init, it is expected to return the instance they created,
			// so the assertions below see their entries.
			SessionRepository repository = SessionRepositoryFactory.getInstance(null);
			MockHttpSession http = new MockHttpSession();

			ImplCauseDTO cause = run(request("ADM000.U01", http), new ImplEffectDTO(), (WebFrame) chain.frame("CP"), sp);
			cause.getCommonSession().setLogIn(true); // as a login AC does
			cause.getCommonSession().setUserId("u1");
			// Only SM stores the session: it runs after the login flag and user id are set on the
			// cause.
			sm.execute(cause, new ImplEffectDTO(), request("ADM000.U01", http), new MockHttpServletResponse());
			assertTrue(repository.containsKey(http.getId()), type.getName());
			// Only the file repository leaves a file named by the session id in dir; the path ends
			// in "/" so the id is appended directly.
			assertEquals(type == FileBasedSessionRepository.class, new File(dir, http.getId()).exists());

			cause = run(request("ADM000.U02", http), new ImplEffectDTO(), (WebFrame) chain.frame("CP"), sp, sm);
			assertEquals("ADM000.U02", cause.getCommand().getCommand());
			assertEquals("u1", cause.getCommonSession().getUserId());

			// The watcher is expected both to drop the repository entry and to invalidate the HTTP
			// session.
			new RepositoryBasedSessionWatcher().sessionDestroyed(new HttpSessionEvent(http));
			assertFalse(repository.containsKey(http.getId()));
			assertTrue(http.isInvalid());
			sp.disuse();
			sm.disuse();
		}
		SessionRepositoryFactory.sessionRepository = null;
	}

	@Test
	void dummySessionProcessLogsEveryVisitorIn() throws Exception {
		FrameChain chain = FrameChain.web();
		// The dummy frame logs the visitor in with the given user id and puts dept into the data
		// map; it runs between SP and SM so SM stores the logged-in session.
		WebFrame dummy = frame(new DummySessionProcess("DSP"), "userid", "tester", "dept", "dev");
		MockHttpSession http = new MockHttpSession();
		run(request("ADM000.U01", http), new ImplEffectDTO(), (WebFrame) chain.frame("CP"), (WebFrame) chain.frame("SP"), dummy,
				(WebFrame) chain.frame("SM"));
		CommonSession session = (CommonSession) http.getAttribute(KEY);
		assertTrue(session.isLogIn());
		assertEquals("tester", session.getUserId());
		assertEquals("dev", session.getDataMap().get("dept"));

		chain.run(request("ADM000.U02", http), new MockHttpServletResponse());
		assertEquals("ADM000.U02", chain.cause.getCommand().getCommand());
	}

	@Test
	void sessionWatcherCallsTheTimeoutHandler() throws Exception {
		FrameChain.boot();
		// The key lives in the shared config map, so the finally block removes it for the other
		// tests.
		BaseConfig.getInstance().getConfigMap().put("fw.session.timeOutHandler", Handler.class.getName());
		try {
			MockHttpSession http = new MockHttpSession();
			CommonSession session = new CommonSession();
			session.setUserId("u9");
			// First case: the session is kept as an attribute of the HTTP session.
			http.setAttribute(KEY, session);
			new SessionWatcher().sessionDestroyed(new HttpSessionEvent(http));
			assertEquals(List.of("u9"), Handler.seen);

			SessionRepositoryFactory.sessionRepository = null;
			MTO params = new MTO();
			params.put("SESSION_PEPOSITORY_CLASS", SimpleSessionRepository.class.getName());
			SessionRepository repository = SessionRepositoryFactory.getInstance(params);
			// init is called here because no frame builds this repository.
			repository.init();
			CommonSession stored = new CommonSession();
			stored.setUserId("u10");
			MockHttpSession other = new MockHttpSession();
			// Second case: the session exists only in the repository, under the HTTP session id,
			// and the watcher finds it there and removes it.
			repository.put(other.getId(), stored);
			new SessionWatcher().sessionDestroyed(new HttpSessionEvent(other));
			assertEquals(List.of("u9", "u10"), Handler.seen);
			assertFalse(repository.containsKey(other.getId()));
		} finally {
			BaseConfig.getInstance().getConfigMap().remove("fw.session.timeOutHandler");
			SessionRepositoryFactory.sessionRepository = null;
		}
	}
}
