/*
 * Immutable pairing of a component name with a map of named property value sources. Each
 * with-method and helper builds a new instance through create and never changes the current one.
 * withProperties replaces the whole map, while the other helpers copy the current map, overwrite
 * the given keys and keep the rest. The string constants are the property keys that the helpers
 * write.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.HashMap;
import java.util.Map;

@AutoValue
public abstract class ComponentConfig {
	public static final String PROPERTY_AUTHORING_MODE = "authoringMode";
	public static final String PROPERTY_VALUE = "value";
	public static final String PROPERTY_FIELD_DOCUMENTATION = "fieldDocumentation";
	public static final String PROPERTY_LABEL_TEXT_ALIGN = "labelTextAlign";
	public static final String PROPERTY_LABEL_POSITION = "labelPosition";
	public static final String PROPERTY_CELL_BACKGROUND_COLOR = "cellBackgroundColor";
	public static final String PROPERTY_FIELD_BACKGROUND_COLOR = "contentBackgroundColor";

	/**
	 * Delegates to the two-argument factory with an empty property map.
	 */
	public static ComponentConfig create(String componentName) {
		return create(componentName, ImmutableMap.of());
	}

	public static ComponentConfig create(String componentName, Map<String, ValueSource> properties) {
		// ImmutableMap.copyOf takes a snapshot, so later changes to the caller's map do not reach
		// this instance. It throws on null keys or values.
		return new AutoValue_ComponentConfig(componentName, ImmutableMap.copyOf(properties));
	}

	public abstract String getComponentName();

	public abstract ImmutableMap<String, ValueSource> getProperties();

	/**
	 * Keys that are missing from the argument are dropped from the result.
	 */
	public ComponentConfig withProperties(ImmutableMap<String, ValueSource> properties) {
		return ComponentConfig.create(getComponentName(), properties);
	}

	public ComponentConfig withModifiedProperties(ImmutableMap<String, ValueSource> propertiesToModify) {
		// The copy goes into a mutable HashMap so that putAll can overwrite shared keys. For
		// example, {value:A, labelPosition:left} modified with {labelPosition:top} gives {value:A,
		// labelPosition:top}.
		Map<String, ValueSource> newProps = new HashMap<>(getProperties());
		newProps.putAll(propertiesToModify);
		return ComponentConfig.create(getComponentName(), newProps);
	}

	/**
	 * Stores the mode as a string literal under authoringMode and replaces any earlier mode.
	 */
	public ComponentConfig changeAuthoringMode(String authoringMode) {
		return withModifiedProperties(ImmutableMap.of(PROPERTY_AUTHORING_MODE,
				AtomicValueSource.fromStringLiteral(authoringMode)));
	}

	/**
	 * A null valueSource passes the HashMap put, but create then throws when it copies the map
	 * into an ImmutableMap.
	 */
	public ComponentConfig withModifiedProperty(String propertyName, ValueSource valueSource) {
		Map<String, ValueSource> newProps = new HashMap<>(getProperties());
		newProps.put(propertyName, valueSource);
		return ComponentConfig.create(getComponentName(), newProps);
	}

	/**
	 * Sets the the label alignment to {@code left} and position to {@code top}.
	 */
	public ComponentConfig withTopLeftLabel() {
		// Writes both keys in one merge, so only one new instance is built.
		return this.withModifiedProperties(ImmutableMap.of(
				PROPERTY_LABEL_POSITION, AtomicValueSource.fromStringLiteral("top"),
				PROPERTY_LABEL_TEXT_ALIGN, AtomicValueSource.fromStringLiteral("left")
						));
	}
}
