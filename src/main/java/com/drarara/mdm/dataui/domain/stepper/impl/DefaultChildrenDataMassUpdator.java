/*
 * Both operations resolve the step definition from the stepper instance by step name.
 * getMassUpdatableRecordSetInfo reads every field expression of the mass update form for the
 * selection in one query, then sorts each field into agreeing values or multi-valued names.
 * massUpdate sends the same form data to StepperDataService.putData once per selected record,
 * counting successes and collecting one error per failed record. Neither operation keeps state
 * between calls.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.MassUpdatableRecordSetInfo;
import com.drarara.mdm.dataui.domain.stepper.MassUpdateResult;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * Mass update of the records selected in a collection step, with the step's mass update form: the
 * values the selected records share are offered on the form, and the form's data is written into
 * each record, as the stepper writes a record (with the user's authorizations). A record that
 * cannot be written is reported in the result and the others are still updated.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultChildrenDataMassUpdator implements ChildrenDataMassUpdator {

	/**
	 * Writes each record in massUpdate.
	 */
	private final StepperDataService stepperDataService;
	/**
	 * Reads the selected records' current values in getMassUpdatableRecordSetInfo.
	 */
	private final DataQueryService dataQueryService;
	/**
	 * Supplies the find-by-IDs filter for that read.
	 */
	private final DataModelService dataModelService;

	public DefaultChildrenDataMassUpdator(StepperDataService stepperDataService, DataQueryService dataQueryService,
			DataModelService dataModelService) {
		this.stepperDataService = Preconditions.checkNotNull(stepperDataService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
	}

	@Override
	public MassUpdatableRecordSetInfo getMassUpdatableRecordSetInfo(StepperInstanceCollectionStep collectionStep,
			ImmutableSet<RecordID> recordSelection) {
		// Throws ClassCastException when the named step is not a collection step, and
		// NullPointerException when no step has that name.
		final CollectionStep stepDefinition = stepDefinition(collectionStep);
		final AuthoringForm form = stepDefinition.getMassUpdateForm();
		// Maps each form field name to its select expressions; a field can have several
		// expressions.
		final Map<String, ExpressionSet> fieldExpressions = new HashMap<>();
		for (final String fieldName : form.getFormFieldNames()) {
			fieldExpressions.put(fieldName, SelectExpressionUtils.selectExpressionsFrom(form.getFormField(fieldName)));
		}
		final QueryContext context = queryContext(collectionStep, stepDefinition);
		// Runs one query with no sort, offset 0 and the selection size as limit, so every selected
		// row fits. IDs that match no record simply return fewer rows; with 3 selected and 2
		// found, recordCount is 2.
		final List<DataRow> rows = dataQueryService.queryForList(context, ExpressionSet.fromSets(fieldExpressions.values()),
				dataModelService.forFilterCondition().getFindByIdsFilterCondition(recordSelection, context.getDataAccessContext()),
				SortCriteria.EMPTY_SORT_CRITERIA, 0, recordSelection.size());
		final Map<String, Object> singleValues = new HashMap<>();
		final Set<String> multiValuedFieldNames = new HashSet<>();
		// For each expression, the distinct values across rows are collected, with null wrapped as
		// an empty Optional. Rows holding "A" and "A" give one value and "A" is offered; rows
		// holding "A" and null give two, so the field is multi-valued.
		fieldExpressions.forEach((fieldName, expressions) -> {
			for (final String expression : expressions) {
				final Set<Object> values = new HashSet<>();
				rows.forEach(row -> values.add(Optional.ofNullable(row.dataMap().get(expression))));
				// A single disagreeing expression marks the whole field as multi-valued, but its
				// other expressions that agree are still put in singleValues.
				if (values.size() > 1) {
					multiValuedFieldNames.add(fieldName);
				} else if (!rows.isEmpty()) {
					// The first row's value stands for all the rows, since they share it.
					singleValues.put(expression, rows.get(0).dataMap().get(expression));
				}
			}
		});
		// No LOB fields are reported, and the writable fields are the keys of the form's field
		// metadata.
		return MassUpdatableRecordSetInfo.builder()
				.recordCount(rows.size())
				.singleValuedData(DataMap.create(singleValues))
				.multiValuedFieldNames(multiValuedFieldNames)
				.lobFieldNames(ImmutableSet.of())
				.massUpdateForm(form)
				.writableFields(form.getFieldMetadata().keySet())
				.build();
	}

	@Override
	public MassUpdateResult massUpdate(DisplayCardValueSource displayCardValueSource, StepperInstanceCollectionStep collectionStep,
			ImmutableSet<RecordID> recordSelection, DataMap formData) {
		final StepperInstance stepperInstance = collectionStep.getLevel().getStepperInstance();
		final CollectionStep stepDefinition = stepDefinition(collectionStep);
		final ImmutableList.Builder<MassUpdateResult.Error> errors = ImmutableList.builder();
		// updated counts successful writes; lineNumber is the 1-based position in the
		// ImmutableSet's iteration order, which is its insertion order.
		int updated = 0;
		int lineNumber = 0;
		for (final RecordID recordId : recordSelection) {
			lineNumber++;
			try {
				// Each record receives a fresh AuthoringFormChangedData holding the same form
				// data, written to the step's collection entity under that record's ID.
				stepperDataService.putData(stepperInstance, AuthoringFormChangedData.create(formData), Optional.of(recordId),
						stepDefinition.getCollectionEntityName());
				updated++;
			} catch (RuntimeException e) {
				errors.add(MassUpdateResult.Error.unexpectedError(lineNumber, recordId).withRecordDisplayCard(displayCardValueSource, DataMap.create(recordId.asMap())));
			}
		}
		final ImmutableList<MassUpdateResult.Error> rejected = errors.build();
		// The rejected count is the size of the error list. For example, 5 records with 1 failure
		// give 4 updated and 1 rejected.
		return MassUpdateResult.builder().nbRowsUpdated(updated).nbRowsRejected(rejected.size()).errors(rejected).build();
	}

	private static CollectionStep stepDefinition(StepperInstanceCollectionStep collectionStep) {
		// Found through the step's level and its stepper instance's definition.
		return (CollectionStep) Objects.requireNonNull(collectionStep.getLevel().getStepperInstance().getStepperDefinition()
				.findStep(collectionStep.getName()));
	}

	private static QueryContext queryContext(StepperInstanceCollectionStep collectionStep, CollectionStep stepDefinition) {
		final StepperInstance stepperInstance = collectionStep.getLevel().getStepperInstance();
		// Reads through the stepper's data location, the step's collection entity and the working
		// view, under the stepper's load ID.
		return QueryContext.create(DataAccessContext.getContext(stepperInstance.getDataLocationName(), stepDefinition.getCollectionEntityName(),
				stepperInstance.getWorkingViewType()), stepperInstance.getLoadId());
	}
}
