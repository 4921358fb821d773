package com.zaldara.cmrs.statistics.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CmrsLogger {
	private static final Logger logger = LoggerFactory
			.getLogger(((CmrsLogger.cmrsLoggerClass == null) ? (cmrsLoggerClass = loadClass("com.zaldara.cmrs.statistics.log.CmrsLogger")) : CmrsLogger.cmrsLoggerClass));

	private CmrsLogger() {

	}

	public static Logger getLog(){
		return logger;
	}

	
	static  Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static Class cmrsLoggerClass;
}
