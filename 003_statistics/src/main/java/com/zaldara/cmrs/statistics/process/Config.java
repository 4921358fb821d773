/*
 * Holds process-wide settings and shutdown state. At class load it reads jdbc.properties from the
 * classpath, and getJdbcProps turns it into per-database property sets for JNDIConnector by
 * removing a ".czprod" or ".socrt" key suffix. fileCommandListen starts a timer that polls marker
 * files next to the code location: a "shutdown" file sets or clears the shutdown flag, and a
 * "terminate" file shuts down and exits. Setting shutdown flushes statistics, waits a minute and
 * closes all pools before the flag becomes visible to BlockingQueue.
 */
package com.zaldara.cmrs.statistics.process;

import com.zaldara.cmrs.statistics.jndi.JNDIConnector;
import com.zaldara.cmrs.statistics.log.CmrsLogger;
import com.zaldara.cmrs.statistics.utils.SqlUtil;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public final class Config {

	private static final Properties JDBC_PROP = new Properties();

	/**
	 * volatile because the timer thread writes it while worker threads poll it in
	 * BlockingQueue.getValue.
	 */
	private static volatile boolean SHUTDOWN;

	private static boolean daoBlockingQueueSuspend;

	private Config() {
	}

	static {
		// A missing or unreadable file is only printed, which leaves JDBC_PROP empty and every
		// lookup on its defaults.
		try {
			JDBC_PROP.load(SqlUtil.class
					.getResourceAsStream("/jdbc.properties"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		SHUTDOWN = false;
		daoBlockingQueueSuspend = false;

	}

	public static boolean isUseConnectionPool() {
		String property = JDBC_PROP.getProperty("jdbc.use.connection.pool",
				"true");
		// The check ignores case, and an absent key counts as "true".
		return "true".equals(property.toLowerCase());
	}

	public static Properties getJdbcProps(String jndiName) {
		// Matching ignores case; any other name gets an empty Properties, so the pool settings
		// fall back to empty strings.
		if ("JDBC/CZPROD".equals(jndiName.toUpperCase())) {
			return getCzprod();
		} else if ("JDBC/SOCRT".equals(jndiName.toUpperCase())) {
			return getSocrt();
		}
		return new Properties();
	}

	public static Properties getCzprod() {
		Properties props = new Properties();
		Enumeration it = JDBC_PROP.keys();
		while (it.hasMoreElements()) {
			String key = (String) it.nextElement();

			String keyNew = key;

			if ("connection.properties".equals(key)) {
				props.put(keyNew.toLowerCase(), JDBC_PROP.getProperty(key, ""));
			} else if (key.lastIndexOf(".czprod") > 0) {
				keyNew = key.substring(0, key.length() - ".czprod".length());
			}
			props.put(keyNew.toLowerCase(), JDBC_PROP.getProperty(key, ""));
		}
		return props;
	}

	public static Properties getSocrt() {
		Properties props = new Properties();
		Enumeration it = JDBC_PROP.keys();
		while (it.hasMoreElements()) {
			String key = (String) it.nextElement();
			String keyNew = key;

			if ("connection.properties".equals(key)) {
				props.put(keyNew.toLowerCase(), JDBC_PROP.getProperty(key, ""));
			} else if (key.lastIndexOf(".socrt") > 0) {
				keyNew = key.substring(0, key.length() - ".socrt".length());
			}
			props.put(keyNew.toLowerCase(), JDBC_PROP.getProperty(key, ""));
		}
		return props;
	}

	public static void fileCommandListen() {
		// The directory holding the classes, or the folder of the jar when running from one, is
		// where the marker files are expected.
		URL location = Main.class
				.getProtectionDomain().getCodeSource().getLocation();

		File file = new File(location.getFile());
		String path = (!file.isFile()) ? file.getAbsolutePath() : file
				.getParent();
		path = path + File.separatorChar;
		final File shutdown = new File(path + "shutdown");
		final File terminate = new File(path + "terminate");
		CmrsLogger.getLog().info("File Command:"+shutdown);
		TimerTask tt = new TimerTask() {
			private int counter = 0;

			public void run() {
				
				// The flag follows the file both ways: creating "shutdown" suspends work and
				// deleting it resumes.
				if (isShutdown() != shutdown.exists()) {
					setShutdown(shutdown.exists());
				}
				// Logs the suspended state about every 12 ticks instead of every second.
				if (isShutdown() && counter++ > 10) {
					CmrsLogger.getLog().info("Thread is suspending...");
					counter = 0;
				}
				
				if (terminate.exists()) {
					setShutdown(true);
					MainStatisticProcess.exitSystem(300);
				}
			}
		};
		// new Timer(name) starts a non-daemon thread, so this timer keeps the JVM alive. Polling
		// starts after 1 s and repeats every 1 s.
		Timer timer = new Timer("DETECT_STOP");
		timer.schedule(tt, 1000, 1000);
	}

	public static boolean isShutdown() {
		return SHUTDOWN;
	}

	public static boolean isAllSuspend() {
		return isDaoBlockingQueueSuspend();
	}

	/**
	 * Runs on the timer thread, which stays blocked for the 60-second sleep. The flag becomes true
	 * only after the flush, the wait and the pool close, while false is applied at once.
	 */
	public static void setShutdown(boolean shutdwon) {
		if (shutdwon) {
			MainStatisticProcess.flushCrewStat();
			try {
				Thread.sleep(60000);
			} catch (Exception e) {
			}
			JNDIConnector.closeAllConnections();
			CmrsLogger.getLog().info("Thread is suspending...");
		}
		SHUTDOWN = shutdwon;
	}

	public static boolean isDaoBlockingQueueSuspend() {
		return daoBlockingQueueSuspend;
	}

	public static void setDaoBlockingQueueSuspend(
			boolean daoBlockingQueueSuspend) {
		// The flag is set back to false right after the pools close, so readers such as
		// isAllSuspend see true only for that short window.
		Config.daoBlockingQueueSuspend = daoBlockingQueueSuspend;
		if (Config.daoBlockingQueueSuspend) {
			CmrsLogger.getLog().info("All Thread is suspended...");
			JNDIConnector.closeAllConnections();
			Config.daoBlockingQueueSuspend = false;
		}
	}
}
