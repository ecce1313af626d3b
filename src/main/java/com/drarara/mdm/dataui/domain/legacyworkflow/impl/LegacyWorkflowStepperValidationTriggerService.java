package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;

/**
 * Runs the triggers and validations a legacy workflow task declares around its stepper: on start,
 * on save, and around the finish through a given transition.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface LegacyWorkflowStepperValidationTriggerService {

	void onStepperStartExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance);

	void onStepperCloseSaveExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance);

	void onStepperFinishPreValidationExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName);

	/**
	 * @return the issues of the validations run when finishing through the transition
	 */
	StepperValidationReport onStepperFinishValidate(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName);

	void onStepperFinishPostValidationExecuteTrigger(LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowTransitionName transitionName);
}
