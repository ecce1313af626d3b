/*
 * Immutable AutoValue model of a stepper: a root collection step holding nested steps, plus
 * stepper-level procedure triggers, finish validations, an optional finish job and an optional
 * icon. It is identified by entity name and stepper name, which also form its unique names. It can
 * find a form step by name anywhere in its step tree.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Represents a stepper.
 */
@AutoValue
public abstract class Stepper implements IUniquelyNamed, Serializable {

    /**
     * getPrefixedUniqueName joins this value to the unique name with a dot.
     */
    public static String  PREFIX = "Stepper";

    @AutoValue.Builder
    public abstract static class  Builder  {

        Builder() {}

        abstract Builder entityName(String name);

        abstract Builder name(String name);

        public abstract Builder onFinishJob(IModelJob jobname);

        public abstract Builder iconUrl(String iconUrl);

        public abstract Builder rootCollectionStep(CollectionStep rootCollectionStep);

        public abstract Builder triggers(ImmutableList<StepperProcedureTrigger> triggers);

        public abstract Builder validations(ImmutableList<StepperFinishValidation> validations);

        /**
         * AutoValue generates this method; it throws IllegalStateException when a required
         * property, such as rootCollectionStep, triggers or validations, is unset, since builder()
         * gives none of them a default.
         */
        abstract Stepper autoBuild();

        public Stepper build() {
            Stepper stepper = autoBuild();
            return stepper;
        }

    }

    public static Builder builder(String entityName, String name){
        return new AutoValue_Stepper.Builder()
                .entityName(entityName)
                .name(name);
    }

    protected Stepper(){}

    public abstract String getEntityName();

    public abstract String getName();

    @Nullable
    public abstract IModelJob getOnFinishJob();

    @Nullable
    public abstract String getIconUrl();

    public abstract CollectionStep getRootCollectionStep();

    public abstract ImmutableList<StepperProcedureTrigger> getTriggers();

    public abstract ImmutableList<StepperFinishValidation> getValidations();

    @Override
    public String getUniqueName() {
        // For entity "Customer" and stepper "Onboard" this gives "Customer.Onboard", and the
        // prefixed form is "Stepper.Customer.Onboard".
        return getEntityName() + "." + getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return  PREFIX + "." + getUniqueName();
    }

    /**
     * Depth-first search in child order: a matching FormStep is returned at once, and a nested
     * CollectionStep is searched fully before later siblings. The first match in that order wins,
     * and null means the subtree has none.
     */
    private FormStep getFormStep(final String stepName, CollectionStep colStep) {
        for (AbstractStep child : colStep.getChildSteps()) {
            if (child instanceof FormStep && child.getName().equals(stepName)) {
                return (FormStep) child;
            }
            if (child instanceof CollectionStep) {
                FormStep formStep = getFormStep(stepName, (CollectionStep) child);
                if (formStep != null) {
                    return formStep;
                }
            }
        }
        return null;
    }

    public FormStep getFormStep(final String stepName) {
        return getFormStep(stepName, getRootCollectionStep());
    }


}
