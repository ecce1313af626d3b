/*
 * Immutable value holding a navigation group's optional label key, divider flag and item list,
 * plus a builder that gathers those values and checks the required ones before constructing the
 * group. A builder starts empty or is filled from an existing group through toBuilder. build()
 * then fails unless dividerVisible was set and items is non-null.
 */
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_NavigationGroup extends NavigationGroup {

  private final @Nullable MessageKey labelKey;
  private final boolean dividerVisible;
  private final ImmutableList<NavigationItem> items;

  private AutoValue_NavigationGroup(
      @Nullable MessageKey labelKey,
      boolean dividerVisible,
      ImmutableList<NavigationItem> items) {
    this.labelKey = labelKey;
    this.dividerVisible = dividerVisible;
    this.items = items;
  }

  @Override
  public @Nullable MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public boolean isDividerVisible() {
    return dividerVisible;
  }

  @Override
  public ImmutableList<NavigationItem> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "NavigationGroup{"
        + "labelKey=" + labelKey + ", "
        + "dividerVisible=" + dividerVisible + ", "
        + "items=" + items
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any NavigationGroup, not only this class, and reads the other side through its
    // getters; labelKey is compared null-safely because it alone may be null.
    if (o instanceof NavigationGroup) {
      NavigationGroup that = (NavigationGroup) o;
      return ((this.labelKey == null) ? (that.getLabelKey() == null) : this.labelKey.equals(that.getLabelKey()))
          && (this.dividerVisible == that.isDividerVisible())
          && this.items.equals(that.getItems());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in order: multiply by 1000003, then XOR in the field's hash; a null
    // labelKey adds 0, and the boolean adds 1231 or 1237, the values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (labelKey == null) ? 0 : labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= dividerVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= items.hashCode();
    return h$;
  }

  @Override
  NavigationGroup.Builder toBuilder() {
    return new AutoValue_NavigationGroup.Builder(this);
  }

  static final class Builder extends NavigationGroup.Builder {
    private @Nullable MessageKey labelKey;
    private boolean dividerVisible;
    private ImmutableList<NavigationItem> items;
    /**
     * Bit 1 records that dividerVisible was set, since a primitive boolean has no null to mark
     * absence; the copy constructor sets it so toBuilder results build at once.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(NavigationGroup source) {
      this.labelKey = source.getLabelKey();
      this.dividerVisible = source.isDividerVisible();
      this.items = source.getItems();
      set$0 = 1;
    }
    @Override
    public NavigationGroup.Builder labelKey(@Nullable MessageKey labelKey) {
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public NavigationGroup.Builder dividerVisible(boolean dividerVisible) {
      this.dividerVisible = dividerVisible;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NavigationGroup.Builder items(List<NavigationItem> items) {
      // Copying into an ImmutableList keeps later changes to the caller's list out of the group; a
      // null list or a null element throws here.
      this.items = ImmutableList.copyOf(items);
      return this;
    }
    @Override
    public NavigationGroup build() {
      if (set$0 != 1
          || this.items == null) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" dividerVisible");
        }
        if (this.items == null) {
          missing.append(" items");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NavigationGroup(
          this.labelKey,
          this.dividerVisible,
          this.items);
    }
  }

}
