/*
 * Contract for a validator of one constraint type, offering a set-based check that reports each
 * failing stored record and a single-record check over a key-value map that returns pass or fail.
 */
package com.drarara.mdm.datahub.services.validate.impl;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.services.validate.ValidateService;

public interface SingleValidationService {
	/**
	 * SqlBasedValidationService rejects any ValidationId whose constraint type differs from the
	 * value returned here.
	 */
	ValidationId.ConstraintType validatedConstraintType();

	/**
	 * Checks the entity's records within a load, optionally narrowed by recordsCondition, and
	 * returns every failing record as one result for the constraint.
	 */
	ValidateService.MultiRecordsValidationResult validate(DataLocationName container, EntityName entityName,
			LoadId loadId, ValidationId constraintId, SourceDataType sourceDataType,
			FilterCondition recordsCondition, String runtimeUser);

	/**
	 * Validate the following record represented as key-value pairs and return
	 * whether its valid.
	 */
	boolean validate(DataLocationName dataLocationName, EntityName entityName, SourceDataType sourceDataType,
			ValidationId validation, DataMap dataMap, String username);
}
