/*
 * Connects the stepper hooks of legacy workflow tasks to the general stepper trigger service. The
 * finish hooks look up the transition being taken among the outgoing transitions of the stepper's
 * own task definition and pass on its stepper triggers or finish validations. The start and close
 * hooks do nothing.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationTriggerService;

/**
 * A task's triggers and finish validations are those of the transition that finishes it. Transitions
 * may hold no trigger on stepper start or close (see LegacyWorkflowTransitionDefinition), so nothing
 * runs then.
 */
public class DefaultLegacyWorkflowStepperValidationTriggerService implements LegacyWorkflowStepperValidationTriggerService {

	/**
	 * Runs the triggers and validations that each finish hook picks from the transition.
	 */
	private final StepperValidationTriggerService triggerService;

	public DefaultLegacyWorkflowStepperValidationTriggerService(StepperValidationTriggerService triggerService) {
		this.triggerService = checkNotNull(triggerService);
	}

	@Override
	public void onStepperStartExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance) {
		// No transition trigger runs on stepper start.
	}

	@Override
	public void onStepperCloseSaveExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance) {
		// No transition trigger runs on stepper close.
	}

	@Override
	public void onStepperFinishPreValidationExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName) {
		triggerService.onStepperFinishPreValidationExecuteTrigger(stepperInstance, transition(stepperInstance, transitionName).stepperTriggers());
	}

	@Override
	public StepperValidationReport onStepperFinishValidate(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName) {
		// Besides the validations, the report is given the task's name and the transition's name
		// as strings.
		return triggerService.onStepperFinishValidate(stepperInstance, transition(stepperInstance, transitionName).finishValidations(),
				stepperInstance.getTaskDefinition().name().nameString(), transitionName.nameString());
	}

	@Override
	public void onStepperFinishPostValidationExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName) {
		triggerService.onStepperFinishPostValidationExecuteTrigger(stepperInstance, transition(stepperInstance, transitionName).stepperTriggers());
	}

	private static LegacyWorkflowTransitionDefinition transition(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName) {
		// The transition must leave the stepper's task, since only that task's outgoing
		// transitions are searched.
		return stepperInstance.getTaskDefinition().getOutgoingTransition(transitionName);
	}
}
