/*
 * An immutable AutoValue for a navigation group built on one folder action, with a name and flags
 * for showing its label and a divider.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class FolderNavigationGroup extends AbstractNavigationGroup {

  public abstract String name();
  public abstract boolean labelVisible();
  public abstract boolean dividerVisible();
  public abstract FolderAction folderAction();

  public static Builder builder() {
    // All four properties are required, so build() throws IllegalStateException if any of them is
    // unset.
    return new AutoValue_FolderNavigationGroup.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder name(String name);
    public abstract Builder labelVisible(boolean labelVisible);
    public abstract Builder dividerVisible(boolean dividerVisible);
    public abstract Builder folderAction(FolderAction folderAction);
    public abstract FolderNavigationGroup build();
  }
}
