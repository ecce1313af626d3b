package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;

import java.util.Optional;

/**
 * Resolves the parent record of the records listed by a collection step (the record authored on
 * the step's level, or the stepper's own parent record on the root level), and the values that
 * attach a child record to it.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface StepperParentRecordHandleService {

	/**
	 * @return the parent of the step's records, empty when they have none (root level of a stepper
	 *         started without a parent record)
	 */
	Optional<ParentRecordHandle> getParentRecordHandle(StepperInstanceCollectionStep step);

	/**
	 * @return the one-to-many reference expression of the parent handle, rewritten for the working
	 *         view type of the step's stepper instance
	 */
	String getOneToManyExpressionToWorkingViewType(StepperInstanceCollectionStep step, ParentRecordHandle parentHandle);

	/**
	 * @return the foreign attribute values that attach a new child of the step to its parent record
	 *         (empty when there is no parent)
	 */
	DataMap getParentForeignExpressionValues(StepperInstanceCollectionStep step);

	/**
	 * @return the foreign id of the step's parent record, empty when there is no parent
	 */
	Optional<DataMap> getParentForeignId(StepperInstanceCollectionStep step);

	/**
	 * @return the handle, with its data access context set to the view type the stepper authors
	 *         for this record type
	 */
	ParentRecordHandle adaptToStepperDataAccessContext(AuthoredRecordType authoredRecordType, ParentRecordHandle parentRecordHandle);
}
