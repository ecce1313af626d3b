/*
 * Immutable action definition holding a required finish job, an optional condition and item limit,
 * and a wait-dialog flag, built through the generated builder. useCustomLabel, requiredRole and
 * iconUrl fill properties declared by AbstractEntityAction.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
@SuppressWarnings({"checkstyle:TypeName", "checkstyle:LineLength"})
public abstract class DirectConfirmDupsManagementAction implements AbstractEntityAction {

    public static Builder builder(final String parentUniqueName, final String name) {
        return new AutoValue_DirectConfirmDupsManagementAction.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    // Required: build throws IllegalStateException if onFinishJob was never set, and its setter
    // rejects null.
    public abstract IModelJob getOnFinishJob();

    @Nullable
    public abstract String getCondition();

    @Nullable
    public abstract Integer getItemsLimit();

    public abstract boolean isWaitDialogEnabled();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        public abstract DirectConfirmDupsManagementAction build();

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean value);

        public abstract Builder requiredRole(String value);

        public abstract Builder iconUrl(String value);

        public abstract Builder condition(String value);

        public abstract Builder itemsLimit(@Nullable Integer value);

        public abstract Builder onFinishJob(IModelJob value);

        public abstract Builder waitDialogEnabled(boolean value);

    }
}
