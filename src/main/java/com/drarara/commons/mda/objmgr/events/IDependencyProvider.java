package com.drarara.commons.mda.objmgr.events;

import java.util.Map;
import java.util.Set;

/**
 * Tells which computed properties of a class depend on which property paths.
 */
public interface IDependencyProvider {

	/** @return computed property name to the property paths it depends on. */
	Map<String, Set<String>> getDependencies(Class<?> pClass);
}
