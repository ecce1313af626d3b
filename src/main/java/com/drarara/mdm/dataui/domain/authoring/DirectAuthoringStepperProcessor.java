/*
 * Adds a two-phase finish to the generic stepper processor for direct authoring instances.
 * preFinish returns a validation report, and finish can refuse with BlockingValidationException.
 */
package com.drarara.mdm.dataui.domain.authoring;

import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;

import java.util.Optional;

public interface DirectAuthoringStepperProcessor extends StepperProcessor<DirectAuthoringInstance>  {

	/**
	 * Takes the same optional changed form data that finish accepts.
	 */
	StepperValidationReport preFinish(DirectAuthoringInstance stepperInstance, Optional<AuthoringFormChangedData> formChangedData);
	
	void finish(DirectAuthoringInstance stepperInstance, Optional<AuthoringFormChangedData> formChangedData) throws BlockingValidationException;
	
}
