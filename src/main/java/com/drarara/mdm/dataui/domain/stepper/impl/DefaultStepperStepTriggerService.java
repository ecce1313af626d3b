/*
 * Runs the stored procedures that a step's definition attaches to each step event, and validates
 * the step on transition. Every event method passes the step, its event type and a record id to
 * execute. execute picks the step's procedure triggers for that event, reads each trigger's
 * argument expressions on that record through the data query service, and calls the procedure on
 * the stepper's data location with named bindings. Records are read in the stepper's working view
 * type within its load, on the entity of the collection step that opened the step's level.
 * onStepTransitionValidate instead groups the step's transition validations by entity and hands
 * each group to the stepper validator.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.jdbc.StoredProcedureExecutorFactory;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepProcedureArgument;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepProcedureTrigger;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepTriggerType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.StepperValidationIssue;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Runs the procedure triggers of a stepper's steps on their events, with the arguments evaluated on
 * the record of the step's level (none on the root level), and validates the record of the step's
 * level with the step's transition validations when the step is left.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultStepperStepTriggerService implements StepperStepTriggerService {

	private final StepperValidator stepperValidator;
	private final DataQueryService dataQueryService;
	private final DataModelService dataModelService;
	private final StoredProcedureExecutorFactory storedProcedureExecutorFactory;

	public DefaultStepperStepTriggerService(StepperValidator stepperValidator, DataQueryService dataQueryService,
			DataModelService dataModelService, StoredProcedureExecutorFactory storedProcedureExecutorFactory) {
		this.stepperValidator = Preconditions.checkNotNull(stepperValidator);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.storedProcedureExecutorFactory = Preconditions.checkNotNull(storedProcedureExecutorFactory);
	}

	@Override
	public void onStepEnterExecuteTrigger(StepperInstanceStep currentStep) {
		// The level's authored record may be null, as before a record is created; the procedures
		// then run with every argument bound to null.
		execute(currentStep, StepTriggerType.ON_STEP_ENTER, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onStepExitPreValidationExecuteTrigger(StepperInstanceStep currentStep) {
		execute(currentStep, StepTriggerType.ON_STEP_EXIT_PRE_VALID, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onStepExitPostValidationExecuteTrigger(StepperInstanceStep currentStep) {
		execute(currentStep, StepTriggerType.ON_STEP_EXIT_POST_VALID, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onStepCloseExecuteTrigger(StepperInstanceStep currentStep) {
		execute(currentStep, StepTriggerType.ON_STEP_CLOSE, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onCollectionStepCloseChild(StepperInstanceStep currentStep) {
		// Runs the step's child-close triggers on the record of the given step's own level.
		execute(currentStep, StepTriggerType.ON_COLL_CHILD_STEP_CLOSE, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onStepBackExecuteTrigger(StepperInstanceStep currentStep) {
		execute(currentStep, StepTriggerType.ON_STEP_BACK, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onStepContinueExecuteTrigger(StepperInstanceStep currentStep) {
		execute(currentStep, StepTriggerType.ON_STEP_CONTINUE, currentStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onCollectionStepAddChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep) {
		// Child events run the parent collection step's triggers on the parent level's record, not
		// on the child record.
		execute(parentCollectionStep, StepTriggerType.ON_COLL_STEP_ADD_CHILD, parentCollectionStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onCollectionStepEditChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep) {
		execute(parentCollectionStep, StepTriggerType.ON_COLL_STEP_EDIT_CHILD, parentCollectionStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onCollectionStepRemoveChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep) {
		execute(parentCollectionStep, StepTriggerType.ON_COLL_STEP_REMOVE_CHILD, parentCollectionStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onCollectionStepCopyChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep) {
		execute(parentCollectionStep, StepTriggerType.ON_COLL_STEP_COPY_CHILD, parentCollectionStep.getLevel().getAuthoredRecordId());
	}

	@Override
	public void onCollectionStepImportExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep) {
		execute(parentCollectionStep, StepTriggerType.ON_COLL_STEP_IMPORT, parentCollectionStep.getLevel().getAuthoredRecordId());
	}

	/**
	 * Validates the record of the step's level (of the entity of the collection step that opened
	 * the level) and, for the other entities of the validations, their records of the load.
	 */
	@Override
	public StepperValidationReport onStepTransitionValidate(StepperInstanceStep currentStep) {
		final StepperInstanceLevel level = currentStep.getLevel();
		final StepperInstance stepperInstance = level.getStepperInstance();
		// The step is looked up by name in the stepper definition.
		final Collection<Validation> validations = definition(currentStep).getTransitionValidations();
		final EntityName levelEntity = levelEntity(currentStep);
		// Grouping keeps the first-seen order of entities. For validations on A, B, A with level
		// entity A, the validator is called twice: first for A with both A validations and the
		// level's record id, then for B with null.
		final Map<EntityName, List<Validation>> byEntity = validations.stream()
				.collect(Collectors.groupingBy(Validation::getEntityName, LinkedHashMap::new, Collectors.toList()));
		final ImmutableSet.Builder<StepperValidationIssue> issues = ImmutableSet.builder();
		// Only the level entity gets a record id. On the root level the level entity is null, so
		// every group is validated with null.
		byEntity.forEach((entityName, entityValidations) -> issues.addAll(stepperValidator.executeValidation(
				entityName.equals(levelEntity) ? level.getAuthoredRecordId() : null, entityValidations, entityName, stepperInstance, null,
				currentStep.getName())));
		// Issues from all groups are merged into one set, and equal issues collapse.
		return SimpleStepperValidationReport.create(true, issues.build());
	}

	@Override
	public void onRecordImportExecuteTrigger(RecordID recordId, StepperInstanceStep subStep) {
		// Runs for one imported record: the given record id replaces the level's authored record,
		// and values are read on the entity of the sub-step's level.
		execute(subStep, StepTriggerType.ON_COLL_STEP_IMPORT_EACH, recordId);
	}

	@Override
	public void onRecordAddedManyToManyExecuteTrigger(RecordID recordId, StepperInstanceStep subStep) {
		// Works like the import variant, for one record added through a many-to-many action.
		execute(subStep, StepTriggerType.ON_COLL_STEP_ADD_MANY, recordId);
	}

	/**
	 * Calls the procedure of each trigger of the step for the event, in their order, with each
	 * argument bound to its value on the record (null when there is no record).
	 */
	private void execute(StepperInstanceStep step, StepTriggerType event, @Nullable RecordID recordId) {
		// Keeps the definition order; triggers of any type other than procedure triggers never run
		// here.
		final List<StepProcedureTrigger> triggers = definition(step).getTriggers().stream()
				.filter(trigger -> trigger.getEvent() == event && trigger instanceof StepProcedureTrigger)
				.map(StepProcedureTrigger.class::cast)
				.collect(Collectors.toList());
		// When no trigger matches the event, there is no query and no procedure call.
		if (triggers.isEmpty()) {
			return;
		}
		final StepperInstance stepperInstance = step.getLevel().getStepperInstance();
		for (final StepProcedureTrigger trigger : triggers) {
			// Argument values are queried per trigger, each with its own expression set.
			final DataMap values = recordValues(step, recordId,
					ExpressionSet.from(trigger.getArguments().stream().map(StepProcedureArgument::getSemQLExpression).collect(Collectors.toList())));
			final Map<String, Object> bindings = new HashMap<>();
			for (final StepProcedureArgument argument : trigger.getArguments()) {
				// An expression the query did not return, as when there is no record, binds null;
				// HashMap accepts the null value.
				bindings.put(argument.getArgumentName(),
						values.hasExpression(argument.getSemQLExpression()) ? values.get(argument.getSemQLExpression()) : null);
			}
			// The call text binds arguments by name: a procedure P with arguments A and B gives
			// P(A => :A, B => :B), and one with no arguments gives P().
			storedProcedureExecutorFactory.createStoredProcedureExecutor(stepperInstance.getDataLocationName()).execute(
					trigger.getProcedure() + trigger.getArguments().stream()
							.map(argument -> argument.getArgumentName() + " => :" + argument.getArgumentName())
							.collect(Collectors.joining(", ", "(", ")")),
					bindings);
		}
	}

	private DataMap recordValues(StepperInstanceStep step, @Nullable RecordID recordId, ExpressionSet expressions) {
		final EntityName entityName = levelEntity(step);
		// Without a record, a level entity (as on the root level) or any expression, there is
		// nothing to query and the map is empty.
		if (recordId == null || entityName == null || expressions.isEmpty()) {
			return DataMap.EMPTY_DATA_MAP;
		}
		final StepperInstance stepperInstance = step.getLevel().getStepperInstance();
		// The query runs in the stepper's working view type and load, so it sees the record as
		// authored in this stepper.
		final QueryContext context = QueryContext.create(
				DataAccessContext.getContext(stepperInstance.getDataLocationName(), entityName, stepperInstance.getWorkingViewType()),
				stepperInstance.getLoadId());
		// A find-by-id filter on the record id yields the single row whose values are returned.
		return dataQueryService.queryForSingleton(context, expressions,
				dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, context.getDataAccessContext())).dataMap();
	}

	/** The entity of the records of the step's level: that of the collection step that opened it (none on the root level). */
	@Nullable
	private static EntityName levelEntity(StepperInstanceStep step) {
		final StepperInstanceCollectionStep parentStep = step.getLevel().getParentStep();
		return parentStep == null ? null
				: ((CollectionStep) step.getLevel().getStepperInstance().getStepperDefinition().findStep(parentStep.getName()))
						.getCollectionEntityName();
	}

	private static StepperStep definition(StepperInstanceStep step) {
		// Steps are resolved by name on each call; no definition is cached here.
		return step.getLevel().getStepperInstance().getStepperDefinition().findStep(step.getName());
	}
}
