/*
 * Declares the operations run on a stepper instance, each taking that instance as its first
 * argument. The step moves (next, previous, selected step, another record, next record, closing a
 * sub-level) and save receive the form's changed data as an Optional, and they are the only
 * methods here that declare BlockingValidationException. The other methods either read the current
 * step's data or act on a list of record IDs of that step.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;

import java.util.List;
import java.util.Optional;

/**
 * Drives a stepper instance through its levels and steps. Every action has a can* companion
 * (same name, "can" prefix, one stepper instance parameter) that tells whether the action is
 * allowed on the current step; the processors look the companion up by name before acting.
 * Finishing is declared by each kind of processor, as its finish signature differs.
 *
 * @param <T> stepper instance manipulated by this processor
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface StepperProcessor<T extends StepperInstance> {

	/**
	 * Takes a config built by StepperStartConfig, whose start mode picks single create, edit, copy
	 * or multi-record, and returns an instance of the same type.
	 */
	T startStepper(T stepperInstance, StepperStartConfig config);

	boolean canStartSubCreate(T stepperInstance);

	void startSubCreate(T stepperInstance);

	boolean canStartSubEdit(T stepperInstance);

	/**
	 * The selection is a list of record IDs of the current step; startSubCopy,
	 * deleteCurrentStepChildrenData and remove take their selection the same way.
	 */
	void startSubEdit(T stepperInstance, List<RecordID> editSelection);

	boolean canStartSubCopy(T stepperInstance);

	void startSubCopy(T stepperInstance, List<RecordID> copySelection);

	boolean canDeleteCurrentStepChildrenData(T stepperInstance);

	void deleteCurrentStepChildrenData(T stepperInstance, List<RecordID> deleteSelection);

	/**
	 * Unlike the other checks, this one also takes the record in question; replaceRootRecord then
	 * receives the root record to drop and the one to put in its place.
	 */
	boolean canResolveDuplicate(T stepperInstance, RecordID toResolve);

	void replaceRootRecord(T stepperInstance, RecordID toRemove, RecordID toAdd);

	boolean canRemove(T stepperInstance);

	void remove(T stepperInstance, List<RecordID> editSelection);

	boolean canMoveToNextStep(T stepperInstance);

	/**
	 * The same trio of arguments (instance, optional form data, failOnWarnings flag) recurs on
	 * every step move below, together with the same checked exception.
	 */
	void moveToNextStep(T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings)
			throws BlockingValidationException;

	boolean canMoveToPreviousStep(T stepperInstance);

	void moveToPreviousStep(T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings)
			throws BlockingValidationException;

	boolean canMoveToSelectedStep(T stepperInstance);

	/**
	 * The target step is given by its name, not by position or direction.
	 */
	void moveToSelectedStep(T stepperInstance, String stepName, Optional<AuthoringFormChangedData> formData,
			boolean failOnWarnings) throws BlockingValidationException;

	boolean canAddAnotherRecord(T stepperInstance);

	void addAnotherRecord(T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings)
			throws BlockingValidationException;

	boolean canEditNextRecord(T stepperInstance);

	void editNextRecord(T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings)
			throws BlockingValidationException;

	boolean canCloseSubLevel(T stepperInstance);

	/**
	 * abandonChanges is the only extra flag among the step moves.
	 */
	void closeSubLevel(T stepperInstance, Optional<AuthoringFormChangedData> formData, boolean failOnWarnings,
			boolean abandonChanges) throws BlockingValidationException;

	boolean canSave(T stepperInstance);

	/**
	 * save takes the form data but no failOnWarnings flag, unlike the step moves.
	 */
	void save(T stepperInstance, Optional<AuthoringFormChangedData> formData) throws BlockingValidationException;

	boolean canFinish(T stepperInstance);

	boolean canDiscard(T stepperInstance);

	void discard(T stepperInstance);

	/**
	 * @return true when the current level authors a record (a form step), false on a collection step
	 */
	boolean isAuthoringRecord(T stepperInstance);

	StepData getCurrentStepData(T stepperInstance);

	/**
	 * Pages the current step's child rows, with a long offset and an int row limit.
	 */
	DataPage<DataRow> getCurrentStepChildrenData(T stepperInstance, long offset, int limit);

	Optional<DataRow> getCurrentStepChildData(T stepperInstance, RecordID recordID, DataAccessViewType viewType,
			ExpressionSet expressions);

	List<RecordID> checkoutCurrentStepRecords(T stepperInstance, List<RecordID> recordIds, DataAccessViewType viewType);

	boolean canExportData(T stepperInstance);

	boolean canImportData(T stepperInstance);

	/**
	 * StepperRootActionSet also carries an import mode, the one used for a multi-record stepper's
	 * root records.
	 */
	ImportMode getImportMode(T stepperInstance);

	void importCurrentStepChildData(T stepperInstance, Optional<RecordID> optionalRecordId, DataMap dataMap, boolean override);

	boolean canAddManyToManyChildren(T stepperInstance);

	void addManyToManyChildren(T stepperInstance, List<RecordID> ids);

	boolean canMassUpdateCurrentStepChildrenData(T stepperInstance);

	/**
	 * This is the read side of mass update, paired with the write below. ChildrenDataMassUpdator
	 * declares the same pair for one collection step, taking the selection as an ImmutableSet.
	 */
	MassUpdatableRecordSetInfo getCurrentStepMassUpdatableInfo(T stepperInstance, List<RecordID> recordSelection);

	MassUpdateResult massUpdateCurrentStepChildrenData(T stepperInstance, List<RecordID> recordSelection, DataMap formData);
}
