package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Collection;
import java.util.List;

/**
 * A stepper step. Names must be unique across a stepper's whole step tree.
 */
public interface StepperStep {

    String getName();

    MessageKey getLabelKey();

    MessageKey getDescriptionKey();

    /**
     * @return true if the stepper level can be finished from this step.
     */
    boolean isCanFinishStepperLevel();

    boolean isEnabledOnCreate();

    boolean isEnabledOnEdit();

    Collection<Validation> getTransitionValidations();

    List<StepTrigger> getTriggers();
}
