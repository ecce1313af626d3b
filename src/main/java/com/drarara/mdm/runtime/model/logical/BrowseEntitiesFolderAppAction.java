/*
 * Describes an app action that browses entities under a folder path. It carries the shared
 * AppAction display properties plus parentPath and a lineageEnabled flag, and is assembled through
 * builder() and the AppActionBuilder-typed Builder into an immutable value.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class BrowseEntitiesFolderAppAction implements AppAction {

  @AutoValue.Builder
  public abstract static class Builder implements AppActionBuilder<Builder, BrowseEntitiesFolderAppAction> {
    @Override
    public abstract Builder applicationName(String applicationName);
    @Override
    public abstract Builder name(String name);
    @Override
    public abstract Builder icon(String icon);
    @Override
    public abstract Builder iconColor(String iconColor);
    @Override
    public abstract Builder image(String image);
    @Override
    public abstract Builder imageAlign(ImageAlign imageAlign);
    @Override
    public abstract Builder imageMode(ImageMode imageMode);
    @Override
    public abstract Builder labelColor(String labelColor);
    @Override
    public abstract Builder useCustomLabel(boolean useCustomLabel);
    @Override
    public abstract Builder requiredRole(String requiredRole);
    public abstract Builder parentPath(String parentPath);
    public abstract Builder lineageEnabled(boolean lineageEnabled);
    @Override
    public abstract BrowseEntitiesFolderAppAction build();
  }

  @Override
  public abstract String applicationName();
  @Override
  public abstract String name();
  @Override
  @Nullable public abstract String icon();
  @Override
  @Nullable public abstract String iconColor();
  @Override
  @Nullable public abstract String image();
  @Override
  public abstract ImageAlign imageAlign();
  @Override
  public abstract ImageMode imageMode();
  @Override
  @Nullable public abstract String labelColor();
  public abstract String parentPath();
  @Override
  public abstract boolean useCustomLabel();
  public abstract boolean lineageEnabled();
  @Override
  @Nullable public abstract String requiredRole();

  /**
   * Presets nothing, so both booleans, useCustomLabel and lineageEnabled, must be set explicitly,
   * along with parentPath and the other non-nullable properties, or build() fails.
   */
  public static Builder builder() {
    return new AutoValue_BrowseEntitiesFolderAppAction.Builder();
  }
}
