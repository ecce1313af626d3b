/*
 * Immutable AutoValue stepper step that shows a single authoring form. Common step properties such
 * as name, labels and the enable and finish flags are set through the builder and bound by
 * AutoValue to the StepperStep interface. The authoring form is the only property this class
 * declares.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Collection;
import java.util.List;

@AutoValue
public abstract class FormStep implements StepperStep {

    /**
     * Presets empty validations and triggers; every other property, the booleans included, must be
     * set before build().
     */
    public static Builder builder() {
        return new AutoValue_FormStep.Builder()
                .transitionValidations(ImmutableSet.of())
                .triggers(ImmutableList.of());
    }


    public abstract AuthoringForm getAuthoringForm();

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder name(String name);
        public abstract Builder labelKey(MessageKey labelKey);
        public abstract Builder descriptionKey(MessageKey descriptionKey);
        public abstract Builder enabledOnCreate(boolean enabledOnCreate);
        public abstract Builder enabledOnEdit(boolean enabledOnEdit);
        public abstract Builder canFinishStepperLevel(boolean canFinishStepperLevel) ;
        public abstract Builder authoringForm(AuthoringForm authoringForm);
        public abstract Builder transitionValidations(Collection<Validation> transitionValidations);
        public abstract Builder triggers(List<StepTrigger> triggers);

        public abstract FormStep build();

    }

}
