/*
 * Immutable record that ties a validation id and an entity name to the behaviour used when a
 * stepper finishes. All three values are required. The Builder rejects a null in its setters, and
 * build reports any value that was never set before it constructs the object. Equality and hashing
 * cover all three values.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

/**
 * Every field is non-null in a built instance, so equals and hashCode call methods on the fields
 * without null guards.
 */
final class AutoValue_StepperFinishValidation extends StepperFinishValidation {

    private final ValidationId validationId;

    private final ValidationBehavior onStepperFinish;

    private final EntityName entityName;

    /**
     * Reached only through Builder.build, which has already confirmed that all three arguments are
     * present.
     */
    private AutoValue_StepperFinishValidation(
            ValidationId validationId,
            ValidationBehavior onStepperFinish,
            EntityName entityName) {
        this.validationId = validationId;
        this.onStepperFinish = onStepperFinish;
        this.entityName = entityName;
    }

    @Override
    public ValidationId getValidationId() {
        return validationId;
    }

    @Override
    public ValidationBehavior getOnStepperFinish() {
        return onStepperFinish;
    }

    @Override
    public EntityName getEntityName() {
        return entityName;
    }

    @Override
    public String toString() {
        return "StepperFinishValidation{"
                + "validationId=" + validationId + ", "
                + "onStepperFinish=" + onStepperFinish + ", "
                + "entityName=" + entityName
                + "}";
    }

    /**
     * Accepts any StepperFinishValidation and compares through its getters, so another
     * implementation holding equal values counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StepperFinishValidation) {
            StepperFinishValidation that = (StepperFinishValidation) o;
            return this.validationId.equals(that.getValidationId())
                    && this.onStepperFinish.equals(that.getOnStepperFinish())
                    && this.entityName.equals(that.getEntityName());
        }
        return false;
    }

    /**
     * Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. Field
     * order changes the result, and overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= validationId.hashCode();
        h$ *= 1000003;
        h$ ^= onStepperFinish.hashCode();
        h$ *= 1000003;
        h$ ^= entityName.hashCode();
        return h$;
    }

    /**
     * Each setter fails at once on null, so an unset value can only be one whose setter was never
     * called.
     */
    static final class Builder extends StepperFinishValidation.Builder {
        private ValidationId validationId;
        private ValidationBehavior onStepperFinish;
        private EntityName entityName;
        Builder() {
        }

        @Override
        public StepperFinishValidation.Builder validationId(ValidationId validationId) {
            if (validationId == null) {
                throw new NullPointerException("Null validationId");
            }
            this.validationId = validationId;
            return this;
        }

        @Override
        public StepperFinishValidation.Builder onStepperFinish(ValidationBehavior onStepperFinish) {
            if (onStepperFinish == null) {
                throw new NullPointerException("Null onStepperFinish");
            }
            this.onStepperFinish = onStepperFinish;
            return this;
        }

        @Override
        public StepperFinishValidation.Builder entityName(EntityName entityName) {
            if (entityName == null) {
                throw new NullPointerException("Null entityName");
            }
            this.entityName = entityName;
            return this;
        }

        /**
         * Builds the message from the values still null, in declaration order. With only
         * entityName set, it throws "Missing required properties: validationId onStepperFinish".
         */
        @Override
        public StepperFinishValidation build() {
            String missing = "";
            if (this.validationId == null) {
                missing += " validationId";
            }
            if (this.onStepperFinish == null) {
                missing += " onStepperFinish";
            }
            if (this.entityName == null) {
                missing += " entityName";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_StepperFinishValidation(
                    this.validationId,
                    this.onStepperFinish,
                    this.entityName);
        }
    }

}
