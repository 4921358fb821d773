/*
 * Sends failing SQL text to a dedicated SLF4J logger at error level.
 */
package com.zaldara.cmrs.statistics.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SqlLogger {
	private static final Logger logger = LoggerFactory
			.getLogger(SqlLogger.class);

	private SqlLogger() {

	}

	/**
	 * The statement is logged as the message itself, with no extra context.
	 */
	public static void errorSql(String sql){
		logger.error(sql);
	}
}
