package com.drarara.mdm.runtime.model.logical;

/**
 * Five stepper lifecycle events that a StepperProcedureTrigger can bind to.
 */
public enum StepperTriggerType {
    ON_STEPPER_CLOSE_DISCARD,
    ON_STEPPER_CLOSE_SAVED,
    ON_STEPPER_FINISH_POST_VALID,
    ON_STEPPER_FINISH_PRE_VALID,
    ON_STEPPER_START
}
