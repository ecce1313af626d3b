/*
 * Adds direct authoring operations to the generic stepper instance repository. It creates an
 * instance from the start parameters, looks one up by load id, and submits or cancels a given
 * instance.
 */
package com.drarara.mdm.dataui.domain.authoring;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;

@ParametersAndReturnValuesAreNonnullByDefault
public interface DirectAuthoringStepperInstanceRepository extends StepperInstanceRepository {


	DirectAuthoringInstance createDirectAuthoringInstance(String principal, DataLocationName dataLocationName,
			ApplicationName applicationName, DirectAuthoringDefinition definition, StepperStartConfig startConfig, boolean waitDialogEnabled);
	
	/**
	 * The lookup key is the LoadId, which is also the sole value DirectAuthoringInstance uses for
	 * equals and hashCode.
	 */
	DirectAuthoringInstance getDirectAuthoringInstance(LoadId loadId);
	void submitDirectAuthoringInstance(DirectAuthoringInstance stepperInstance);
	void cancelDirectAuthoringInstance(DirectAuthoringInstance stepperInstance);
	

}
