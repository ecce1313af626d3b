/*
 * An immutable AutoValue for an entity action that exports records, with an optional required
 * role, icon and item limit.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import javax.annotation.Nullable;

@AutoValue
public abstract class ExportAction implements AbstractEntityAction {

  public abstract String getParentUniqueName();
  public abstract String getName();
  public abstract boolean isUseCustomLabel();
  public abstract @Nullable String getRequiredRole();
  public abstract @Nullable String getIconUrl();
  /**
   * A nullable boxed Integer, so the limit may be left unset.
   */
  public abstract @Nullable Integer getItemsLimit();

  /**
   * Presets the parent unique name and the name. useCustomLabel is a primitive property, so it
   * must still be set or build() throws IllegalStateException.
   */
  public static Builder builder(final String parentUniqueName, final String name) {
    return new AutoValue_ExportAction.Builder().parentUniqueName(parentUniqueName).name(name);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder parentUniqueName(String parentUniqueName);
    public abstract Builder name(String name);
    public abstract Builder useCustomLabel(boolean useCustomLabel);
    public abstract Builder requiredRole(@Nullable String requiredRole);
    public abstract Builder iconUrl(@Nullable String iconUrl);
    public abstract Builder itemsLimit(@Nullable Integer itemsLimit);
    public abstract ExportAction build();
  }
}
