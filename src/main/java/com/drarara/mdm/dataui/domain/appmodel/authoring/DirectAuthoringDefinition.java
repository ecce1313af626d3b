/*
 * Abstract value type for direct authoring: a stepper definition, finish validations, stepper
 * triggers and an integration job name. Its name and label key are read from the stepper
 * definition. Callers get instances through builder() or toBuilder(), whose nested Builder is
 * implemented by AutoValue_DirectAuthoringDefinition.Builder.
 */
package com.drarara.mdm.dataui.domain.appmodel.authoring;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;

import java.util.List;

@AutoValue
public abstract class DirectAuthoringDefinition {

    public abstract StepperDefinition stepperDefinition();

    public abstract ImmutableList<Validation> finishValidations();

    public abstract ImmutableList<StepperTrigger> stepperTriggers();

    public abstract IntegrationJobName integrationJobName();

    /**
     * Not stored; it always reflects the current stepperDefinition value.
     */
    public String name() {
        return stepperDefinition().getStepperName();
    }

    public MessageKey labelKey() {
        return stepperDefinition().getStepperLabelKey();
    }

    /**
     * Presets both lists to empty, so callers only need stepperDefinition and integrationJobName
     * before build(); setting a list later replaces the empty default.
     */
    public static Builder builder() {
        return new AutoValue_DirectAuthoringDefinition.Builder()
                .finishValidations(ImmutableList.of())
                .stepperTriggers(ImmutableList.of());
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder stepperDefinition(StepperDefinition value);
        public abstract Builder finishValidations(List<Validation> value);
        public abstract Builder stepperTriggers(List<StepperTrigger> value);
        public abstract Builder integrationJobName(IntegrationJobName value);

        public abstract DirectAuthoringDefinition build();
    }

}
