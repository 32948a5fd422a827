/*
 * Runs small shell commands through the ProcessExecuter overloads and checks their exit codes and
 * the standard output collected into a StringBuffer, with a temporary folder as the working
 * directory. The second test shows that heavy stderr output does not block the run.
 */
package com.alvozo.fw.net;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.net.process.ProcessExecuter;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ProcessExecuter: exit code and output of a child process, by command line, parameters, folder and environment. */
class ProcessExecuterTest {

	@Test
	void exitCodeAndOutput(@TempDir File dir) {
		StringBuffer out = new StringBuffer();
		// Output is collected line by line, with each line ending in \n.
		assertEquals(0, ProcessExecuter.execute("echo one two", out));
		assertEquals("one two\n", out.toString());
		// A null output buffer is accepted, and the child's exit code is returned unchanged.
		assertEquals(3, ProcessExecuter.execute("sh", new String[] { "-c", "exit 3" }, null));
		ATO params = new ATO();
		params.add("-c");
		params.add("pwd");
		out.setLength(0);
		// env sets FW_TEST before starting sh, and dir is the working folder, so the output is the
		// folder path followed by set.
		assertEquals(0, ProcessExecuter.execute("env", new String[] { "FW_TEST=set", "sh", "-c", "pwd; echo $FW_TEST" }, dir.getPath(), out));
		assertEquals(dir.getPath() + "\nset\n", out.toString());
		out.setLength(0);
		assertEquals(0, ProcessExecuter.execute("sh", params, dir.getPath(), out));
		assertEquals(dir.getPath() + "\n", out.toString());
		out.setLength(0);
		assertEquals(0, ProcessExecuter.execute("pwd", dir.getPath(), out));
		assertEquals(dir.getPath() + "\n", out.toString());
		// A program that cannot be started gives -1 instead of an exception.
		assertEquals(-1, ProcessExecuter.execute("no-such-program-fw"));
	}

	@Test
	void childWritingMuchToStderrDoesNotBlock() {
		StringBuffer out = new StringBuffer();
		// 200000 bytes go to stderr. If stderr were not drained the child would stall on a full
		// pipe and the 10 s limit would fail. Only stdout reaches out.
		int rc = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> ProcessExecuter.execute("sh",
				new String[] { "-c", "head -c 200000 /dev/zero >&2; echo done" }, null, out));
		assertEquals(0, rc);
		assertEquals("done\n", out.toString());
	}
}
