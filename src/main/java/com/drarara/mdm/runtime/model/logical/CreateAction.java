/*
 * Immutable create-action definition: whether several records may be created, the authored record
 * type, an optional default publisher and whether other publishers are allowed. It is assembled
 * through the generated builder, whose remaining setters fill properties declared by
 * AuthoringAction.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;

import javax.annotation.Nullable;

@AutoValue
@SuppressWarnings({"checkstyle:TypeName", "checkstyle:LineLength"})
public abstract class CreateAction implements AuthoringAction {

    public static Builder builder(final String parentUniqueName, final String name) {
        // Seeds the parent name and name; authoredRecordType is not @Nullable, so build throws if
        // it is unset and its setter rejects null.
        return new AutoValue_CreateAction.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    public abstract boolean isCreateMultiple();

    public abstract AuthoredRecordType getAuthoredRecordType();

    @Nullable
    public abstract String getDefaultPublisher();

    public abstract boolean isAllowOtherPublishers();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        public abstract CreateAction build();

        public abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder useCustomLabel(boolean value);

        public abstract Builder createMultiple(boolean value);

        public abstract Builder authoredRecordType(AuthoredRecordType value);

        public abstract Builder defaultPublisher(@Nullable String value);

        public abstract Builder allowOtherPublishers(boolean value);

        public abstract Builder stepper(Stepper value);

        public abstract Builder workflow(LegacyWorkflow value);

        public abstract Builder requiredRole(String value);

        public abstract Builder iconUrl(String value);

        public abstract Builder waitDialogEnabled(boolean value);

    }
}
