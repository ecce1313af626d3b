/*
 * Immutable value type for a stepper, holding its entity and display names, an optional finish job
 * and icon URL, a root collection step, and lists of procedure triggers and finish validations.
 * The nested Builder gathers the values through chained setters and rejects nulls on the required
 * ones as each is set. autoBuild then confirms that every required value was supplied before it
 * calls the private constructor. Once built, equals, hashCode and toString all work from the same
 * seven values.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/**
 * Only the nested Builder creates instances, through the private constructor, so the non-null
 * fields are non-null for every built object.
 */
final class AutoValue_Stepper extends Stepper{

    private final String entityName;

    private final String name;

    /**
     * May be null, so equals and hashCode handle this field separately from the required ones.
     */
    @Nullable
    private final IModelJob onFinishJob;

    @Nullable
    private final String iconUrl;

    private final CollectionStep rootCollectionStep;

    private final ImmutableList<StepperProcedureTrigger> triggers;

    private final ImmutableList<StepperFinishValidation> validations;

    /**
     * Stores its arguments without checking them; the null checks have already been done by the
     * Builder setters and autoBuild.
     */
    private AutoValue_Stepper(
            String entityName,
            String name,
            @Nullable IModelJob onFinishJob,
            @Nullable String iconUrl,
            CollectionStep rootCollectionStep,
            ImmutableList<StepperProcedureTrigger> triggers,
            ImmutableList<StepperFinishValidation> validations) {
        this.entityName = entityName;
        this.name = name;
        this.onFinishJob = onFinishJob;
        this.iconUrl = iconUrl;
        this.rootCollectionStep = rootCollectionStep;
        this.triggers = triggers;
        this.validations = validations;
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    @Nullable
    public IModelJob getOnFinishJob() {
        return onFinishJob;
    }

    @Override
    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public CollectionStep getRootCollectionStep() {
        return rootCollectionStep;
    }

    @Override
    public ImmutableList<StepperProcedureTrigger> getTriggers() {
        return triggers;
    }

    @Override
    public ImmutableList<StepperFinishValidation> getValidations() {
        return validations;
    }

    @Override
    public String toString() {
        return "Stepper{"
                + "entityName=" + entityName + ", "
                + "name=" + name + ", "
                + "onFinishJob=" + onFinishJob + ", "
                + "iconUrl=" + iconUrl + ", "
                + "rootCollectionStep=" + rootCollectionStep + ", "
                + "triggers=" + triggers + ", "
                + "validations=" + validations
                + "}";
    }

    /**
     * Matches any Stepper, not only this class, because it compares against the other object's
     * getters. The two lists are compared element by element, in order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Stepper) {
            Stepper that = (Stepper) o;
            return this.entityName.equals(that.getEntityName())
                    && this.name.equals(that.getName())
                    && (this.onFinishJob == null ? that.getOnFinishJob() == null : this.onFinishJob.equals(that.getOnFinishJob()))
                    && (this.iconUrl == null ? that.getIconUrl() == null : this.iconUrl.equals(that.getIconUrl()))
                    && this.rootCollectionStep.equals(that.getRootCollectionStep())
                    && this.triggers.equals(that.getTriggers())
                    && this.validations.equals(that.getValidations());
        }
        return false;
    }

    /**
     * Each field's hash is mixed in by multiplying the running value by 1000003 and then XOR-ing
     * that field's hash. The int multiplication wraps on overflow. A null onFinishJob or iconUrl
     * adds 0, which keeps the result consistent with equals.
     */
    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= entityName.hashCode();
        h$ *= 1000003;
        h$ ^= name.hashCode();
        h$ *= 1000003;
        h$ ^= (onFinishJob == null) ? 0 : onFinishJob.hashCode();
        h$ *= 1000003;
        h$ ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
        h$ *= 1000003;
        h$ ^= rootCollectionStep.hashCode();
        h$ *= 1000003;
        h$ ^= triggers.hashCode();
        h$ *= 1000003;
        h$ ^= validations.hashCode();
        return h$;
    }

    /**
     * A mutable holder whose setters return this, so calls can be chained. The required values are
     * checked for null once when set and again as a group in autoBuild.
     */
    static final class Builder extends Stepper.Builder {
        private String entityName;
        private String name;
        private IModelJob onFinishJob;
        private String iconUrl;
        private CollectionStep rootCollectionStep;
        private ImmutableList<StepperProcedureTrigger> triggers;
        private ImmutableList<StepperFinishValidation> validations;
        Builder() {
        }

        @Override
        Stepper.Builder entityName(String entityName) {
            if (entityName == null) {
                throw new NullPointerException("Null entityName");
            }
            this.entityName = entityName;
            return this;
        }

        @Override
        Stepper.Builder name(String name) {
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }

        @Override
        public Stepper.Builder onFinishJob( IModelJob onFinishJob) {
            this.onFinishJob = onFinishJob;
            return this;
        }

        @Override
        public Stepper.Builder iconUrl( String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        @Override
        public Stepper.Builder rootCollectionStep(CollectionStep rootCollectionStep) {
            if (rootCollectionStep == null) {
                throw new NullPointerException("Null rootCollectionStep");
            }
            this.rootCollectionStep = rootCollectionStep;
            return this;
        }

        @Override
        public Stepper.Builder triggers(ImmutableList<StepperProcedureTrigger> triggers) {
            if (triggers == null) {
                throw new NullPointerException("Null triggers");
            }
            this.triggers = triggers;
            return this;
        }

        @Override
        public Stepper.Builder validations(ImmutableList<StepperFinishValidation> validations) {
            if (validations == null) {
                throw new NullPointerException("Null validations");
            }
            this.validations = validations;
            return this;
        }

        /**
         * Collects the name of every unset required value before it fails, so a single exception
         * lists them all. For example, if only name and triggers were never set, the message reads
         * "Missing required properties: name triggers". The optional onFinishJob and iconUrl are
         * not checked.
         */
        @Override
        Stepper autoBuild() {
            String missing = "";
            if (this.entityName == null) {
                missing += " entityName";
            }
            if (this.name == null) {
                missing += " name";
            }
            if (this.rootCollectionStep == null) {
                missing += " rootCollectionStep";
            }
            if (this.triggers == null) {
                missing += " triggers";
            }
            if (this.validations == null) {
                missing += " validations";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_Stepper(
                    this.entityName,
                    this.name,
                    this.onFinishJob,
                    this.iconUrl,
                    this.rootCollectionStep,
                    this.triggers,
                    this.validations);
        }
    }

}
