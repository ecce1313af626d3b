package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.MassUpdatableRecordSetInfo;
import com.drarara.mdm.dataui.domain.stepper.MassUpdateResult;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

/**
 * Mass update of the records selected in a collection step.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface ChildrenDataMassUpdator {

	/**
	 * Tells which of the selected records of the step can be updated.
	 */
	MassUpdatableRecordSetInfo getMassUpdatableRecordSetInfo(StepperInstanceCollectionStep collectionStep, ImmutableSet<RecordID> recordSelection);

	/**
	 * Writes the form data into every selected record of the step.
	 *
	 * @param displayCardValueSource display card naming the records in the result's errors
	 */
	MassUpdateResult massUpdate(DisplayCardValueSource displayCardValueSource, StepperInstanceCollectionStep collectionStep,
			ImmutableSet<RecordID> recordSelection, DataMap formData);
}
