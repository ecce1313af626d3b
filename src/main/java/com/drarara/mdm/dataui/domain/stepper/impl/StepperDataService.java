package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.StepData;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;

import java.util.List;
import java.util.Optional;

/**
 * Reads and writes the data authored in a stepper instance (checkout into the load, persist,
 * removal, current step data and the children listed by a collection step).
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface StepperDataService {

	/**
	 * Checks out the given root records and their children along the root step's levels.
	 *
	 * @return the ids of the checked out root records
	 */
	List<RecordID> checkoutRootDataRecursively(StepperInstance stepperInstance, List<RecordID> rootIds, DataAccessViewType viewType);

	/**
	 * Checks out the given records, children of the current collection step, and their own children.
	 */
	List<RecordID> checkoutDataRecursively(StepperInstance stepperInstance, List<RecordID> rootIds, DataAccessViewType viewType);

	List<RecordID> checkoutData(StepperInstance stepperInstance, List<RecordID> rootIds, EntityName entityName, DataAccessViewType viewType);

	/**
	 * Persists the authored data, with the user's authorizations checked.
	 *
	 * @return the id of the persisted record
	 */
	RecordID putData(StepperInstance stepperInstance, AuthoringFormChangedData authoredData, Optional<RecordID> currentStepRecordID,
			EntityName entityName);

	/**
	 * Same as {@link #putData} without the authorization checks (already made by the caller).
	 */
	RecordID putDataUnsecured(StepperInstance stepperInstance, AuthoringFormChangedData authoredData, Optional<RecordID> currentStepRecordID,
			EntityName entityName);

	void removeRootDataRecursively(StepperInstance stepperInstance, RecordID rootRecordId);

	void removeDataRecursively(StepperInstance stepperInstance, RecordID rootRecordId);

	StepData getCurrentStepData(StepperInstance stepperInstance);

	AuthoringFormChangedData reevaluateData(StepperInstance stepperInstance, AuthoringFormChangedData changedData);

	List<RecordID> getCurrentStepChildrenRecordIds(StepperInstance stepperInstance, boolean ordered);

	DataPage<DataRow> getCurrentStepChildrenData(StepperInstance stepperInstance, long startIndex, int size);

	Optional<DataRow> getCurrentStepChildDataWithImplicitCheckout(StepperInstance stepperInstance, RecordID recordId,
			DataAccessViewType checkoutViewType, ExpressionSet expressions);

	RecordID importCurrentStepChildData(StepperInstance stepperInstance, Optional<RecordID> recordIDOptional, DataMap dataMap, boolean override);
}
