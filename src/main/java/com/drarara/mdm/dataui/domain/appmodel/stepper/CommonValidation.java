/*
 * Immutable AutoValue validation that names a validation id, the entity it applies to and whether
 * it blocks. Its builder setters fill properties declared by the Validation interface, and build()
 * throws IllegalStateException if any of the three is unset.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

@AutoValue
public abstract class CommonValidation implements Validation {

    public static Builder builder()  {
        return new AutoValue_CommonValidation.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder validationId(ValidationId validationId);
        public abstract Builder entityName(EntityName entityName);
        public abstract Builder blocking(boolean blocking);
        public abstract CommonValidation build();
    }
}
