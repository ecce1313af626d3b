package com.drarara.platform.config;

import javax.annotation.Nullable;

/**
 * A source of named settings.
 */
@FunctionalInterface
public interface ConfigurationSource {

	/**
	 * @return the value of the property, or null when it is not set.
	 */
	@Nullable
	String getProperty(String pName);

	/**
	 * @return the default value when the property is not set, else true only for "true" (case
	 *         ignored).
	 */
	default boolean getBooleanProperty(String pName, boolean pDefaultValue) {
		String value = getProperty(pName);
		if (value == null) {
			return pDefaultValue;
		}
		return Boolean.parseBoolean(value.trim());
	}

	/**
	 * The bootstrap configuration: the settings the platform is started with, given as Java system
	 * properties (-Dname=value).
	 */
	static ConfigurationSource createBootstrapConfigSource() {
		return System::getProperty;
	}
}
