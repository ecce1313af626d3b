/*
 * Immutable holder for a component's properties, indexed once by property name and once by
 * category. RegistryProperties.create builds both indexes and passes them in here. Equality and
 * hashing cover both indexes, so two instances built from the same property list compare equal.
 */
package com.drarara.mdm.backend.field.registry;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;

 final class AutoValue_RegistryProperties extends RegistryProperties {

  private final ImmutableMap<String, RegistryProperty> propertiesByName;

  private final ImmutableListMultimap<String, RegistryProperty> propertiesByCategory;

  AutoValue_RegistryProperties(
      ImmutableMap<String, RegistryProperty> propertiesByName,
      ImmutableListMultimap<String, RegistryProperty> propertiesByCategory) {
    // Both indexes are required, and a null is rejected here, so the getters never return null.
    if (propertiesByName == null) {
      throw new NullPointerException("Null propertiesByName");
    }
    this.propertiesByName = propertiesByName;
    if (propertiesByCategory == null) {
      throw new NullPointerException("Null propertiesByCategory");
    }
    this.propertiesByCategory = propertiesByCategory;
  }

  @Override
  ImmutableMap<String, RegistryProperty> getPropertiesByName() {
    return propertiesByName;
  }

  @Override
  ImmutableListMultimap<String, RegistryProperty> getPropertiesByCategory() {
    return propertiesByCategory;
  }

  @Override
  public String toString() {
    return "RegistryProperties{"
        + "propertiesByName=" + propertiesByName + ", "
        + "propertiesByCategory=" + propertiesByCategory
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any RegistryProperties, not only this class.
    if (o instanceof RegistryProperties) {
      RegistryProperties that = (RegistryProperties) o;
      return (this.propertiesByName.equals(that.getPropertiesByName()))
           && (this.propertiesByCategory.equals(that.getPropertiesByCategory()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each field hash with the prime 1000003 in field order, and int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= propertiesByName.hashCode();
    h *= 1000003;
    h ^= propertiesByCategory.hashCode();
    return h;
  }

}
