/*
 * Stand-in for the maker's basic library class of the same name, which no registry serves:
 * only the constructor that this project calls.
 */
package com.ai.ipu.basic.util;

public class IpuException extends Exception {
	private static final long serialVersionUID = 1L;

	public IpuException(String message) {
		super(message);
	}
}
