/*
 * Checks the statistics the engine keeps in static singletons: frame counters read back through
 * JMX, per-command history and its exception log, the gate's heap figures per command, and
 * function points. Because MBeanManager, HistoryRepository, HeapMemoryMonitor, FunctionPointer and
 * BaseConfig outlive a test, each test that changes one unregisters, clears, reloads or nulls it
 * in a finally block.
 */
package com.alvozo.fw.stats;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.fmb.MasterFrame;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.fp.FunctionPointer;
import com.alvozo.fw.ff.jmx.JmxManager;
import com.alvozo.fw.ff.jmx.MBeanManager;
import com.alvozo.fw.ff.jmx.MBeanUtil;
import com.alvozo.fw.ff.stat.HeapMemoryMonitor;
import com.alvozo.fw.ff.stat.HistoryRepository;
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.meta.cmd.fullspec.CommandMetaFull;
import com.alvozo.fw.test.FrameChain;
import com.alvozo.fw.web.was.SynchronizedMemoryCheckServiceGate;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Per-FMB counters read through JMX, per-command history and its exception log, the gate's heap statistics, function points (per command and per use case). */
class StatsTest {

	@Test
	void framesRegisteredInJmxReportTheirStatistics() throws Exception {
		FrameChain chain = FrameChain.web();
		assertTrue(BaseConfig.getInstance().getBoolean("fw.jmx.fmb.register.enable", false));
		MasterFrame tm = chain.frame("TM");
		// Unregistered in the finally block so a later registration under "TM" does not collide.
		MBeanManager.registerMBean("TM", tm); // as WebFrameManager.createFrames does for each frame
		try {
			ImplEffectDTO effect = new ImplEffectDTO();
			effect.setTxId("1:ABCD:20240101-7");
			// Two successes of 30 and 10 ms plus one error give 3 processed, 2 succeeded and 1
			// failed; the maximum 30 ms carries this effect's txId, and the average (30 + 10) / 2
			// = 20.0 counts successes only.
			tm.addStatSuccess(new ImplCauseDTO(), effect, 30);
			tm.addStatSuccess(new ImplCauseDTO(), new ImplEffectDTO(), 10);
			tm.addStatError();
			assertTrue(MBeanManager.getMBeanList().contains("TM"));
			// The MBean operation "action" with one null argument returns the text report.
			String stat = (String) JmxManager.invoke("TM", "action", new Object[1], new String[] { "java.lang.Object" });
			assertTrue(stat.contains("- Total Process : 3\n- Total Success : 2\n- Total Fail    : 1"), stat);
			assertTrue(stat.contains("- Max  ElapTime : 30 msec.\n- Max  ElapTxId : 1:ABCD:20240101-7"), stat);
			assertEquals(20.0, tm.getStatAvgElapTime());
			assertTrue(MBeanUtil.getInfoWebStyle().contains("TM 's Statistics<BR>- Total Process : 3<BR>"));
		} finally {
			MBeanManager.unregisterMBean("TM");
		}
	}

