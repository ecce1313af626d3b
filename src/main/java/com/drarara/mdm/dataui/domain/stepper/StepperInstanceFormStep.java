package com.drarara.mdm.dataui.domain.stepper;

/**
 * A form step: the level's authored record is edited in a form.
 */
public class StepperInstanceFormStep extends StepperInstanceStep {

    public StepperInstanceFormStep(String name, StepperInstanceLevel level) {
        super(name, level);
    }
}
