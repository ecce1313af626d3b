/*
 * Immutable AutoValue trigger that ties a step event to a named enricher. builder() is the entry
 * point from outside the package, because the parent unique name setter is package-private. The
 * prefixed unique name puts "StepEnricherTrigger." before the unique name that AbstractStepTrigger
 * supplies.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

/**
 * Represents an enricher trigger in a step
 */
@AutoValue
public abstract class StepEnricherTrigger implements AbstractStepTrigger, Serializable {

    public static Builder builder(String parentUniqueName,String name){
        return new AutoValue_StepEnricherTrigger.Builder()
                .parentUniqueName(parentUniqueName)
                .name(name);
    }
    StepEnricherTrigger(){}

    /**
     * Required, so build throws if no enricher name was set.
     */
    public abstract String getEnricher();

    @AutoValue.Builder
    public abstract static class  Builder{

        Builder() {}

        public abstract StepEnricherTrigger build();

        abstract Builder parentUniqueName(String parentUniqueName);

        public abstract Builder name(String name);

        public abstract Builder event(StepTriggerType event);

        public abstract Builder enricher(String enricher);

    }

    @Override
    public String getPrefixedUniqueName() {
        return  "StepEnricherTrigger." + getUniqueName();
    }

}
