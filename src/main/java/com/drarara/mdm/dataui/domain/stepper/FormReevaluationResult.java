package com.drarara.mdm.dataui.domain.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Result of a form step re-evaluation.
 *
 */
@AutoValue
public abstract class FormReevaluationResult {
    /** A form validation that was executed as part of the re-evaluation. */
    @AutoValue
    public abstract static class ExecutedFormValidation {
        public abstract ValidationId getValidationId();

        /** The error message produced by the validation, or null if the validation was successful. */
        @Nullable
        public abstract String getValidationErrorMessage();

        /**
         * validationId must be non-null; a null message marks a successful validation.
         */
        public static ExecutedFormValidation create(final ValidationId validationId, @Nullable final String validationErrorMessage) {
            return new AutoValue_FormReevaluationResult_ExecutedFormValidation(validationId, validationErrorMessage);
        }
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder updatedData(DataMap updatedData);
        public abstract Builder executedValidations(List<ExecutedFormValidation> executedValidations);

        public abstract FormReevaluationResult build();
    }

    /** The data to be updated on the form (= applied on the authoring data {@link DataMap}). */
    public abstract DataMap getUpdatedData();

    /** The validations that were executed during the re-evaluation. */
    public abstract List<ExecutedFormValidation> getExecutedValidations();

    /**
     * executedValidations is preset to an immutable empty list, so callers may omit it.
     * updatedData has no default and must be set before build.
     */
    public static Builder builder() {
        return new AutoValue_FormReevaluationResult.Builder()
            .executedValidations(Collections.emptyList());
    }
}
