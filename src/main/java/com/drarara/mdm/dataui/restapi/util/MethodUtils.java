package com.drarara.mdm.dataui.restapi.util;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Reflection helpers for the REST controllers' links.
 */
public final class MethodUtils {

	private MethodUtils() {
	}

	/**
	 * Finds the public method of a controller by name, for a link to that method's path.
	 *
	 * @throws IllegalArgumentException when the class has no public method of that name
	 */
	public static Method findMethod(final Class<?> controller, final String methodName) {
		return Arrays.stream(controller.getMethods())
				.filter(m -> m.getName().equals(methodName))
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("invalid method name '" + methodName + "' in " + controller.getName()));
	}
}
