/*
 * Immutable AutoValue trigger that refers to an enricher by name and fires on the event set
 * through event(), which fills getEvent() from StepTrigger. build() requires both values.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class StepEnricherTrigger implements StepTrigger {

    public static Builder builder() {
        return new AutoValue_StepEnricherTrigger.Builder();
    }

    /* package protected */ StepEnricherTrigger() {
    }

    public abstract String getEnricher();

    @AutoValue.Builder
    public abstract static class Builder {

        /* package protected */ Builder() {
        }

        public abstract StepEnricherTrigger build();

        public abstract Builder event(StepTriggerType triggerType);

        public abstract Builder enricher(String enricher);
    }
}
