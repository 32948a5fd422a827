/*
 * Covers authority checks from the shipped menu workbook, sub-menu ordering, the TM frame with pre
 * and post controls, INPUT-LOG and SKIP, and which service types ServiceCache keeps. Mark appends
 * a note to the effect each time TM calls it. CachedAC and SafeAC have empty process bodies and
 * exist only so their base types can be checked in the cache. request builds a POST with the given
 * session and no context path.
 */
package com.alvozo.fw.session;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.arch.smb.ac.MasterService;
import com.alvozo.fw.arch.smb.ac.NormalTxServiceCache;
import com.alvozo.fw.arch.smb.ac.ThreadSafeTxService;
import com.alvozo.fw.arch.smb.cc.PrePostControl;
import com.alvozo.fw.ff.cache.ServiceCache;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.made.web.ac.admin.RuntimeConfigAC;
import com.alvozo.fw.meta.menu.basic.BasicMenuMeta;
import com.alvozo.fw.meta.menu.basic.BasicMenuRepository;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.web.fmb.tm.TransactionManagement;
import com.alvozo.fw.web.session.so.CommonSession;

import java.io.StringWriter;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** Authority and sub-menus from the shipped menu workbook (AP) and the TM frame: TM-PRE/TM-POST, SKIP, INPUT-LOG, ServiceCache. */
class AuthorityTxTest {

	/** TM-PRE / TM-POST control: notes its turn and whether the service is in the running table. */
	public static class Mark extends PrePostControl {
		/**
		 * TM creates this control from the class name given as TM-PRE or TM-POST.
		 */
		public Mark(Class c) {
			super(c);
		}

		public void process(CauseDTO cause, EffectDTO effect) {
			// The running table is keyed by thread name, so true means the service is registered
			// as running at the moment of the call.
			String running = String.valueOf(MasterService.getRunningInfo().containsKey(Thread.currentThread().getName()));
			// getDefault yields "" while marks is unset, so the first call stores [cache:true] and
			// the second appends another [cache:true].
			effect.put("marks", effect.getDefault("marks") + "[" + cause.get("config") + ":" + running + "]");
		}
	}

	public static class CachedAC extends NormalTxServiceCache {
		public CachedAC(Class c) throws FrameException {
			super(c);
		}

		protected void process(CauseDTO cause, EffectDTO effect) throws SQLException {
		}
	}

	public static class SafeAC extends ThreadSafeTxService {
		public SafeAC(Class c) throws FrameException {
			super(c);
		}

		protected void process(CauseDTO cause, EffectDTO effect) throws SQLException {
		}
	}

