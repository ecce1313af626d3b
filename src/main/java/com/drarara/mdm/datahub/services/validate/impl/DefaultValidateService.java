/*
 * Runs validations on an entity of a data location. It takes the validations the entity declares
 * in the data location's logical model, picks the ones to run from the Validations argument, and
 * hands each one to the SingleValidationService registered for its constraint type. The record
 * path, for external or authoring data, merges the executed validations and errors that each
 * service reports. The data-map path accepts only constraint types eligible for data-map
 * validation and records which validations failed. Both paths pass the current user's name from
 * the security context.
 */
package com.drarara.mdm.datahub.services.validate.impl;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.datahub.services.validate.ValidateService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.google.common.collect.ImmutableSet;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the validations of an entity of a data location, each through the validation service of its
 * constraint type, on the loaded records (external or authoring data) or on one record given as a
 * data map. The known validations are those that the entity of the deployed model declares.
 */
public class DefaultValidateService implements ValidateService {

	private final DataLocationLogicalModelProvider logicalModelProvider;

	/**
	 * Holds at most one service for each constraint type.
	 */
	private final Map<ValidationId.ConstraintType, SingleValidationService> services = new EnumMap<>(ValidationId.ConstraintType.class);

	public DefaultValidateService(DataLocationLogicalModelProvider logicalModelProvider, List<SingleValidationService> services) {
		this.logicalModelProvider = logicalModelProvider;
		// If two services report the same constraint type, the later one in the list replaces the
		// earlier.
		for (SingleValidationService service : services) {
			this.services.put(service.validatedConstraintType(), service);
		}
	}

	@Override
	public MultiRecordsValidationResult validateExternalData(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Validations validations) {
		// Both record entry points share validateRecords and differ only in the source data type.
		// That type also picks which job flag selects validations when no explicit set is given.
		return validateRecords(dataLocationName, loadId, entityName, queryCondition, validations, SourceDataType.EXTERNAL_DATA);
	}

	@Override
	public MultiRecordsValidationResult validateAuthoringData(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Validations validations) {
		return validateRecords(dataLocationName, loadId, entityName, queryCondition, validations, SourceDataType.AUTHORING_DATA);
	}

	@Override
	public DataMapValidationResult validateDataMap(DataLocationName dataLocationName, EntityName entityName, SourceDataType sourceDataType,
			Validations validations, DataMap dataMap) {
		final List<ValidationId.ConstraintType> eligible = ValidateService.eligibleConstraintTypesForDataMapValidation();
		final Set<ValidationId> toRun = resolve(dataLocationName, entityName, validations, sourceDataType);
		// An explicit set keeps its ineligible ids so that the loop below rejects them. Otherwise
		// ineligible validations are silently dropped.
		if (!(validations instanceof Validations.ValidationSet)) {
			toRun.removeIf(id -> !eligible.contains(id.constraintType()));
		}
		final Set<ValidationId> failed = new LinkedHashSet<>();
		// toRun keeps insertion order, so services for earlier ids have already run when an
		// ineligible id throws.
		for (ValidationId id : toRun) {
			if (!eligible.contains(id.constraintType())) {
				throw new IllegalArgumentException("Validation " + id + " cannot validate a data map");
			}
			// A false result from the service marks the validation as failed.
			if (!service(id).validate(dataLocationName, entityName, sourceDataType, id, dataMap, SecurityContextHolder.getUserName())) {
				failed.add(id);
			}
		}
		// The result holds every validation that ran, with the failed ones as a subset.
		return new DataMapValidationResult(ImmutableSet.copyOf(toRun), ImmutableSet.copyOf(failed));
	}

	private MultiRecordsValidationResult validateRecords(DataLocationName dataLocationName, LoadId loadId, EntityName entityName,
			QueryCondition queryCondition, Validations validations, SourceDataType sourceDataType) {
		// A null query condition passes a null filter to each service.
		final FilterCondition recordsCondition = queryCondition == null ? null : queryCondition.toFilterCondition();
		final Set<ValidationId> executed = new LinkedHashSet<>();
		final Set<ValidationError> errors = new LinkedHashSet<>();
		// executed gathers what each service reports, not the resolved ids. The LinkedHashSet
		// merges duplicates across services.
		for (ValidationId id : resolve(dataLocationName, entityName, validations, sourceDataType)) {
			final MultiRecordsValidationResult result = service(id).validate(dataLocationName, entityName, loadId, id, sourceDataType,
					recordsCondition, SecurityContextHolder.getUserName());
			executed.addAll(result.getExecutedValidations());
			errors.addAll(result.getErrors());
		}
		return new MultiRecordsValidationResult(executed, errors);
	}

	/** The validations to run, among the entity's: all, those of the jobs on that data, or the given ones. */
	private Set<ValidationId> resolve(DataLocationName dataLocationName, EntityName entityName, Validations validations,
			SourceDataType sourceDataType) {
		// Kept in the model's declaration order. If an id repeats, the later validation replaces
		// the earlier one.
		final Map<ValidationId, IDTDataValidation> known = new LinkedHashMap<>();
		for (IDTDataValidation validation : logicalModelProvider.getLogicalModel(dataLocationName).getEntity(entityName).getValidations()) {
			known.put(validation.getValidationId(), validation);
		}
		final Set<ValidationId> toRun = new LinkedHashSet<>();
		// For example, known {A, B} with a given set {A, C} throws with unknown {C}, and nothing
		// runs.
		if (validations instanceof Validations.ValidationSet) {
			final Set<ValidationId> unknown = new LinkedHashSet<>(((Validations.ValidationSet) validations).getValidations());
			unknown.removeAll(known.keySet());
			if (!unknown.isEmpty()) {
				throw new UnknownValidationsException(unknown, known.keySet());
			}
			toRun.addAll(((Validations.ValidationSet) validations).getValidations());
		} else {
			// Validations.All is matched by identity and selects every known validation. Any other
			// value selects by job flags. EXTERNAL_DATA uses the external flag, and every other
			// source type uses the authoring flag.
			known.forEach((id, validation) -> {
				final IDTDataValidation.IntegrationJobValidationConfig job = validation.getIntegrationJobConfig();
				if (validations == Validations.All.INSTANCE || (sourceDataType == SourceDataType.EXTERNAL_DATA
						? job.isExecutedOnSourceExternalData() : job.isExecutedOnSourceAuthoringData())) {
					toRun.add(id);
				}
			});
		}
		// A new mutable set is returned, which validateDataMap relies on when it calls removeIf.
		return toRun;
	}

	private SingleValidationService service(ValidationId id) {
		final SingleValidationService service = services.get(id.constraintType());
		// A constraint type with no registered service throws IllegalArgumentException.
		if (service == null) {
			throw new IllegalArgumentException("No validation service for " + id);
		}
		return service;
	}
}
