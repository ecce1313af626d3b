/*
 * Holds an immutable duplicate-management action of the review-and-confirm kind. It adds a
 * confirm-all requirement to the ManageDupsAction properties. The builder(parentUniqueName, name)
 * entry point pre-fills the two identifying properties.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class ReviewAndConfirm implements ManageDupsAction {
    public static Builder builder(String parentUniqueName, String name) {
        // The two identifying values are set up front, so callers chain only the remaining setters
        // before build().
        return new AutoValue_ReviewAndConfirm.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    /**
     * Filled by the builder's mandateConfirmAll setter, because AutoValue strips the is prefix.
     */
    public abstract boolean isMandateConfirmAll();


    @AutoValue.Builder
    public static abstract class Builder {
        Builder() {
        }
        
        public abstract ReviewAndConfirm build();

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean useCustomLabel);

        public abstract Builder condition(String condition);

        public abstract Builder enableEdit(boolean enableEdit);

        public abstract Builder mandateConfirmAll(boolean mandateConfirmAll);

        public abstract Builder itemsLimit(@Nullable Integer itemsLimit);

        public abstract Builder requiredRole(String requiredRole);

        public abstract Builder iconUrl(String iconUrl);

        public abstract Builder dupsManager(DupsManager dupsManager);

        public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);
    }


}
