/*
 * Launches MainStatisticProcess in two child JVMs on the current classpath, one with -h and one
 * with an impossible start date. Both must exit with code 0 after printing the usage line and
 * without starting the initCrewStat step. Each child's output and error streams are merged into a
 * temp file, which is read back as UTF-8.
 */
package com.zaldara.cmrs.statistics.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * -h和不能解析的-startdate：输出用法后退出（exitSystem要等约70秒，两个进程同时跑）
 */
public class MainStatisticProcessHelpTest {

	private static Process start(String arg, File log) throws Exception {
		// Using java.home makes each child run on the same JVM as the test.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), MainStatisticProcess.class.getName(), arg)
				.redirectErrorStream(true).redirectOutput(log).start();
	}

	@Test(timeout = 240000)
	public void helpAndUnreadableStartDatePrintUsageAndExit() throws Exception {
		File helpLog = File.createTempFile("help", ".log");
		File dateLog = File.createTempFile("date", ".log");
		Process help = start("-h", helpLog);
		Process date = start("-startdate=2010/13/45", dateLog);
		// The help process gets up to 200 seconds. Because the two ran in parallel, the date
		// process needs at most 30 more. The && skips the second wait if the first one times out,
		// and together they stay within the 240-second test timeout.
		assertTrue(help.waitFor(200, TimeUnit.SECONDS) && date.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, help.exitValue());
		assertEquals(0, date.exitValue());
		for (File log : new File[] { helpLog, dateLog }) {
			String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			// The log content is the failure message, so a failed check shows what the child
			// actually printed.
			assertTrue(out, out.contains("parameters error, arguments: [-startdate=yyyy/mm/dd]"));
			assertTrue(out, !out.contains("initCrewStat: startDate"));
		}
	}
}
