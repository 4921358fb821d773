/*
 * Exposes one public SLF4J logger constant for debug output.
 */
package com.zaldara.cmrs.statistics.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DebugLogger {

	public static final Logger LOGGER = LoggerFactory
			.getLogger(DebugLogger.class);

	private DebugLogger() {

	}
}
