/*
 * Immutable entity action for browsing a graph, created through a builder already seeded with the
 * parent's unique name and the action name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BrowseGraphAction implements AbstractEntityAction {

  /**
   * Callers then set the remaining properties, such as useCustomLabel, requiredRole or iconUrl,
   * before build().
   */
  public static BrowseGraphAction.Builder builder(String parentUniqueName, String name) {
    return new AutoValue_BrowseGraphAction.Builder()
        .parentUniqueName(parentUniqueName)
        .name(name);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    Builder() {
    }

    public abstract BrowseGraphAction build();

    public abstract Builder parentUniqueName(String parentUniqueName);

    public abstract Builder name(String name);

    public abstract Builder useCustomLabel(boolean useCustomLabel);

    public abstract Builder requiredRole(String requiredRole);

    public abstract Builder iconUrl(String iconUrl);
  }
}
