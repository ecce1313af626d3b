package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;

import java.util.Optional;

/**
 * Checks the user's privileges on the data authored in a stepper.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface StepperDataAuthorizationService {

	/**
	 * Checks, when leaving the current step, that the user may write the changed data of the
	 * current level's record.
	 *
	 * @param changedData the data changed on the step, if any
	 * @param leavingLevel true when the step exit also closes (finishes) the level
	 * @throws BlockingValidationException reporting, as validation issues, the data the user is not
	 *             allowed to write
	 */
	void checkStepExitAuthorizations(StepperInstance stepperInstance, Optional<DataMap> changedData, boolean leavingLevel)
			throws BlockingValidationException;
}
