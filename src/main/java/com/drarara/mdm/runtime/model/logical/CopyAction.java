/*
 * Immutable copy-action definition built through a generated builder, carrying an optional
 * condition, a multiple-selection flag and an optional item limit. AutoValue requires every
 * builder setter to match a property, so the setters without a getter here fill properties
 * declared by AuthoringAction.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

@AutoValue
@SuppressWarnings({"checkstyle:TypeName", "checkstyle:LineLength"})
public abstract class CopyAction implements AuthoringAction {

    public static Builder builder(final String parentUniqueName, final String name) {
        // Seeds the parent name and name; build still throws IllegalStateException if a required
        // primitive such as multipleSelectionAllowed was never set.
        return new AutoValue_CopyAction.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    @Nullable
    public abstract String getCondition();

    public abstract boolean isMultipleSelectionAllowed();

    @Nullable
    public abstract Integer getItemsLimit();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        public abstract CopyAction build();

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean value);

        public abstract Builder condition(String value);

        public abstract Builder multipleSelectionAllowed(boolean value);

        public abstract Builder stepper(Stepper value);

        public abstract Builder workflow(LegacyWorkflow value);

        public abstract Builder requiredRole(String value);

        public abstract Builder iconUrl(String value);

        public abstract Builder itemsLimit(@Nullable Integer value);

        public abstract Builder waitDialogEnabled(boolean value);
    }
}
