/*
 * Immutable delete-action definition: the delete type, an optional condition and item limit,
 * whether several rows may be selected, which data kinds it applies to, the job to run on finish
 * and whether a wait dialog is shown. It is assembled through the generated builder.
 * useCustomLabel, requiredRole and iconUrl fill properties declared by AbstractEntityAction.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
@SuppressWarnings({"checkstyle:TypeName", "checkstyle:LineLength"})
public abstract class DeleteAction implements AbstractEntityAction {

    public enum DeleteType {
        HARD_DELETE, SOFT_DELETE
    }

    public static Builder builder(final String parentUniqueName, final String name) {
        return new AutoValue_DeleteAction.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    @Nullable
    public abstract String getCondition();

    public abstract boolean isMultipleSelectionAllowed();

    @Nullable
    public abstract Integer getItemsLimit();

    /**
     * Returns the delete type.
     *
     * @return the delete mode
     */
    public abstract DeleteType getDeleteType();

    // Golden and master availability are separate required flags, so an action can be offered for
    // one kind, both or neither.
    public abstract boolean isAvailableForGoldenData();

    public abstract boolean isAvailableForMasterData();

    // Not @Nullable, so an action must be given a finish job before build succeeds.
    public abstract IModelJob getOnFinishJob();

    public abstract boolean isWaitDialogEnabled();


    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        public abstract DeleteAction build();

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean value);

        public abstract Builder deleteType(DeleteType value);

        public abstract Builder condition(String value);

        public abstract Builder multipleSelectionAllowed(boolean value);

        public abstract Builder itemsLimit(@Nullable Integer value);

        public abstract Builder requiredRole(String value);

        public abstract Builder iconUrl(String value);

        public abstract Builder availableForGoldenData(boolean value);

        public abstract Builder availableForMasterData(boolean value);

        public abstract Builder onFinishJob(IModelJob value);

        public abstract Builder waitDialogEnabled(boolean value);

    }
}
