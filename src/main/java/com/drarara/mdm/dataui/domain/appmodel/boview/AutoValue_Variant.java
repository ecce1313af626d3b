/*
 * Immutable value implementation of Variant with a string-keyed index of entity objects, a
 * required root view and an optional hierarchy configuration. Its Builder starts either empty or,
 * through toBuilder, from an existing Variant's fields. autoBuild checks the two required fields
 * and hands all three to the private constructor. equals and hashCode combine the same three
 * fields, so two variants match only when the index, the root view and the hierarchy config all
 * match.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableMap;

import javax.annotation.Nullable;

final class AutoValue_Variant extends Variant {

  private final ImmutableMap<String, EntityObject> entityObjectsIndex;

  private final RootView rootView;

  private final @Nullable HierarchyConfig hierarchyConfig;

  private AutoValue_Variant(
      ImmutableMap<String, EntityObject> entityObjectsIndex,
      RootView rootView,
      @Nullable HierarchyConfig hierarchyConfig) {
    this.entityObjectsIndex = entityObjectsIndex;
    this.rootView = rootView;
    this.hierarchyConfig = hierarchyConfig;
  }

  /**
   * Package-private, so only code in this package reads the index directly.
   */
  @Override
   ImmutableMap<String, EntityObject> getEntityObjectsIndex() {
    return entityObjectsIndex;
  }

  @Override
  public RootView getRootView() {
    return rootView;
  }

  @Override
  public @Nullable HierarchyConfig getHierarchyConfig() {
    return hierarchyConfig;
  }

  @Override
  public String toString() {
    return "Variant{"
        + "entityObjectsIndex=" + entityObjectsIndex + ", "
        + "rootView=" + rootView + ", "
        + "hierarchyConfig=" + hierarchyConfig
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Variant and compares through its getters. ImmutableMap equality is by entries,
    // so the order of keys does not matter.
    if (o instanceof Variant) {
      Variant that = (Variant) o;
      return this.entityObjectsIndex.equals(that.getEntityObjectsIndex())
          && this.rootView.equals(that.getRootView())
          && (this.hierarchyConfig == null ? that.getHierarchyConfig() == null : this.hierarchyConfig.equals(that.getHierarchyConfig()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityObjectsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= rootView.hashCode();
    h$ *= 1000003;
    h$ ^= (hierarchyConfig == null) ? 0 : hierarchyConfig.hashCode();
    return h$;
  }

  /**
   * Returns a builder preloaded with this variant's three values. Changing that builder leaves
   * this instance untouched, because its fields are final.
   */
  @Override
  public Variant.Builder toBuilder() {
    return new AutoValue_Variant.Builder(this);
  }

  static final class Builder extends Variant.Builder {
    private ImmutableMap<String, EntityObject> entityObjectsIndex;
    private RootView rootView;
    private HierarchyConfig hierarchyConfig;
    Builder() {
    }
    /**
     * Copies references only. Because the index is an ImmutableMap, sharing it does not let the
     * builder alter the source.
     */
    private Builder(Variant source) {
      this.entityObjectsIndex = source.getEntityObjectsIndex();
      this.rootView = source.getRootView();
      this.hierarchyConfig = source.getHierarchyConfig();
    }
    @Override
     Variant.Builder entityObjectsIndex(ImmutableMap<String, EntityObject> entityObjectsIndex) {
      if (entityObjectsIndex == null) {
        throw new NullPointerException("Null entityObjectsIndex");
      }
      this.entityObjectsIndex = entityObjectsIndex;
      return this;
    }
    @Override
    public Variant.Builder rootView(RootView rootView) {
      if (rootView == null) {
        throw new NullPointerException("Null rootView");
      }
      this.rootView = rootView;
      return this;
    }
    @Override
    public Variant.Builder hierarchyConfig(@Nullable HierarchyConfig hierarchyConfig) {
      this.hierarchyConfig = hierarchyConfig;
      return this;
    }
    @Override
     Variant autoBuild() {
      // Collects every missing required name before throwing, so with both unset the message reads
      // "Missing required properties: entityObjectsIndex rootView". hierarchyConfig may stay null.
      if (this.entityObjectsIndex == null
          || this.rootView == null) {
        StringBuilder missing = new StringBuilder();
        if (this.entityObjectsIndex == null) {
          missing.append(" entityObjectsIndex");
        }
        if (this.rootView == null) {
          missing.append(" rootView");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Variant(
          this.entityObjectsIndex,
          this.rootView,
          this.hierarchyConfig);
    }
  }

}
