/*
 * Stand-in for the maker's basic library class of the same name, which no registry serves:
 * plain java.lang.reflect, with only the members that this project calls.
 */
package com.ai.ipu.basic.reflect;

public class ReflectUtil {
	public static Object newInstance(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/**
	 * Calls the public method of that name whose parameter types are the classes of the arguments.
	 */
	public static Object invokeMethod(Object obj, String methodName, Object[] args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i].getClass();
		}
		return obj.getClass().getMethod(methodName, types).invoke(obj, args);
	}
}
