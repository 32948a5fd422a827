/*
 * Checks the VMS command engine in two ways: directly through VmsServiceStarter, VmsServiceGate
 * and OneWayVmsServiceThread, and through the frame chain that FrameChain.vms() builds. Each
 * request carries a command code, and the reload commands also carry a config entry. After each
 * run, FrameChain.cause tells which command the request ended on, so the tests assert routing,
 * chaining and branching from it. The data-source test starts up the service itself and
 * initialises the data source and connection managers before it runs its command.
 */
package com.alvozo.fw.vms;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.dbcp.DataSourceManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.vms.app.OneWayVmsServiceThread;
import com.alvozo.fw.vms.app.VmsServiceGate;
import com.alvozo.fw.vms.app.VmsServiceStarter;
import com.alvozo.fw.vms.core.VmsFrameWorker;
import com.alvozo.fw.vms.data.VmsData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;

/** VMS engine API, and the same commands through the VMS frames behind the licence check. */
class VmsTest {

	/**
	 * Builds a request for a command with its config entry set; the tests pass "msg" for the
	 * reload commands.
	 */
	private static VmsData request(String command, String config) {
		VmsData data = new VmsData(command);
		data.put("config", config);
		return data;
	}

	@Test
	void engineApiWithoutLicence() throws Exception {
		VmsServiceStarter.setHomePath(FrameChain.HOME + "/");
		// A return of -1 means startup was refused, and the gate then answers null instead of a
		// reply.
		assertEquals(-1, VmsServiceStarter.startup(false));
		assertNull(new VmsServiceGate().doProcess(request("VMS001.R01", "msg")));
		OneWayVmsServiceThread oneWay = new OneWayVmsServiceThread();
		oneWay.setRequest(request("VMS001.R01", "msg"));
		Thread thread = new Thread(oneWay);
		thread.start();
		// Waits at most 5 seconds; the one-way thread must have ended by then and must leave no
		// running work in VmsFrameWorker.
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertEquals(0, VmsFrameWorker.getInstance().getRunningCount());
		assertEquals(0, VmsServiceStarter.shutdown());
	}

	@Test
	void replyOfACommand() throws Exception {
		VmsData reply = FrameChain.vms().run(request("VMS001.R01", "msg"));
		assertTrue(reply.isSuccess());
		assertNotNull(reply.getTxId());
		assertEquals("Message.conf 리로드 완료.", reply.getMessage());
	}

	@Test
	void nullAndUnknownCommands() throws Exception {
		FrameChain chain = FrameChain.vms();
		// An empty request is routed to VMS000.R01 and still gets a successful reply with a
		// transaction id.
		VmsData reply = chain.run(new VmsData());
		assertEquals("VMS000.R01", chain.cause.getCommand().getCommand());
		assertTrue(reply.isSuccess());
		assertNotNull(reply.getTxId());
		// An unknown command code is routed to VMS000.R02.
		chain.run(new VmsData("NO.SUCH.CMD"));
		assertEquals("VMS000.R02", chain.cause.getCommand().getCommand());
	}

	@Test
	void chainAndBranchFromOutput() throws Exception {
		FrameChain chain = FrameChain.vms();
		// VMS001.C01 chains on to VMS001.R01, so its reply carries the reload message.
		VmsData reply = chain.run(request("VMS001.C01", "msg"));
		assertEquals("VMS001.R01", chain.cause.getCommand().getCommand());
		assertEquals("Message.conf 리로드 완료.", reply.getMessage());
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// The branch writes its result to standard output, so the output is captured here and
		// restored in the finally block even when run throws.
		System.setOut(new PrintStream(captured, true));
		try {
			reply = chain.run(request("VMS001.B01", "msg"));
		} finally {
			System.setOut(out);
		}
		assertEquals("VMS001.R02", chain.cause.getCommand().getCommand());
		// After the branch to VMS001.R02, the returned reply has no transaction id, so the result
		// is checked in the captured XML instead.
		assertNull(reply.getTxId());
		// The captured bytes are decoded as EUC-KR so that the Korean message text compares equal.
		String xml = captured.toString("EUC-KR");
		assertTrue(xml.contains("<?xml"), xml);
		assertTrue(xml.contains("<Code>S-001</Code>") && xml.contains("<Message>Message.conf 리로드 완료.</Message>"), xml);
		assertTrue(xml.contains("<processTime>"), xml);
	}

	@Test
	void commandOnTheVmsDataSource() throws Exception {
		VmsServiceStarter.setHomePath(FrameChain.HOME + "/");
		assertEquals(-1, VmsServiceStarter.startup(true)); // refused by the licence, after binding the data sources
		DataSource ds = (DataSource) new InitialContext().lookup(BaseConfig.getInstance().get("vms.ds.base"));
		assertNotNull(ds);

		FrameChain chain = FrameChain.vms();
		// Both managers are initialised after startup has bound the data sources and before the
		// command runs.
		DataSourceManager.getInstance().init();
		ConnectionManager.getInstance().init();
		VmsData req = new VmsData("VMS002.R01");
		req.put("dbName", "vms.ds.base");
		VmsData reply = chain.run(req);
		assertTrue(reply.isSuccess(), reply.getMessage());
		MTO driver = reply.getMTO("JDBC_DRIVER");
		// The driver record of the base data source gives a MariaDB URL on the local host.
		assertTrue(driver.get("URL").startsWith("jdbc:mariadb://127.0.0.1"), driver.get("URL"));

		// an AC that fails: its data source key is not configured
		req.put("dbName", "vms.ds.none");
		reply = chain.run(req);
		// The failure comes back as an unsuccessful reply with a generic error message and no
		// driver record, not as an exception.
		assertFalse(reply.isSuccess());
		assertNull(reply.getMTO("JDBC_DRIVER"));
		assertTrue(reply.getMessage().startsWith("처리 중 오류가 발생했습니다."), reply.getMessage());
	}
}
