package com.drarara.semql.variableprovider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The stored configuration of a variable value provider: its properties by name. Values are
 * strings, integers, booleans, or {@code Secret}/{@code MaybeSecret} for the confidential ones.
 * A configuration of the older form (one text) stands under {@link #LEGACY_CONFIG}.
 */
public final class VariableProviderConfiguration {

	public static final String LEGACY_CONFIG = "legacy.config";

	private final Map<String, Object> properties;

	private VariableProviderConfiguration(Map<String, ?> properties) {
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
	}

	public static VariableProviderConfiguration fromProperties(Map<String, ?> properties) {
		return new VariableProviderConfiguration(Objects.requireNonNull(properties, "properties"));
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/** The value of the property, or null when it is not set. */
	public Object getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VariableProviderConfiguration && properties.equals(((VariableProviderConfiguration) o).properties);
	}

	@Override
	public int hashCode() {
		return properties.hashCode();
	}

	@Override
	public String toString() {
		return "VariableProviderConfiguration" + properties.keySet();
	}
}