	/**
	 * Unlike Web.request, no context path is set.
	 */
	static MockHttpServletRequest request(String cmd, MockHttpSession session) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fw/" + cmd + ".cmd");
		request.setRemoteAddr("127.0.0.1");
		request.setSession(session);
		return request;
	}

	@Test
	void menuAuthRolesGuardTheirCommands() throws Exception {
		FrameChain chain = FrameChain.web();
		// A logged-in CommonSession with role USER, stored under the attribute key the chain
		// reads.
		MockHttpSession http = new MockHttpSession();
		CommonSession session = new CommonSession();
		session.setLogIn(true);
		session.setRoleKey("USER");
		http.setAttribute("CNI_SESSION_CONTEXT_KEY", session);

		// The AUTH of ADM000.U02 leaves out USER, so AP refuses the command.
		ImplEffectDTO effect = chain.run(request("ADM000.U02", http), new MockHttpServletResponse());
		assertTrue(effect.isError());
		assertEquals("접근 권한이 없습니다.", effect.getMessage());

		// ADM000.U01 has an empty AUTH: everyone
		effect = chain.run(request("ADM000.U01", http), new MockHttpServletResponse());
		assertFalse(effect.isError(), effect.getMessage());

		session.setRoleKey("ADMIN"); // past AP: ReloadSystemAC itself refuses in operation mode
		effect = chain.run(request("ADM000.U02", http), new MockHttpServletResponse());
		assertEquals("FW 동작모드가 'Operation' 인 경우에는 본 커맨드를 허용하지 않습니다.", effect.getMessage());
	}

	@Test
	void shippedMenuListsItsSubMenusInNumberOrder() throws Exception {
		// A tenth sub-menu with order 10 is added. Its path is the parent's path plus one
		// character, making it a child of ADM000, and its AUTH is empty. In number order it has to
		// come after U01 and U02.
		FrameChain.boot();
		BasicMenuRepository menus = new BasicMenuRepository();
		BasicMenuMeta tenth = new BasicMenuMeta();
		tenth.setId("ADM000_X10");
		tenth.setPath(menus.get("ADM000").getPath() + "9");
		tenth.setOrder(10);
		tenth.setAuth(new ATO());
		menus.put(tenth.getId(), tenth);
		LTO sub = menus.getSubMenu("ADM000", "ADMIN");
		assertEquals("[ADM000_U01, ADM000_U02, ADM000_X10]", sub.getList().stream().map(r -> ((MTO) r).get("ID")).toList().toString());
	}

	@Test
	void transactionFrameRunsPreAndPostControlsAroundTheService() throws Exception {
		FrameChain chain = FrameChain.web();
		// A separate TM built from the shipped TM params plus TM-PRE, TM-POST and INPUT-LOG.
		// init() must run after setParamMap so that these params are picked up.
		TransactionManagement tm = new TransactionManagement("TM");
		tm.setName("TM");
		MTO params = new MTO(chain.frame("TM").getParamMap());
		params.put("TM-PRE", Mark.class.getName());
		params.put("TM-POST", Mark.class.getName());
		params.put("INPUT-LOG", "Y");
		tm.setParamMap(params);
		tm.init();

		// Captures DEBUG output of the TM logger. The finally block removes the appender and
		// resets the level to null so the logger inherits its level again.
		Logger logger = Logger.getLogger("TM");
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		logger.addAppender(appender);
		logger.setLevel(Level.DEBUG);
		try {
			MockHttpServletRequest request = request("ADM000.U01", new MockHttpSession());
			request.addParameter("config", "cache");
			ImplCauseDTO cause = new ImplCauseDTO();
			ImplEffectDTO effect = new ImplEffectDTO();
			// CP, SP, AP and IP run in this order to fill the cause and effect the way the chain
			// does before TM.
			for (String name : new String[] { "CP", "SP", "AP", "IP" }) {
				((WebFrame) chain.frame(name)).execute(cause, effect, request, new MockHttpServletResponse());
			}
			tm.execute(cause, effect, request, new MockHttpServletResponse());
			// Two marks mean the pre and post controls each ran once, and both times the service
			// was registered as running.
			assertEquals("[cache:true][cache:true]", effect.get("marks"));
			assertFalse(MasterService.getRunningInfo().containsKey(Thread.currentThread().getName())); // finished
			assertEquals("CommonCacheManager 리로드 완료.", effect.getMessage());
			assertTrue(log.toString().contains("cache"), log.toString()); // INPUT-LOG=Y logs the cause
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(null);
		}

		// SKIP: the CMD_NOFOUND command SYS000.R02 runs the DummyService
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The unknown command NO000.R01 is replaced by SYS000.R02, whose service runs without
		// error, and its output forwards to the error page.
		ImplEffectDTO effect = chain.run(new MockHttpServletRequest("GET", "/fw/NO000.R01.cmd"), response);
		assertEquals("SYS000.R02", chain.cause.getCommand().getCommand());
		assertFalse(effect.isError(), effect.getMessage());
		assertEquals("/error.jsp", response.getForwardedUrl());
	}

	@Test
	void serviceCacheKeepsOnlyCachedServiceTypes() throws Exception {
		FrameChain.boot();
		ServiceCache cache = ServiceCache.getInstance();
		// CachedAC and SafeAC return the same instance on each lookup, while RuntimeConfigAC gets
		// a new one each time.
		assertSame(cache.getAC(CachedAC.class.getName()), cache.getAC(CachedAC.class.getName()));
		assertSame(cache.getAC(SafeAC.class.getName()), cache.getAC(SafeAC.class.getName()));
		assertNotSame(cache.getAC(RuntimeConfigAC.class.getName()), cache.getAC(RuntimeConfigAC.class.getName()));
		// After clear, CachedAC is no longer held in the cache.
		cache.clear();
		assertFalse(cache.isCashe(CachedAC.class.getName()));
	}
}
