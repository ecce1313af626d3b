package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A group of <code>NavigationItem</code>.
 *
 * <p>Groups are used to partition items.
 */
@SuppressWarnings("unused")
@AutoValue
public abstract class NavigationGroup {
  /**
   * Jackson entry point. It goes through the builder, so deserialized groups get the same checks,
   * and a null items list fails.
   */
  @JsonCreator
  static NavigationGroup create(
      MessageKey labelKey, boolean dividerVisible, List<NavigationItem> items) {
    return NavigationGroup.builder()
        .labelKey(labelKey)
        .dividerVisible(dividerVisible)
        .items(items)
        .build();
  }

  /** The key of the message to display as the group label. */
  public abstract @Nullable MessageKey getLabelKey();

  /** A boolean indicating if a divider is displayed above the group. */
  public abstract boolean isDividerVisible();

  /** The list of items in the group. */
  public abstract ImmutableList<NavigationItem> getItems();

  public static Builder builder() {
    return new AutoValue_NavigationGroup.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder labelKey(@Nullable MessageKey labelKey);

    public abstract Builder dividerVisible(boolean dividerVisible);

    public abstract Builder items(List<NavigationItem> items);

    /**
     * Copies the array, so later changes to it do not reach the group.
     */
    public Builder items(NavigationItem... items) {
      return items(ImmutableList.copyOf(items));
    }

    public abstract NavigationGroup build();
  }

  /**
   * Keeps the label and divider setting and replaces only the items. The list is copied by the
   * builder.
   */
  public NavigationGroup withItems(ImmutableList<NavigationItem> items) {
    return toBuilder().items(items).build();
  }

  abstract Builder toBuilder();
}
