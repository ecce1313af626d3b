/*
 * An immutable AutoValue for an authoring action that edits records. It holds the required role
 * and icon, an optional stepper or legacy workflow, an optional condition, and whether a wait
 * dialog is shown. It also holds whether several records may be selected, with an optional item
 * limit, and which kinds of data (golden, master, error) the action is offered for. builder takes
 * the parent unique name and the action name. The boolean flags are primitive properties, so each
 * must also be set before build().
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.google.auto.value.AutoValue;
import javax.annotation.Nullable;

@AutoValue
public abstract class EditAction implements AuthoringAction {

  public abstract String getParentUniqueName();
  public abstract String getName();
  public abstract boolean isUseCustomLabel();
  public abstract @Nullable String getRequiredRole();
  public abstract @Nullable String getIconUrl();
  public abstract @Nullable Stepper getStepper();
  public abstract @Nullable LegacyWorkflow getWorkflow();
  public abstract boolean isWaitDialogEnabled();
  public abstract @Nullable String getCondition();
  public abstract boolean isMultipleSelectionAllowed();
  public abstract boolean isAvailableForGoldenData();
  public abstract boolean isAvailableForMasterData();
  public abstract boolean isAvailableForErrorData();
  /**
   * A boxed, nullable Integer, so the limit may be left unset.
   */
  public abstract @Nullable Integer getItemsLimit();

  /**
   * Presets only the parent unique name and the name. AutoValue's build() throws
   * IllegalStateException if any of the six boolean flags is unset.
   */
  public static Builder builder(final String parentUniqueName, final String name) {
    return new AutoValue_EditAction.Builder().parentUniqueName(parentUniqueName).name(name);
  }

  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * These setters are public, unlike DisplayCard's, so a caller can override the values that
     * builder(...) preset.
     */
    public abstract Builder parentUniqueName(String parentUniqueName);
    public abstract Builder name(String name);
    public abstract Builder useCustomLabel(boolean useCustomLabel);
    public abstract Builder requiredRole(@Nullable String requiredRole);
    public abstract Builder iconUrl(@Nullable String iconUrl);
    public abstract Builder stepper(@Nullable Stepper stepper);
    public abstract Builder workflow(@Nullable LegacyWorkflow workflow);
    public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);
    public abstract Builder condition(@Nullable String condition);
    public abstract Builder multipleSelectionAllowed(boolean multipleSelectionAllowed);
    public abstract Builder availableForGoldenData(boolean availableForGoldenData);
    public abstract Builder availableForMasterData(boolean availableForMasterData);
    public abstract Builder availableForErrorData(boolean availableForErrorData);
    public abstract Builder itemsLimit(@Nullable Integer itemsLimit);
    public abstract EditAction build();
  }
}
