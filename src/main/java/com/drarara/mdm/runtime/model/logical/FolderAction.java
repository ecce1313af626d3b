/*
 * An immutable AutoValue for an application action that is a folder. It holds display settings
 * (icon, colors, image with its alignment and mode), a folder path, and an ordered list of child
 * actions, which may themselves be folders. actionWithAllContainedActions flattens that tree into
 * one list.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import javax.annotation.Nullable;

@AutoValue
public abstract class FolderAction implements AppAction {

  public abstract String applicationName();
  public abstract String name();
  public abstract @Nullable String icon();
  public abstract @Nullable String iconColor();
  public abstract @Nullable String image();
  public abstract ImageAlign imageAlign();
  public abstract ImageMode imageMode();
  public abstract @Nullable String labelColor();
  public abstract boolean useCustomLabel();
  public abstract @Nullable String requiredRole();
  public abstract String folderPath();
  /**
   * Holds only the direct children. Nested folders keep their own children, which
   * actionWithAllContainedActions collects.
   */
  public abstract ImmutableList<AppAction> childActions();

  /**
   * @return this folder, then every action it contains, sub-folders' actions included, depth first.
   */
  public ImmutableList<AppAction> actionWithAllContainedActions() {
    final ImmutableList.Builder<AppAction> actions = ImmutableList.builder();
    actions.add(this);
    // A depth-first walk. For example, folder A with children [x, folder B with [y], z] gives [A,
    // x, B, y, z].
    for (final AppAction childAction : childActions()) {
      if (childAction instanceof FolderAction) {
        // The recursive call adds the child folder itself first and then its contents, so nested
        // folders appear in the result too.
        actions.addAll(((FolderAction) childAction).actionWithAllContainedActions());
      } else {
        actions.add(childAction);
      }
    }
    return actions.build();
  }

  public static Builder builder() {
    return new AutoValue_FolderAction.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder implements AppActionBuilder<Builder, FolderAction> {
    public abstract Builder applicationName(String applicationName);
    public abstract Builder name(String name);
    public abstract Builder icon(@Nullable String icon);
    public abstract Builder iconColor(@Nullable String iconColor);
    public abstract Builder image(@Nullable String image);
    public abstract Builder imageAlign(ImageAlign imageAlign);
    public abstract Builder imageMode(ImageMode imageMode);
    public abstract Builder labelColor(@Nullable String labelColor);
    public abstract Builder useCustomLabel(boolean useCustomLabel);
    public abstract Builder requiredRole(@Nullable String requiredRole);
    public abstract Builder folderPath(String folderPath);
    public abstract Builder childActions(ImmutableList<AppAction> childActions);
    public abstract FolderAction build();
  }
}
