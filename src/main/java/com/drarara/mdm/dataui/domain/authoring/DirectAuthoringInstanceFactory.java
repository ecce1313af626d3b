/*
 * Factory contract that builds a DirectAuthoringInstance from a principal, data location,
 * application, direct authoring definition, stepper start configuration and wait-dialog flag.
 */
package com.drarara.mdm.dataui.domain.authoring;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;

public interface DirectAuthoringInstanceFactory {

	DirectAuthoringInstance createDirectAuthoringInstance(String principal, 
			DataLocationName dataLocationName, ApplicationName applicationName, 
			DirectAuthoringDefinition definition,
			StepperStartConfig startConfig, boolean waitDialogEnabled);
	
}
