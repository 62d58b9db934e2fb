/*
 * Stand-in for the maker's basic library class of the same name, which no registry serves:
 * only the member that this project calls.
 */
package com.ai.ipu.basic.string;

public class StringUtil {
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}
}
