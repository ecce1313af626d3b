/*
 * Immutable wrapper around one String-to-AtomicValueSource map, paired with a Builder whose Guava
 * ImmutableMap.Builder is created only when first asked for. autoBuild produces the map from the
 * gathered entries, or an empty map if nothing requested the builder. Equality and hashing depend
 * on the map alone.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.google.common.collect.ImmutableMap;

abstract class $AutoValue_RecordIDValueSource extends RecordIDValueSource {
  private final ImmutableMap<String, AtomicValueSource> expressionValueSources;

  $AutoValue_RecordIDValueSource(ImmutableMap<String, AtomicValueSource> expressionValueSources) {
    // Rejecting null here means no later method needs its own null check on the map.
    if (expressionValueSources == null) throw new NullPointerException("Null expressionValueSources");
    this.expressionValueSources = expressionValueSources;
  }

  @Override
  public ImmutableMap<String, AtomicValueSource> getExpressionValueSources() {
    return expressionValueSources;
  }

  @Override
  public String toString() {
    return "RecordIDValueSource{"
        + "expressionValueSources=" + expressionValueSources
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof RecordIDValueSource) {
      RecordIDValueSource that = (RecordIDValueSource) o;
      // Map equality ignores entry order, so two maps with the same pairs match even if they were
      // inserted differently.
      return this.expressionValueSources.equals(that.getExpressionValueSources());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // With no entries the map hash is 0, giving 1000003 as the result.
    h ^= expressionValueSources.hashCode();
    return h;
  }

  static class Builder extends RecordIDValueSource.Builder {
    private ImmutableMap.Builder<String, AtomicValueSource> expressionValueSourcesBuilder;
    private ImmutableMap<String, AtomicValueSource> expressionValueSources;

    @Override
    ImmutableMap.Builder<String, AtomicValueSource> expressionValueSourcesBuilder() {
      // The first call creates the builder and every later call reuses it, so entries from
      // separate calls end up in one map.
      if (expressionValueSourcesBuilder == null) {
        expressionValueSourcesBuilder = ImmutableMap.builder();
      }
      return expressionValueSourcesBuilder;
    }

    @Override
    RecordIDValueSource autoBuild() {
      if (expressionValueSourcesBuilder != null) {
        // A key put twice makes buildOrThrow throw IllegalArgumentException instead of keeping one
        // of the values.
        expressionValueSources = expressionValueSourcesBuilder.buildOrThrow();
      } else if (expressionValueSources == null) {
        expressionValueSources = ImmutableMap.of();
      }
      return new AutoValue_RecordIDValueSource(
          expressionValueSources);
    }
  }
}
