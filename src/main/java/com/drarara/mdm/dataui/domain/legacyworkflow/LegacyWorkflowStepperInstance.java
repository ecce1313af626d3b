/*
 * Binds a stepper instance to the workflow task definition it runs for. The constructor rejects
 * null arguments, derives the stepper definition from the task definition and hands everything to
 * the base class. It then keeps the task definition so callers can get it back.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperInstance;

import java.util.Optional;

@ParametersAndReturnValuesAreNonnullByDefault
public class LegacyWorkflowStepperInstance extends AbstractStepperInstance {

	/**
	 * Source of the stepper definition given to the base class.
	 */
	private final LegacyWorkflowTaskDefinition taskDefinition;

	public LegacyWorkflowStepperInstance(
			final StepperInstanceId stepperId,
			final LoadId loadId,
			final ApplicationName applicationName,
			final DataLocationName dataLocationName,
			final LegacyWorkflowTaskDefinition taskDefinition,
			final StepperStartMode startMode,
			final Optional<StepperRootActionSet> startRootActions) {
		// checkNotNull returns its argument, so each check runs before the super call and a null
		// argument throws NullPointerException. An empty Optional for the start root actions still
		// passes.
		super(
				Preconditions.checkNotNull(stepperId),
				Preconditions.checkNotNull(loadId),
				Preconditions.checkNotNull(applicationName),
				Preconditions.checkNotNull(dataLocationName),
				Preconditions.checkNotNull(taskDefinition).stepperDefinition(),
				Preconditions.checkNotNull(startMode),
				Preconditions.checkNotNull(startRootActions));
		this.taskDefinition = taskDefinition;
	}

	public LegacyWorkflowTaskDefinition getTaskDefinition() {
		return this.taskDefinition;
	}

}
