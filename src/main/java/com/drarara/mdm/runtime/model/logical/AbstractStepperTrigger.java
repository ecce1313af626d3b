/*
 * Contract for a trigger fired on a stepper event; its unique name is the parent's unique name, a
 * dot and the trigger name, for example "flow.onStart".
 */
package com.drarara.mdm.runtime.model.logical;

public interface AbstractStepperTrigger extends IUniquelyNamed {

    public String getName();

    public String getParentUniqueName();

    public StepperTriggerType getEvent();

    @Override
    default String getUniqueName() {
        return getParentUniqueName() + "." + getName();
    }

}
