/*
 * Immutable wrapper around a single map from String keys to AtomicValueSource values, with a
 * Builder that collects entries into a Guava ImmutableMap.Builder made on first request. autoBuild
 * turns the collected entries into that map, or into an empty map when no builder was requested.
 * equals and hashCode cover only the map.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.google.common.collect.ImmutableMap;

abstract class $AutoValue_ForeignIdValueSource extends ForeignIdValueSource {
  private final ImmutableMap<String, AtomicValueSource> expressionValueSources;

  $AutoValue_ForeignIdValueSource(ImmutableMap<String, AtomicValueSource> expressionValueSources) {
    // The null check lets the getter, equals and hashCode use the map without checking it again.
    if (expressionValueSources == null) throw new NullPointerException("Null expressionValueSources");
    this.expressionValueSources = expressionValueSources;
  }

  @Override
  public ImmutableMap<String, AtomicValueSource> getExpressionValueSources() {
    return expressionValueSources;
  }

  @Override
  public String toString() {
    return "ForeignIdValueSource{"
        + "expressionValueSources=" + expressionValueSources
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof ForeignIdValueSource) {
      ForeignIdValueSource that = (ForeignIdValueSource) o;
      return this.expressionValueSources.equals(that.getExpressionValueSources());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // An empty map hashes to 0, so a value built with no entries hashes to 1 * 1000003 ^ 0 =
    // 1000003.
    h ^= expressionValueSources.hashCode();
    return h;
  }

  static class Builder extends ForeignIdValueSource.Builder {
    private ImmutableMap.Builder<String, AtomicValueSource> expressionValueSourcesBuilder;
    private ImmutableMap<String, AtomicValueSource> expressionValueSources;

    @Override
    ImmutableMap.Builder<String, AtomicValueSource> expressionValueSourcesBuilder() {
      // Made lazily, and later calls return the same builder, so entries added over several calls
      // accumulate.
      if (expressionValueSourcesBuilder == null) {
        expressionValueSourcesBuilder = ImmutableMap.builder();
      }
      return expressionValueSourcesBuilder;
    }

    @Override
    ForeignIdValueSource autoBuild() {
      if (expressionValueSourcesBuilder != null) {
        // buildOrThrow throws IllegalArgumentException if a key was put twice; the map keeps
        // insertion order.
        expressionValueSources = expressionValueSourcesBuilder.buildOrThrow();
      } else if (expressionValueSources == null) {
        expressionValueSources = ImmutableMap.of();
      }
      return new AutoValue_ForeignIdValueSource(
          expressionValueSources);
    }
  }
}
