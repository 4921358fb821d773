package com.zaldara.cmrs.statistics.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SqlLogger {
	private static final Logger logger = LoggerFactory
			.getLogger(((SqlLogger.sqlLoggerClass == null) ? (sqlLoggerClass = loadClass("com.zaldara.cmrs.statistics.log.SqlLogger")) : SqlLogger.sqlLoggerClass));

	private SqlLogger() {

	}

	public static void errorSql(String sql){
		logger.error(sql);
	}
	
	static  Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	static Class sqlLoggerClass;
}
