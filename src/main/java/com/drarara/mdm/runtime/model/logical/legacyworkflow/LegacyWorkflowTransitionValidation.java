package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

import java.io.Serializable;

/**
 * Immutable reference to an entity validation, listed in a transition's validations. It is not
 * uniquely named; two instances with the same ID, entity and blocking flag are equal.
 */
@AutoValue
public abstract class LegacyWorkflowTransitionValidation implements Serializable {

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * All three properties are required. Leaving blocking unset throws IllegalStateException
         * rather than defaulting to false.
         */
        public abstract LegacyWorkflowTransitionValidation build();

        /** Sets the {@link LegacyWorkflowTransitionValidation#getValidationId()} property value. */
        public abstract Builder validationId(ValidationId validationId);

        /** Sets the {@link LegacyWorkflowTransitionValidation#getEntityName()} property value. */
        public abstract Builder entityName(EntityName entityName);

        /** Sets the {@link LegacyWorkflowTransitionValidation#isBlocking()} property value. */
        public abstract Builder blocking(boolean blocking);

    }

    public static Builder builder() {
        return new AutoValue_LegacyWorkflowTransitionValidation.Builder();
    }

    /** Validation ID. */
    public abstract ValidationId getValidationId();

    /** Entity name. */
    public abstract EntityName getEntityName();

    /** Blocking status. */
    public abstract boolean isBlocking();

}
