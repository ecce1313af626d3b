/*
 * Holds the navigation configuration as an immutable ordered list of navigation groups. Groups are
 * added through the lazily created list builder that groupsBuilder returns, and build freezes that
 * list. When groupsBuilder was never called, build uses an empty list instead, so a built config
 * never has a null groups list.
 */
package com.drarara.mdm.dataui.domain.appmodel.navigation;

import com.google.common.collect.ImmutableList;

final class AutoValue_NavigationConfig extends NavigationConfig {

  private final ImmutableList<NavigationGroup> groups;

  private AutoValue_NavigationConfig(
      ImmutableList<NavigationGroup> groups) {
    this.groups = groups;
  }

  @Override
  public ImmutableList<NavigationGroup> getGroups() {
    return groups;
  }

  @Override
  public String toString() {
    return "NavigationConfig{"
        + "groups=" + groups
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NavigationConfig) {
      NavigationConfig that = (NavigationConfig) o;
      return this.groups.equals(that.getGroups());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.groups.hashCode();
    return h$;
  }

  static final class Builder extends NavigationConfig.Builder {
    private ImmutableList.Builder<NavigationGroup> groupsBuilderInstance;
    private ImmutableList<NavigationGroup> groups;
    Builder() {
    }
    @Override
    ImmutableList.Builder<NavigationGroup> groupsBuilder() {
      // Creates the list builder on first call and then returns the same one, so groups added
      // across several calls accumulate in order.
      if (groupsBuilderInstance == null) {
        groupsBuilderInstance = ImmutableList.builder();
      }
      return groupsBuilderInstance;
    }
    @Override
    public NavigationConfig build() {
      // Never throws: without any groupsBuilder call the result has an empty list. A later build
      // after more additions produces a new list that includes them.
      if (groupsBuilderInstance != null) {
        this.groups = groupsBuilderInstance.build();
      } else if (this.groups == null) {
        this.groups = ImmutableList.of();
      }
      return new AutoValue_NavigationConfig(
          this.groups);
    }
  }

}
