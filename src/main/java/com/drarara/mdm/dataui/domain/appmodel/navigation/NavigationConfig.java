/*
 * Immutable navigation configuration holding an ordered list of navigation groups, built by
 * appending to an internal ImmutableList builder. Named groups get a label key and a visible
 * divider, unnamed groups get a null label and no divider, and each group is built as soon as it
 * is added.
 */
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.List;

@SuppressWarnings("unused")
@AutoValue
public abstract class NavigationConfig {
  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Appends rather than replaces, so calling groups twice or mixing it with addNamedGroup keeps
     * every group in call order.
     */
    public Builder groups(List<NavigationGroup> group) {
      groupsBuilder().addAll(group);
      return this;
    }

    public Builder groups(NavigationGroup... groups) {
      return groups(ImmutableList.copyOf(groups));
    }

    /**
     * An empty items list still yields a group, since NavigationGroup's build only rejects a null
     * list.
     */
    public Builder addNamedGroup(MessageKey labelKey, List<NavigationItem> items) {
      groupsBuilder()
          .add(
              NavigationGroup.builder().labelKey(labelKey).dividerVisible(true).items(items).build());
      return this;
    }

    public Builder addNamedGroup(MessageKey labelKey, NavigationItem... items) {
      return addNamedGroup(labelKey, ImmutableList.copyOf(items));
    }

    public Builder addUnNamedGroup(List<NavigationItem> items) {
      groupsBuilder()
          .add(NavigationGroup.builder().labelKey(null).dividerVisible(false).items(items).build());
      return this;
    }

    public Builder addUnNamedGroup(NavigationItem... items) {
      return addUnNamedGroup(ImmutableList.copyOf(items));
    }

    abstract ImmutableList.Builder<NavigationGroup> groupsBuilder();

    public abstract NavigationConfig build();
  }

  public static Builder builder() {
    return new AutoValue_NavigationConfig.Builder();
  }

  public abstract ImmutableList<NavigationGroup> getGroups();
}
