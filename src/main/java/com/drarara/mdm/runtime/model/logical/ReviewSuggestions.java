/*
 * Holds an immutable duplicate-management action of the review-suggestions kind. It adds two flags
 * to the ManageDupsAction properties: prompting for a golden id on accept, and requiring every
 * suggestion to be resolved. It is built through builder(parentUniqueName, name), which pre-fills
 * those two values.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class ReviewSuggestions implements ManageDupsAction {
    public static Builder builder(String parentUniqueName, String name) {
        // Pre-fills the identifying pair. The primitive flags still have to be set before build()
        // succeeds.
        return new AutoValue_ReviewSuggestions.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    /**
     * Primitive, so build() fails unless onAcceptPromptGoldenId was called.
     */
    public abstract boolean isOnAcceptPromptGoldenId();

    /**
     * Primitive as well, and set through mandateResolveAllSuggestions.
     */
    public abstract boolean isMandateResolveAllSuggestions();

    @AutoValue.Builder
    public static abstract class Builder {
        Builder() {
        }
        
        public abstract ReviewSuggestions build();
        
        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean useCustomLabel);

        public abstract Builder condition(String condition);

        public abstract Builder enableEdit(boolean enableEdit);

        public abstract Builder requiredRole(String requiredRole);

        /**
         * Accepts null, so the items limit is optional.
         */
        public abstract Builder itemsLimit(@Nullable Integer itemsLimit);

        public abstract Builder onAcceptPromptGoldenId(boolean onAcceptPromptGoldenId);

        public abstract Builder mandateResolveAllSuggestions(boolean mandateResolveAllSuggestions);
        public abstract Builder iconUrl(String iconUrl);

        public abstract Builder dupsManager(DupsManager dupsManager);

        public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);
    }
}
