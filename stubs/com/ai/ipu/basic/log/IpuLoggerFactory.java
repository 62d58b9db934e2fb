/*
 * Stand-in for the maker's basic library class of the same name, which no registry serves:
 * hands each call on to an slf4j logger.
 */
package com.ai.ipu.basic.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpuLoggerFactory {
	public static ILogger createLogger(Class<?> clazz) {
		final Logger logger = LoggerFactory.getLogger(clazz);
		return new ILogger() {
			public void debug(String message) {
				logger.debug(message);
			}

			public void error(String format, Object arg) {
				logger.error(format, arg);
			}
		};
	}
}
