/*
 * Stepper instance type for dups management that adds no state or behaviour of its own; it only
 * checks that every constructor argument is non-null and hands them all to the shared abstract
 * stepper instance.
 */
package com.drarara.mdm.dataui.domain.dups;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperInstance;

import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
public class DupsStepperInstance extends AbstractStepperInstance {

	public DupsStepperInstance(StepperInstanceId stepperId, LoadId loadId, ApplicationName applicationName,
			DataLocationName dataLocationName, StepperDefinition stepperDefinition, StepperStartMode stepperStartMode,
			Optional<StepperRootActionSet> navigationRootActionSet) {
		// Each argument, including the Optional holding the navigation root action set, goes
		// through checkNotNull before the superclass constructor runs, so a null fails with a
		// NullPointerException while an empty Optional is accepted.
		super(checkNotNull(stepperId), checkNotNull(loadId), checkNotNull(applicationName),
				checkNotNull(dataLocationName), checkNotNull(stepperDefinition), checkNotNull(stepperStartMode),
				checkNotNull(navigationRootActionSet));
	}

}
