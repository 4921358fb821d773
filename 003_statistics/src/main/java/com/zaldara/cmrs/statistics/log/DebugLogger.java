package com.zaldara.cmrs.statistics.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DebugLogger {

	public static final Logger LOGGER = LoggerFactory
			.getLogger(((DebugLogger.debugLoggerClass == null) ? (debugLoggerClass = loadClass("com.zaldara.cmrs.statistics.log.DebugLogger")) : DebugLogger.debugLoggerClass));
	
	static  Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	private DebugLogger() {

	}

	static Class debugLoggerClass;
}
