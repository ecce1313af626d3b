/*
 * Adds two transition-aware finishing steps to the generic stepper processor for legacy workflow
 * stepper instances, both given optional form changes and the transition name.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;

import java.util.Optional;

public interface LegacyWorkflowStepperProcessor extends StepperProcessor<LegacyWorkflowStepperInstance> {

	StepperValidationReport preFinish(LegacyWorkflowStepperInstance stepperInstance, Optional<AuthoringFormChangedData> formChangedData, LegacyWorkflowTransitionName transitionName);

	/**
	 * Unlike preFinish, which returns a validation report, finish returns nothing, takes a flag
	 * for reviewed pending validations and may throw BlockingValidationException.
	 */
	void finish(LegacyWorkflowStepperInstance stepperInstance, Optional<AuthoringFormChangedData> formChangedData, LegacyWorkflowTransitionName transitionName, boolean pendingValidationReviewed) throws BlockingValidationException;

}
