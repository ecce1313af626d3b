/*
 * Abstract value type whose generated subclass holds a component's properties indexed by name and
 * by category; create builds both indexes from a list. The public queries select property names by
 * the browsing, editing and table flags, either across all properties or within one category.
 */
package com.drarara.mdm.backend.field.registry;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;
import com.drarara.commons.util.collections.GuavaCollectors;

import java.util.Set;

@AutoValue
public abstract class RegistryProperties {

	/**
	 * ImmutableList.copyOf rejects null elements.
	 */
	public static RegistryProperties create(final RegistryProperty... props){
		return RegistryProperties.create(ImmutableList.copyOf(props));
	}
	
	public static RegistryProperties create(final ImmutableList<RegistryProperty> props){
		// Multimaps.index keeps input order within each category. Maps.uniqueIndex throws
		// IllegalArgumentException when two properties share a name. Both reject a null key, so
		// every property needs a name and a category.
		final ImmutableListMultimap<String, RegistryProperty> byCategory = Multimaps.index(props,RegistryProperty::getCategory);
		final ImmutableMap<String, RegistryProperty> byName = Maps.uniqueIndex(props, RegistryProperty::getPropertyName);
		return new AutoValue_RegistryProperties(byName, byCategory);
	}
	
	/**
	 * Categories come back in order of first appearance in the input list.
	 */
	public Set<String> getCategories() {
		return getPropertiesByCategory().keySet();
	}

	/**
	 * Returns null for an unknown name.
	 */
	public RegistryProperty getProperty(String propName) {
		return getPropertiesByName().get(propName);
	}

	public Set<String> getPropertyNames() {
		return getPropertiesByName().keySet();
	}

	/**
	 * A property counts as form-enabled when it is browsable or editable, and table visibility
	 * plays no part. Example: browsing false and editing true is included.
	 */
	public Set<String> getFormEnabledPropertyNames() {
		return this.getAllProperties().stream()
				.filter(prop -> prop.isBrowsingEnabled() || prop.isEditingEnabled())
				.map(RegistryProperty::getPropertyName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	public Set<String> getBrowsingEnabledPropertyNames() {
		return this.getAllProperties().stream()
				.filter(RegistryProperty::isBrowsingEnabled)
				.map(RegistryProperty::getPropertyName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	public Set<String> getTableEnabledPropertyNames() {
		return this.getAllProperties().stream()
				.filter(RegistryProperty::isTableEnabled)
				.map(RegistryProperty::getPropertyName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	/**
	 * An unknown category yields an empty list from the multimap, and so an empty set rather than
	 * null.
	 */
	public Set<String> getBrowsingEnabledPropertyNames(final String category) {
		return this.getPropertiesByCategory().get(category).stream()
				.filter(RegistryProperty::isBrowsingEnabled)
				.map(RegistryProperty::getPropertyName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	public Set<String> getTableEnabledPropertyNames(final String category) {
		return this.getPropertiesByCategory().get(category).stream()
				.filter(RegistryProperty::isTableEnabled)
				.map(RegistryProperty::getPropertyName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	public Set<String> getFormEnabledPropertyNames(final String category) {
		return this.getPropertiesByCategory().get(category).stream()
				.filter(prop -> prop.isBrowsingEnabled() || prop.isEditingEnabled())
				.map(RegistryProperty::getPropertyName)
				.collect(GuavaCollectors.toImmutableSet());
	}

	abstract ImmutableMap<String, RegistryProperty> getPropertiesByName();

	abstract ImmutableListMultimap<String, RegistryProperty> getPropertiesByCategory();

	/**
	 * Uses the values of the by-name index, so each property appears once.
	 */
	private ImmutableCollection<RegistryProperty> getAllProperties(){
		return this.getPropertiesByName().values();
	}
}
