/*
 * Common contract for step triggers: each exposes the event type that fires it.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

public interface StepTrigger {

    StepTriggerType getEvent();
}
