/*
 * An immutable value that holds the settings of a FlexContainerFactory context: three required
 * maps (reference browsing configs per form field, view transitions by collection name, collection
 * configs by name) and an optional default label width. The private constructor has one caller,
 * the nested Builder, which is reached either empty or through toBuilder seeded from an existing
 * context. build refuses to create an instance until all three maps are set. equals and hashCode
 * cover all four properties and accept any FlexContainerFactoryContext as the other side.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;

import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_FlexContainerFactory_FlexContainerFactoryContext extends FlexContainerFactory.FlexContainerFactoryContext {

  private final ImmutableMap<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs;

  private final ImmutableMap<String, IBOViewTransition> collectionToTransitionNameMap;

  private final ImmutableMap<String, FormCollectionConfig> colConfigMapping;

  /**
   * This is the only property that may be absent: build never checks it, and equals and hashCode
   * treat null as a valid value.
   */
  @Nullable
  private final String defaultLabelWidth;

  /**
   * Only Builder.build calls this, after rejecting null maps, so the three map fields are non-null
   * in every instance.
   */
  private AutoValue_FlexContainerFactory_FlexContainerFactoryContext(
      ImmutableMap<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs,
      ImmutableMap<String, IBOViewTransition> collectionToTransitionNameMap,
      ImmutableMap<String, FormCollectionConfig> colConfigMapping,
      @Nullable String defaultLabelWidth) {
    this.referenceBrowsingConfigs = referenceBrowsingConfigs;
    this.collectionToTransitionNameMap = collectionToTransitionNameMap;
    this.colConfigMapping = colConfigMapping;
    this.defaultLabelWidth = defaultLabelWidth;
  }

  @Override
  public ImmutableMap<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs() {
    return referenceBrowsingConfigs;
  }

  @Override
  public ImmutableMap<String, IBOViewTransition> collectionToTransitionNameMap() {
    return collectionToTransitionNameMap;
  }

  @Override
  public ImmutableMap<String, FormCollectionConfig> colConfigMapping() {
    return colConfigMapping;
  }

  @Nullable
  @Override
  public String defaultLabelWidth() {
    return defaultLabelWidth;
  }

  @Override
  public String toString() {
    return "FlexContainerFactoryContext{"
         + "referenceBrowsingConfigs=" + referenceBrowsingConfigs + ", "
         + "collectionToTransitionNameMap=" + collectionToTransitionNameMap + ", "
         + "colConfigMapping=" + colConfigMapping + ", "
         + "defaultLabelWidth=" + defaultLabelWidth
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type, not this class, and the other side is read through
    // its accessors. Another implementation with equal values therefore compares equal.
    if (o instanceof FlexContainerFactory.FlexContainerFactoryContext) {
      FlexContainerFactory.FlexContainerFactoryContext that = (FlexContainerFactory.FlexContainerFactoryContext) o;
      return this.referenceBrowsingConfigs.equals(that.referenceBrowsingConfigs())
          && this.collectionToTransitionNameMap.equals(that.collectionToTransitionNameMap())
          && this.colConfigMapping.equals(that.colConfigMapping())
          && (this.defaultLabelWidth == null ? that.defaultLabelWidth() == null : this.defaultLabelWidth.equals(that.defaultLabelWidth()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next property's hash, so the order of the
    // properties changes the result. A null label width adds 0. An empty map, whose hash is 0,
    // leaves h unchanged apart from the multiply.
    int h = 1;
    h *= 1000003;
    h ^= this.referenceBrowsingConfigs.hashCode();
    h *= 1000003;
    h ^= this.collectionToTransitionNameMap.hashCode();
    h *= 1000003;
    h ^= this.colConfigMapping.hashCode();
    h *= 1000003;
    h ^= (defaultLabelWidth == null) ? 0 : this.defaultLabelWidth.hashCode();
    return h;
  }

  @Override
  public FlexContainerFactory.FlexContainerFactoryContext.Builder toBuilder() {
    // The new builder starts with this instance's four values. The caller can override some of
    // them and build a separate instance; this one is not changed.
    return new AutoValue_FlexContainerFactory_FlexContainerFactoryContext.Builder(this);
  }

  static final class Builder extends FlexContainerFactory.FlexContainerFactoryContext.Builder {
    private ImmutableMap<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs;
    private ImmutableMap<String, IBOViewTransition> collectionToTransitionNameMap;
    private ImmutableMap<String, FormCollectionConfig> colConfigMapping;
    private String defaultLabelWidth;
    /**
     * A fresh builder has every property null, so build fails until all three maps have been set.
     */
    Builder() {
    }
    /**
     * Takes the source's values as they are. They are already ImmutableMap instances, so no copy
     * is needed.
     */
    private Builder(FlexContainerFactory.FlexContainerFactoryContext source) {
      this.referenceBrowsingConfigs = source.referenceBrowsingConfigs();
      this.collectionToTransitionNameMap = source.collectionToTransitionNameMap();
      this.colConfigMapping = source.colConfigMapping();
      this.defaultLabelWidth = source.defaultLabelWidth();
    }
    @Override
    public FlexContainerFactory.FlexContainerFactoryContext.Builder referenceBrowsingConfigs(Map<FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs) {
      // copyOf takes an immutable snapshot, so later changes to the caller's map do not reach the
      // built context. It throws NullPointerException for a null map or for null keys or values.
      this.referenceBrowsingConfigs = ImmutableMap.copyOf(referenceBrowsingConfigs);
      return this;
    }
    @Override
    public FlexContainerFactory.FlexContainerFactoryContext.Builder collectionToTransitionNameMap(Map<String, IBOViewTransition> collectionToTransitionNameMap) {
      this.collectionToTransitionNameMap = ImmutableMap.copyOf(collectionToTransitionNameMap);
      return this;
    }
    @Override
    public FlexContainerFactory.FlexContainerFactoryContext.Builder colConfigMapping(Map<String, FormCollectionConfig> colConfigMapping) {
      this.colConfigMapping = ImmutableMap.copyOf(colConfigMapping);
      return this;
    }
    @Override
    public FlexContainerFactory.FlexContainerFactoryContext.Builder defaultLabelWidth(@Nullable String defaultLabelWidth) {
      // No copy and no check. Passing null clears any width that was set earlier.
      this.defaultLabelWidth = defaultLabelWidth;
      return this;
    }
    @Override
    public FlexContainerFactory.FlexContainerFactoryContext build() {
      // Every missing map is collected into one message instead of failing on the first. For
      // example, with only colConfigMapping set, the message is "Missing required properties:
      // referenceBrowsingConfigs collectionToTransitionNameMap".
      if (this.referenceBrowsingConfigs == null
          || this.collectionToTransitionNameMap == null
          || this.colConfigMapping == null) {
        StringBuilder missing = new StringBuilder();
        if (this.referenceBrowsingConfigs == null) {
          missing.append(" referenceBrowsingConfigs");
        }
        if (this.collectionToTransitionNameMap == null) {
          missing.append(" collectionToTransitionNameMap");
        }
        if (this.colConfigMapping == null) {
          missing.append(" colConfigMapping");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FlexContainerFactory_FlexContainerFactoryContext(
          this.referenceBrowsingConfigs,
          this.collectionToTransitionNameMap,
          this.colConfigMapping,
          this.defaultLabelWidth);
    }
  }

}
