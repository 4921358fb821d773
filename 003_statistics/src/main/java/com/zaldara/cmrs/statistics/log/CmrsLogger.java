/*
 * Gives the whole module one shared general-purpose SLF4J logger through getLog.
 */
package com.zaldara.cmrs.statistics.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CmrsLogger {
	private static final Logger logger = LoggerFactory
			.getLogger(CmrsLogger.class);

	private CmrsLogger() {

	}

	public static Logger getLog(){
		return logger;
	}
}
