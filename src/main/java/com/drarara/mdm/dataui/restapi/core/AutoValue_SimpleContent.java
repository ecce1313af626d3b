/*
 * Immutable SimpleContent whose only state is a Guava immutable map of named properties. The
 * nested builder collects entries in a map builder that it creates only on first use, and build
 * wraps the finished map in a new instance. Equality and hashing depend only on that map.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.google.common.collect.ImmutableMap;

final class AutoValue_SimpleContent extends SimpleContent {

  private final ImmutableMap<String, Object> properties;

  private AutoValue_SimpleContent(ImmutableMap<String, Object> properties) {
    this.properties = properties;
  }

  @Override
  public ImmutableMap<String, Object> getProperties() {
    return properties;
  }

  @Override
  public String toString() {
    return "SimpleContent{"
        + "properties=" + properties
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SimpleContent) {
      SimpleContent that = (SimpleContent) o;
      return this.properties.equals(that.getProperties());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is (1 * 1000003) XOR the map's hash, so an empty map, whose hash is 0, gives
    // 1000003.
    int h = 1;
    h *= 1000003;
    h ^= this.properties.hashCode();
    return h;
  }

  static final class Builder extends SimpleContent.Builder {
    private ImmutableMap.Builder<String, Object> propertiesBuilder;
    private ImmutableMap<String, Object> properties;
    Builder() {
    }
    @Override
    ImmutableMap.Builder<String, Object> propertiesBuilder() {
      if (propertiesBuilder == null) {
        propertiesBuilder = ImmutableMap.builder();
      }
      return propertiesBuilder;
    }
    @Override
    public SimpleContent build() {
      if (propertiesBuilder != null) {
        // buildOrThrow throws IllegalArgumentException if the same name was added twice; if
        // nothing was ever added, the instance gets an empty map instead.
        properties = propertiesBuilder.buildOrThrow();
      } else if (properties == null) {
        properties = ImmutableMap.of();
      }
      return new AutoValue_SimpleContent(properties);
    }
  }

}
