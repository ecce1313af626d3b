/*
 * Stepper processor contract specialised to dups stepper instances, adding a validation pass that
 * yields a report and a finish step, both taking optional authoring form changes.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;

import java.util.Optional;

public interface DupsStepperProcessor extends StepperProcessor<DupsStepperInstance> {

	StepperValidationReport preFinish(DupsStepperInstance instance,
			Optional<AuthoringFormChangedData> authoringFormChangedData);

	/**
	 * Finishing may fail with a BlockingValidationException, as the throws clause declares.
	 */
	void finish(DupsStepperInstance instance, Optional<AuthoringFormChangedData> authoringFormChangedData)
			throws BlockingValidationException;

}
