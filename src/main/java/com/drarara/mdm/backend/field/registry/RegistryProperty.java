/*
 * Describes one configurable property of a form field component as an immutable AutoValue object
 * made through its nested builder. The builder starts with no default value and the "general"
 * category, so callers set only what differs. Types and enum values pile up across repeated
 * builder calls until build() fixes them.
 */
package com.drarara.mdm.backend.field.registry;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

import javax.annotation.Nullable;

@AutoValue
public abstract class RegistryProperty {

	public static final String PROP_NAME_VALUE = "value";

	public abstract String getPropertyName();

	public abstract boolean isEditingEnabled();

	public abstract boolean isBrowsingEnabled();

	public abstract boolean isTableEnabled();

	@Nullable
	public abstract Object getDefaultValue();

	/**
	 * Separates "no default" from a default that is itself null: withDefaultValue(null) leaves
	 * getDefaultValue() null but this flag true.
	 */
	public abstract boolean isWithDefaultValue();

	public abstract ImmutableSet<FormFieldComponentPropertyType> getTypes();

	public abstract @Nullable String getEnumName();

	public abstract ImmutableList<String> getEnumValues();

	public abstract String getCategory();

	public static Builder builder() {
		// Setting the flag here lets build() succeed when no default is given; a later
		// category(...) call replaces "general".
		return new AutoValue_RegistryProperty.Builder().withDefaultValue(false).category("general");
	}

	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder propertyName(String propertyName);

		public abstract Builder editingEnabled(boolean editingEnabled);

		public abstract Builder browsingEnabled(boolean browsingEnabled);

		public abstract Builder tableEnabled(boolean tableEnabled);

		abstract Builder defaultValue(Object defaultValue);

		abstract Builder withDefaultValue(boolean wth);

		public Builder withDefaultValue(Object value) {
			// Sets the flag and the value together, so the two cannot disagree.
			return withDefaultValue(true).defaultValue(value);
		}

		abstract ImmutableSet.Builder<FormFieldComponentPropertyType> typesBuilder();

		public Builder withType(FormFieldComponentPropertyType type) {
			// Repeated calls add to the set; adding the same type twice keeps one entry.
			typesBuilder().add(type);
			return this;
		}

		public Builder withType(Collection<FormFieldComponentPropertyType> types) {
			typesBuilder().addAll(types);
			return this;
		}

		public abstract Builder enumName(String enumName);

		abstract ImmutableList.Builder<String> enumValuesBuilder();

		public Builder withEnumValues(Collection<String> values) {
			// Unlike types, these values keep insertion order and duplicates.
			enumValuesBuilder().addAll(values);
			return this;
		}

		public abstract Builder category(String category);

		public abstract RegistryProperty build();

	}
}
