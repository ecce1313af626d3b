/*
 * Contract for validations run before a record is saved, either on an unsaved data map or on a
 * record id already in the hub. Both return the form validations that ran. The persist mode tells
 * whether the save creates or updates the record.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.List;

@ParametersAndReturnValuesAreNonnullByDefault
public interface PrePersistValidationService {

	public static enum PersistMode {
		CREATE, UPDATE;

		/**
		 * EDIT maps to UPDATE. The switch expression has no default branch, so a new
		 * StepperLevelStartMode constant stops this from compiling until it gets a case.
		 */
		public static PersistMode forStepperLevelStartMode(StepperLevelStartMode startMode) {
			return switch (startMode) {
			case EDIT -> UPDATE;
			case CREATE -> CREATE;
			};
		}

	}

	public List<FormReevaluationResult.ExecutedFormValidation> validate(PersistMode persistMode,
			QueryContext queryContext, DataMap dataMap);

	public List<FormReevaluationResult.ExecutedFormValidation> validateRecordIdInHub(PersistMode persistMode,
			QueryContext queryContext, RecordID recordId);

	public String getPrePersistValidationErrorPrimaryText(DataLocationName dataLocationName);

}
