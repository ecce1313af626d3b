/*
 * Extends the generic stepper instance repository with methods typed to legacy workflow stepper
 * instances, taking the task definition as an explicit argument.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;

public interface LegacyWorkflowStepperInstanceRepository extends StepperInstanceRepository {

	LegacyWorkflowStepperInstance createStepperInstance(
			DataLocationName dataLocationName,
			ApplicationName applicationName,
			LoadId loadId,
			LegacyWorkflowTaskDefinition taskDefinition,
			StepperStartConfig startConfig);

	/**
	 * Retrieval also needs the task definition from the caller, since a
	 * LegacyWorkflowStepperInstance cannot be built without a non-null one.
	 */
	LegacyWorkflowStepperInstance retrieveStepperInstance(StepperInstanceId stepperInstanceId, LegacyWorkflowTaskDefinition taskDefinition);

}
