/*
 * Configures log4j through the framework's LogManager from a generated properties file, writes
 * lines from two threads whose names serve as transaction ids, and reads them back with
 * LogTracker. The layout prefixes every line with @TX@ and the thread name, which LogTracker
 * filters on. fw.mon.log.targetAppender names the FILE appender the tracker reads. Both log4j and
 * BaseConfig are process-wide, so reset restores them after the class.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.log.LogManager;
import com.alvozo.fw.ff.log.StaticLog;
import com.alvozo.fw.ff.log.SysLog;
import com.alvozo.fw.ff.util.etc.Log4JConfiguration;
import com.alvozo.fw.ff.util.tracker.LogTracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Log facades configured through LogManager (fw.log.path), and LogTracker reading one transaction back. */
class LoggingTest {
	@TempDir Path dir;

	/**
	 * The logger name passed to super appears as the category in the output. The debug line falls
	 * below the INFO root level, and the int argument is logged as text.
	 */
	static class Biz extends CommonLog {
		Biz() { super("lib.SampleBC"); }
		void work(String msg) { info(msg); debug("hidden debug"); warn(7); }
	}

	/**
	 * Lines from this subclass appear under the System category.
	 */
	static class Sys extends StaticLog {
		static void note(String msg) { info(msg); }
	}

	@AfterAll
	static void reset() {
		org.apache.log4j.LogManager.resetConfiguration();
		BaseConfig.setConfigPath(null);
		BaseConfig.getInstance().disuse();
	}

	@Test
	void facadesLogManagerAndTracker() throws Exception {
		Path logs = Files.createDirectories(dir.resolve("log"));
		// Backslashes become slashes because the path is written into a properties file, where a
		// backslash is an escape character.
		String logFile = logs.resolve("fw_20240105.log").toString().replace('\\', '/');
		Path props = Files.write(dir.resolve("log4j.properties"), ("log4j.rootLogger=INFO, FILE\n"
				+ "log4j.appender.FILE=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.FILE.File=" + logFile + "\n"
				+ "log4j.appender.FILE.Encoding=UTF-8\n"
				+ "log4j.appender.FILE.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.FILE.layout.ConversionPattern=@TX@%t, %-5p %c - %m%n\n").getBytes("UTF-8"));
		Path conf = Files.write(dir.resolve("framework.conf"), ("fw.log.path=" + props.toString().replace('\\', '/')
				+ "\nfw.mon.log.targetAppender=FILE\n").getBytes("UTF-8"));
		BaseConfig.setConfigPath(conf.toString());
		BaseConfig.getInstance().disuse();
		LogManager manager = LogManager.getInstance();
		// reload reads the settings from the conf file just set, so the root level matches the
		// properties file.
		manager.reload();
		assertTrue(LogManager.isInitSuccess());
		assertEquals("INFO", manager.getRootLogLevel());

		String txId = "10:ABCD:20240105-1";
		Thread tx = new Thread(() -> {
			new Biz().work("주문 시작");
			// The second line of this message has no prefix, yet the tracker keeps it as part of
			// the same entry.
			EngineLog.info("engine line\ncontinued line");
			Sys.note("system line");
			// The tracked output ends with this line, so the next line is not returned even though
			// it carries the same thread name.
			EngineLog.info("서비스 처리를 종료합니다.");
			EngineLog.info("after the end");
		}, txId);
		Thread other = new Thread(() -> EngineLog.info("other transaction"), "10:ABCD:20240105-2");
		// Joining each thread before starting the next keeps the other transaction's line last in
		// the file.
		tx.start(); tx.join();
		other.start(); other.join();

		// The last 60 bytes hold one whole line; the cut first line is dropped.
		String tail = new LogTracker().trackLog("FILE", 60L);
		// That line is 56 characters plus its line end, so the 60-byte window starts a few bytes
		// inside the previous line, which is cut and dropped.
		assertEquals("@TX@10:ABCD:20240105-2, INFO  Engine - other transaction", tail);
		// A log shorter than the view size is read whole, first line included.
		assertEquals(Files.readString(Path.of(logFile)).stripTrailing(), new LogTracker().trackLog("FILE", 100000L));
		String tracked = new LogTracker().trackLog("FILE", "@TX@", txId);
		assertEquals("@TX@" + txId + ", INFO  lib.SampleBC - 주문 시작\n"
				+ "@TX@" + txId + ", WARN  lib.SampleBC - 7\n"
				+ "@TX@" + txId + ", INFO  Engine - engine line\ncontinued line\n"
				+ "@TX@" + txId + ", INFO  System - system line\n"
				+ "@TX@" + txId + ", INFO  Engine - 서비스 처리를 종료합니다.\n", tracked);
		assertEquals(tracked, new LogTracker().trackLogForAll(logs.toString(), "@TX@", txId));
		assertTrue(new LogTracker().trackLog("NO_APPENDER", "@TX@", txId).contains("[NO_APPENDER]"));
		String none = new LogTracker().trackLogForAll(logs.toString(), "@TX@", "1:X:19990101-1");
		assertTrue(none.contains("찾을 수 없습니다"), none);

		// setRooLogLevel changes the level only until the next reload, which reads INFO from the
		// file again.
		manager.setRooLogLevel(Level.WARN_INT);
		assertEquals("WARN", manager.getRootLogLevel());
		manager.reload();
		assertEquals("INFO", manager.getRootLogLevel());

		int appenders = Collections.list(Logger.getRootLogger().getAllAppenders()).size();
		// configureRootLogger adds one appender to the root logger rather than replacing the
		// existing ones.
		Log4JConfiguration.configureRootLogger();
		assertEquals(appenders + 1, Collections.list(Logger.getRootLogger().getAllAppenders()).size());

		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so a failing call cannot
		// leave it redirected.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			SysLog.out("plain");
			SysLog.out(3.5);
		} finally {
			System.setOut(old);
		}
		assertEquals("plain" + System.lineSeparator() + "3.5" + System.lineSeparator(), out.toString("UTF-8"));
	}
}
