/*
 * Contract for a trigger fired on a step event, uniquely named by the parent's unique name, a dot
 * and the trigger name.
 */
package com.drarara.mdm.runtime.model.logical;

public interface AbstractStepTrigger extends IUniquelyNamed{

	public String getName();

	public String getParentUniqueName();

	public StepTriggerType getEvent();

	@Override
	default String getUniqueName() {
		return getParentUniqueName() + "." + getName();
	}
}
