/*
 * Checks that both engines refuse to start on the shipped home without a licence, and that they
 * still answer: the web worker forwards to /error.jsp and the VMS gate returns null. The other two
 * tests build each engine's manager through FrameChain.serve, which skips the licence check, and
 * serve one command end to end.
 */
package com.alvozo.fw.start;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.vms.app.VmsServiceGate;
import com.alvozo.fw.vms.app.VmsServiceStarter;
import com.alvozo.fw.vms.data.VmsData;
import com.alvozo.fw.web.core.WebFrameWorker;
import com.alvozo.fw.web.was.ServiceStarter;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Starting both engines on the shipped home, and one command served by each engine's worker and manager behind the licence check. */
class StartTest {

	@Test
	void webEngineRefusesWithoutLicence() throws Exception {
		SystemInfo.setHomePath(FrameChain.HOME);
		assertEquals(-1, ServiceStarter.startup());
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ADM000.U01.cmd");
		MockHttpServletResponse response = new MockHttpServletResponse();
		WebFrameWorker.getInstance().execute(request, response);
		assertEquals("/error.jsp", response.getForwardedUrl());
	}

	@Test
	void vmsEngineRefusesWithoutLicence() {
		// The VMS home is given with a trailing slash, unlike the web home.
		VmsServiceStarter.setHomePath(FrameChain.HOME + "/");
		assertEquals(-1, VmsServiceStarter.startup());
		assertNull(new VmsServiceGate().doProcess(new VmsData("BIZ001.N01")));
	}

	@Test
	void webFramesServeACommand() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/fw/ADM000.U01.cmd");
		request.setRemoteAddr("127.0.0.1");
		// With config=msg the JSON reply is expected to mention Message.conf.
		request.addParameter("config", "msg");
		MockHttpServletResponse response = new MockHttpServletResponse();
		FrameChain.serve(request, response);
		assertTrue(response.getContentType().startsWith("application/json"));
		assertTrue(response.getContentAsString().contains("\"Success\":\"true\""), response.getContentAsString());
		assertTrue(response.getContentAsString().contains("Message.conf"), response.getContentAsString());
	}

	@Test
	void vmsFramesServeTheSampleCommand() throws Exception {
		VmsData reply = FrameChain.serve(new VmsData("BIZ001.N01"));
		assertTrue(reply.isSuccess());
		assertNotNull(reply.getTxId());
		// The reply message text is compared exactly with the shipped message.
		assertEquals("요청이 적절치 않습니다.", reply.getMessage());
	}
}