	@Test
	void historyCountsEachCommandAndSavesTheExceptionLog() throws Exception {
		FrameChain.boot();
		HistoryRepository history = HistoryRepository.getInstance();
		// Cleared so the counts for ADM000.R06 start from zero.
		history.clear();
		String txId = "1:ABCD:" + com.alvozo.fw.ff.util.DateUtil.getToday() + "-9001";
		String name = Thread.currentThread().getName();
		// The thread is named after the txId while the error is logged, and the saved exception
		// log is later expected to hold the line under that txId.
		Thread.currentThread().setName(txId);
		Logger.getLogger("fmb.TM").error("history failure");
		Thread.currentThread().setName(name);

		// as WebFrameManager.execute records a command: an anonymous session has no user id
		HistoryUnit failed = new HistoryUnit();
		failed.setCommand("ADM000.R06");
		failed.setTxId(txId);
		failed.setStartTime(System.currentTimeMillis());
		failed.setUserId(null);
		failed.setError();
		HistoryUnit done = new HistoryUnit();
		done.setCommand("ADM000.R06");
		done.setTxId("1:ABCD:20240101-2");
		done.setStartTime(System.currentTimeMillis() - 50);
		done.setUserId("u1");
		done.setSuccess();

		HistoryUnit unit = (HistoryUnit) history.getHMap().getObject("ADM000.R06");
		assertEquals(1, unit.getTotCntError());
		// With one error and one success the process count is 1, so errors are counted apart from
		// it.
		assertEquals(1, unit.getTotCntProcess());
		assertEquals(txId, unit.getLastErrorTxId());
		// done started 50 ms back, so its elapsed time is at least 50.
		assertTrue(unit.getMaxElapTime() >= 50);

		Path dir = Files.createDirectories(Path.of("target/stats-mon"));
		// The log folder is redirected into target; reload in the finally block restores the file
		// configuration.
		BaseConfig.getInstance().getConfigMap().put("fw.mon.log.dir", dir.toString());
		try {
			history.saveHistoryLog();
		} finally {
			BaseConfig.getInstance().reload();
			history.clear();
		}
		// The saved file is looked for in the stat subfolder, and the last History_Exception_ file
		// listed is read.
		File[] saved = new File(dir.toFile(), "stat").listFiles((d, n) -> n.startsWith("History_Exception_"));
		String text = Files.readString(saved[saved.length - 1].toPath());
		assertTrue(text.contains("[TxID:" + txId + "]") && text.contains("history failure"), text);
	}

	@Test
	void gateRecordsTheHeapDeltaPerCommand() throws Exception {
		FrameChain.boot();
		SynchronizedMemoryCheckServiceGate gate = new SynchronizedMemoryCheckServiceGate();
		gate.init();
		MockHttpServletResponse response = new MockHttpServletResponse();
		gate.doProcess(new MockHttpServletRequest("GET", "/fw/ADM000.R07.cmd"), response);
		gate.doProcess(new MockHttpServletRequest("GET", "/fw/ADM000.R07.cmd"), new MockHttpServletResponse());
		assertEquals("/error.jsp", response.getForwardedUrl()); // the engine itself stays refused without a licence
		// Both requests are counted even though the engine refuses them; the count is kept as the
		// string "2".
		assertEquals("2", HeapMemoryMonitor.getHeapStatCnt().get("ADM000.R07"));
		assertNotNull(HeapMemoryMonitor.getHeapStatAvg().get("ADM000.R07"));
		assertNotNull(HeapMemoryMonitor.getHeapStatMax().get("ADM000.R07"));
	}

	@Test
	void functionPointsTakeEveryModifierFromFrameworkConf() throws Exception {
		FrameChain.boot();
		BaseConfig.getInstance().getConfigMap().put("fw.fp.mod.op.branchTx", "-1");
		// Nulling the static instance makes getInstance rebuild from the changed config; it is
		// nulled again at the end so the next test rebuilds from the shipped config.
		FunctionPointer.fp = null;
		try {
			CommandMetaFull meta = new CommandMetaFull();
			meta.setCommand("GA100.R02");
			meta.setComponent("x.GA100R02AC");
			meta.setIpType("WEB");
			meta.setOpType("BRANCH-TX");
			assertEquals("EQ", FunctionPointer.getInstance().getType(meta));
			assertEquals("2.8", FunctionPointer.getInstance().getScore(meta));
		} finally {
			BaseConfig.getInstance().reload();
			FunctionPointer.fp = null;
		}
	}

	@Test
	void allFunctionPointsListEachUseCaseWithItsCommands() throws Exception {
		FrameChain.boot();
		MTO all = FunctionPointer.getInstance().getAllFP();
		LTO ga100 = (LTO) all.getObject("GA100");
		// GA100 lists its two commands in order, C01 as EI 4.3 and R01 as EQ 3.8; WCC009 must hold
		// at least seven, the seventh being E07.
		assertEquals(2, ga100.size());
		assertEquals("GA100.C01 EI 4.3", ga100.get(0).get("cmd") + " " + ga100.get(0).get("fpType") + " " + ga100.get(0).get("score"));
		assertEquals("GA100.R01 EQ 3.8", ga100.get(1).get("cmd") + " " + ga100.get(1).get("fpType") + " " + ga100.get(1).get("score"));
		assertEquals("WCC009.E07", ((LTO) all.getObject("WCC009")).get(6).get("cmd")); // the last use case too
	}
}
