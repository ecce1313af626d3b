/*
 * Immutable value for a navigation group: a unique name, a display name, two visibility flags and
 * an ordered list of AppAction items. Instances are made by the nested Builder. The Builder
 * rejects null references at the setters and, in build, reports every property left unset, using a
 * bit mask for the two booleans. equals and hashCode use all five fields, and toString prints them
 * in declaration order.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

final class AutoValue_DefaultNavigationGroup extends DefaultNavigationGroup {

  private final String uniqueName;

  private final String name;

  private final boolean labelVisible;

  private final boolean dividerVisible;

  /**
   * An ImmutableList, so the group's items cannot be changed through this reference. List equality
   * and hashing depend on order, so the same actions in a different order make a different group.
   */
  private final ImmutableList<AppAction> items;

  private AutoValue_DefaultNavigationGroup(
      String uniqueName,
      String name,
      boolean labelVisible,
      boolean dividerVisible,
      ImmutableList<AppAction> items) {
    this.uniqueName = uniqueName;
    this.name = name;
    this.labelVisible = labelVisible;
    this.dividerVisible = dividerVisible;
    this.items = items;
  }

  /**
   * Package-private, unlike the other accessors, so only code in this package can read the unique
   * name; it still takes part in equals, hashCode and toString.
   */
  @Override
  String uniqueName() {
    return uniqueName;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public boolean labelVisible() {
    return labelVisible;
  }

  @Override
  public boolean dividerVisible() {
    return dividerVisible;
  }

  @Override
  public ImmutableList<AppAction> items() {
    return items;
  }

  @Override
  public String toString() {
    return "DefaultNavigationGroup{"
        + "uniqueName=" + uniqueName + ", "
        + "name=" + name + ", "
        + "labelVisible=" + labelVisible + ", "
        + "dividerVisible=" + dividerVisible + ", "
        + "items=" + items
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DefaultNavigationGroup) {
      DefaultNavigationGroup that = (DefaultNavigationGroup) o;
      // uniqueName is compared like every other field, so two groups with the same unique name but
      // different display names are not equal.
      return this.uniqueName.equals(that.uniqueName())
          && this.name.equals(that.name())
          && this.labelVisible == that.labelVisible()
          && this.dividerVisible == that.dividerVisible()
          && this.items.equals(that.items());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XORing its hash; the items term
    // uses the list's own hash, which depends on element order.
    int h = 1;
    h *= 1000003;
    h ^= this.uniqueName.hashCode();
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= this.labelVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.dividerVisible ? 1231 : 1237;
    h *= 1000003;
    h ^= this.items.hashCode();
    return h;
  }

  static final class Builder extends DefaultNavigationGroup.Builder {
    private String uniqueName;
    private String name;
    private boolean labelVisible;
    private boolean dividerVisible;
    private ImmutableList<AppAction> items;
    /**
     * Bit 1 marks labelVisible as set and bit 2 marks dividerVisible, so setting both gives 0x3.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public DefaultNavigationGroup.Builder uniqueName(String uniqueName) {
      if (uniqueName == null) {
        throw new NullPointerException("Null uniqueName");
      }
      this.uniqueName = uniqueName;
      return this;
    }
    @Override
    public DefaultNavigationGroup.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DefaultNavigationGroup.Builder labelVisible(boolean labelVisible) {
      this.labelVisible = labelVisible;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public DefaultNavigationGroup.Builder dividerVisible(boolean dividerVisible) {
      this.dividerVisible = dividerVisible;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public DefaultNavigationGroup.Builder items(ImmutableList<AppAction> items) {
      if (items == null) {
        throw new NullPointerException("Null items");
      }
      this.items = items;
      return this;
    }
    @Override
    public DefaultNavigationGroup build() {
      // For example, calling labelVisible but not dividerVisible leaves set$0 at 1, which fails
      // this test.
      if (set$0 != 0x3
          || this.uniqueName == null
          || this.name == null
          || this.items == null) {
        // Builds a space-separated list of the unset properties in declaration order. In the case
        // above, with everything else set, it throws Missing required properties: dividerVisible.
        StringBuilder missing = new StringBuilder();
        if (this.uniqueName == null) {
          missing.append(" uniqueName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" labelVisible");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" dividerVisible");
        }
        if (this.items == null) {
          missing.append(" items");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The items list is kept as the same reference the builder was given.
      return new AutoValue_DefaultNavigationGroup(
          this.uniqueName,
          this.name,
          this.labelVisible,
          this.dividerVisible,
          this.items);
    }
  }

}
