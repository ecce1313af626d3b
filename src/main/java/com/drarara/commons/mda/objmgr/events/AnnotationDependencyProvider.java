/*
 * Builds, once per class, a map from each annotated getter's property name to the dependency paths
 * listed in its ComputedProperty annotation, and keeps it for later calls.
 */
package com.drarara.commons.mda.objmgr.events;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the dependencies of computed properties from {@link ComputedProperty} annotations on
 * getters.
 */
public class AnnotationDependencyProvider implements IDependencyProvider {

	private final Map<Class<?>, Map<String, Set<String>>> mCache = new ConcurrentHashMap<>();

	@Override
	public Map<String, Set<String>> getDependencies(Class<?> pClass) {
		// computeIfAbsent on the concurrent map scans each class once, and every later call
		// returns the same cached map instance.
		return mCache.computeIfAbsent(pClass, c -> {
			Map<String, Set<String>> result = new LinkedHashMap<>();
			// getMethods lists public methods only, inherited ones included.
			for (Method method : c.getMethods()) {
				ComputedProperty annotation = method.getAnnotation(ComputedProperty.class);
				if (annotation != null) {
					result.put(propertyName(method.getName()), new LinkedHashSet<>(Arrays.asList(annotation.dependencies())));
				}
			}
			return result;
		});
	}

	private static String propertyName(String pGetterName) {
		// getLabel becomes label and isActive becomes active. A bare get or is, or any other name,
		// is kept unchanged.
		if (pGetterName.startsWith("get") && pGetterName.length() > 3) {
			return Introspector.decapitalize(pGetterName.substring(3));
		}
		if (pGetterName.startsWith("is") && pGetterName.length() > 2) {
			return Introspector.decapitalize(pGetterName.substring(2));
		}
		return pGetterName;
	}
}
