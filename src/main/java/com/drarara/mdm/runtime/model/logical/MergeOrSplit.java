/*
 * Immutable AutoValue implementation of ManageDupsAction, created through a builder seeded with
 * the parent unique name and action name. The enableEdit and waitDialogEnabled flags, the
 * dupsManager and the other properties not marked Nullable must be set before build, or the
 * generated build throws.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class MergeOrSplit implements ManageDupsAction {

    public static Builder builder(final String parentUniqueName, final String name) {
        return new AutoValue_MergeOrSplit.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Package-private, so builders come only from the static builder method.
         */
        Builder() {
        }

        public abstract MergeOrSplit build();

        public abstract Builder parentUniqueName(final String parentUniqueName);

        public abstract Builder name(final String name);

        public abstract Builder useCustomLabel(final boolean useCustomLabel);

        /**
         * May be skipped, leaving getCondition null as the interface allows.
         */
        public abstract Builder condition(final String condition);

        public abstract Builder enableEdit(final boolean enableEdit);

        public abstract Builder requiredRole(final String requiredRole);

        public abstract Builder iconUrl(final String iconUrl);

        public abstract Builder dupsManager(final DupsManager dupsManager);

        /**
         * Null records that no item limit applies to this action.
         */
        public abstract Builder itemsLimit(@Nullable final Integer itemsLimit);

        public abstract Builder waitDialogEnabled(final boolean waitDialogEnabled);
    }
}
