/*
 * Looks up the CMRSTimer home through embedded OpenEJB. With System.out captured, it starts, stops
 * and lists timers, then checks the timer names and the messages the bean printed.
 */
package com.zaldara.cmrs.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.Test;

import com.zaldara.cmrs.statistics.CMRSTimer;
import com.zaldara.cmrs.statistics.CMRSTimerHome;

public class TimerExampleTest {

	@Test
	public void timerStartsOnceAndFires() throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.LocalInitialContextFactory");
		CMRSTimerHome home = (CMRSTimerHome) new InitialContext(p).lookup("CMRSTimerRemoteHome");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			CMRSTimer timer = home.create();
			timer.startTimer();
			// The pause lets the timer fire, so its business-logic message appears in the capture.
			Thread.sleep(1500);
			// A second start while CMRS_TIMER exists adds no timer, so the list holds one name.
			timer.startTimer();
			assertEquals("[CMRS_TIMER]", timer.getAllTimerInfo().toString());
			timer.stopTimer("CMRS_TIMER");
			assertEquals("[]", timer.getAllTimerInfo().toString());
			timer.startTimer();
			timer.stopAllTimer();
			assertEquals("[]", timer.getAllTimerInfo().toString());
		} finally {
			System.setOut(out);
		}
		String s = buf.toString();
		// Echoes the capture to the real stream so that the output stays visible.
		out.print(s);
		assertTrue(s.contains("process your business logic"));
		assertTrue(s.contains("timer name = CMRS_TIMER"));
		assertTrue(s.contains("there is already a timer, so return"));
	}
}
