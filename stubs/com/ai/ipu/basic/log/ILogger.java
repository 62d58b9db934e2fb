/*
 * Stand-in for the maker's basic library class of the same name, which no registry serves:
 * only the members that this project calls.
 */
package com.ai.ipu.basic.log;

public interface ILogger {
	void debug(String message);

	void error(String format, Object arg);
}
