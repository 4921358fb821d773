package com.zaldara.cmrs.examples;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import com.zaldara.cmrs.statistics.CMRSTimer;
import com.zaldara.cmrs.statistics.CMRSTimerHome;

/**
 * Boots embedded OpenEJB, which deploys CMRSTimer from 003's META-INF/ejb-jar.xml, and starts its timer twice.
 */
public class TimerExample {

	public static void main(String[] args) throws Exception {
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.LocalInitialContextFactory");
		CMRSTimerHome home = (CMRSTimerHome) new InitialContext(p).lookup("CMRSTimerRemoteHome");
		CMRSTimer timer = home.create();
		timer.startTimer();
		Thread.sleep(2000);
		timer.startTimer();
	}
}
