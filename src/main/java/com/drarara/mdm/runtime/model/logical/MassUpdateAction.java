/*
 * Immutable AutoValue action that updates many records at once, with an optional condition and
 * item limit. Three flags say whether it applies to golden, master or error data. builder seeds
 * the parent unique name and the action name. Every primitive flag and every other property not
 * marked Nullable must be set before build, or the generated build throws.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

@AutoValue
public abstract class MassUpdateAction implements AuthoringAction {

    public static Builder builder(final String parentUniqueName, final String name) {
        return new AutoValue_MassUpdateAction.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    @Nullable
    public abstract String getCondition();

    public abstract boolean isAvailableForGoldenData();

    public abstract boolean isAvailableForMasterData();

    public abstract boolean isAvailableForErrorData();

    /**
     * Null when no limit was given. Nothing in this class enforces the limit.
     */
    @Nullable
    public abstract Integer getItemsLimit();

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Package-private, so builders come only from the static builder method.
         */
        Builder() {
        }

        public abstract MassUpdateAction build();

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean useCustomLabel);

        /**
         * May be left uncalled, which leaves getCondition null.
         */
        public abstract Builder condition(String condition);

        public abstract Builder availableForGoldenData(boolean availableForGoldenData);

        public abstract Builder availableForMasterData(boolean availableForMasterData);

        public abstract Builder availableForErrorData(boolean availableForErrorData);

        public abstract Builder stepper(Stepper stepper);

        public abstract Builder workflow(LegacyWorkflow workflow);

        public abstract Builder requiredRole(String requiredRole);

        public abstract Builder iconUrl(String iconUrl);

        /**
         * Accepts null explicitly, matching getItemsLimit.
         */
        public abstract Builder itemsLimit(@Nullable Integer itemsLimit);

        public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);
    }
}
