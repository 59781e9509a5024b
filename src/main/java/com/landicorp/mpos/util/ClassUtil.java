/*
 * Calls JavaBean-style accessors by reflection, turning a property name into "set" or "get" plus
 * the name with its first letter upper-cased, e.g. "amount" to setAmount and getAmount.
 */
package com.landicorp.mpos.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClassUtil {
	public static void setValue(Object object, String att, Object value,
			Class<?> type) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		att = Character.toUpperCase(att.charAt(0)) + att.substring(1);
		// getMethod finds only public methods, and the setter must take exactly the given type, so
		// Integer.class does not match a setter declared with int.
		Method m = object.getClass().getMethod("set" + att, type);
		m.invoke(object, value);
	}

	public static Object getValue(Object object, String property)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		String method = "get" + Character.toUpperCase(property.charAt(0))
				+ property.substring(1);
		Method m = object.getClass().getMethod(method);
		Object obj = m.invoke(object);
		return obj;
	}
}
