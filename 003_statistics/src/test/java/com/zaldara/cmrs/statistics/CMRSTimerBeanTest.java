/*
 * Checks that startTimer creates its timer with a five-minute interval, using JDK dynamic proxies
 * in place of an EJB container. The SessionContext proxy answers every call with the TimerService
 * proxy. That proxy records argument 1 of createTimer, answers getTimers with an empty list, and
 * returns null for everything else.
 */
package com.zaldara.cmrs.statistics;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.ejb.SessionContext;
import javax.ejb.TimerService;

import org.junit.Test;

public class CMRSTimerBeanTest {

	@Test
	public void timerIsCreatedWithAFiveMinuteInterval() throws Exception {
		final long[] interval = new long[1];
		final TimerService ts = (TimerService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { TimerService.class },
				(p, m, a) -> {
					if (m.getName().equals("createTimer")) interval[0] = (Long) a[1];
					return m.getName().equals("getTimers") ? Collections.EMPTY_LIST : null;
				});
		CMRSTimerBean bean = new CMRSTimerBean();
		bean.setSessionContext((SessionContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { SessionContext.class },
				(p, m, a) -> ts));
		bean.startTimer();
		// 5 × 60 × 1000 = 300000 milliseconds.
		assertEquals(5 * 60 * 1000L, interval[0]);
	}
}
