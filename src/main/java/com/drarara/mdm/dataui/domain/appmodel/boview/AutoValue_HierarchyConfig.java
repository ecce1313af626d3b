/*
 * Holds two hierarchy settings, an open-by-default flag and a set of display modes for the root
 * node, as an immutable value. The nested builder collects both settings. Its build() checks that
 * each was supplied before calling the private constructor, so instances come only from the
 * builder. Equality and hashing use both values, and equals accepts any HierarchyConfig by reading
 * its getters.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import java.util.EnumSet;

final class AutoValue_HierarchyConfig extends HierarchyConfig {

  private final boolean hierarchyOpenedByDefault;

  private final EnumSet<DisplayMode> rootNodeDisplayMode;

  private AutoValue_HierarchyConfig(
      boolean hierarchyOpenedByDefault,
      EnumSet<DisplayMode> rootNodeDisplayMode) {
    this.hierarchyOpenedByDefault = hierarchyOpenedByDefault;
    this.rootNodeDisplayMode = rootNodeDisplayMode;
  }

  @Override
  public boolean isHierarchyOpenedByDefault() {
    return hierarchyOpenedByDefault;
  }

  @Override
  public EnumSet<DisplayMode> getRootNodeDisplayMode() {
    return rootNodeDisplayMode;
  }

  @Override
  public String toString() {
    return "HierarchyConfig{"
        + "hierarchyOpenedByDefault=" + hierarchyOpenedByDefault + ", "
        + "rootNodeDisplayMode=" + rootNodeDisplayMode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof HierarchyConfig) {
      HierarchyConfig that = (HierarchyConfig) o;
      return (this.hierarchyOpenedByDefault == that.isHierarchyOpenedByDefault())
           && (this.rootNodeDisplayMode.equals(that.getRootNodeDisplayMode()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash, letting
    // int overflow wrap. The boolean contributes 1231 for true and 1237 for false, as
    // Boolean.hashCode does, so for true the first step gives 1000003 ^ 1231 = 1001100.
    int h = 1;
    h *= 1000003;
    h ^= hierarchyOpenedByDefault ? 1231 : 1237;
    h *= 1000003;
    h ^= rootNodeDisplayMode.hashCode();
    return h;
  }

  static final class Builder extends HierarchyConfig.Builder {
    private boolean hierarchyOpenedByDefault;
    private EnumSet<DisplayMode> rootNodeDisplayMode;
    /**
     * Bit 1 records that hierarchyOpenedByDefault was called, because an unset primitive false
     * cannot be told apart from an explicit false.
     */
    private byte set$0;
    @Override
    public HierarchyConfig.Builder hierarchyOpenedByDefault(boolean hierarchyOpenedByDefault) {
      this.hierarchyOpenedByDefault = hierarchyOpenedByDefault;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public HierarchyConfig.Builder rootNodeDisplayMode(EnumSet<DisplayMode> rootNodeDisplayMode) {
      if (rootNodeDisplayMode == null) {
        throw new NullPointerException("Null rootNodeDisplayMode");
      }
      this.rootNodeDisplayMode = rootNodeDisplayMode;
      return this;
    }
    @Override
    public HierarchyConfig build() {
      // Fails unless the flag bit is set and a display-mode set was given. A fresh builder with
      // nothing set fails with "Missing required properties: hierarchyOpenedByDefault
      // rootNodeDisplayMode".
      if (set$0 != 1 || this.rootNodeDisplayMode == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" hierarchyOpenedByDefault");
        }
        if (this.rootNodeDisplayMode == null) {
          missing.append(" rootNodeDisplayMode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_HierarchyConfig(
          this.hierarchyOpenedByDefault,
          this.rootNodeDisplayMode);
    }
  }

}
