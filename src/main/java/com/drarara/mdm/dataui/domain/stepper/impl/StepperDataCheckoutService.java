package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.MasterAuthoringCheckoutService;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperScope;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Checks out into a stepper's load the records it edits: golden records (GD and the golden
 * authoring views) or master records (MD, SDWE), as the signed-in user, and with them their
 * children along the one-to-many references of the stepper's collection steps (or of its scope).
 */
@ParametersAndReturnValuesAreNonnullByDefault
class StepperDataCheckoutService {

	/** At most this many children of one record are checked out with it. */
	private static final int MAX_CHILDREN = 10_000;

	private final DataModelService dataModelService;
	private final DataQueryService dataQueryService;
	private final MasterAuthoringCheckoutService masterAuthoringCheckoutService;
	private final GoldenAuthoringCheckoutService goldenAuthoringCheckoutService;

	StepperDataCheckoutService(DataModelService dataModelService, DataQueryService dataQueryService,
			MasterAuthoringCheckoutService masterAuthoringCheckoutService, GoldenAuthoringCheckoutService goldenAuthoringCheckoutService) {
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.dataQueryService = Preconditions.checkNotNull(dataQueryService);
		this.masterAuthoringCheckoutService = Preconditions.checkNotNull(masterAuthoringCheckoutService);
		this.goldenAuthoringCheckoutService = Preconditions.checkNotNull(goldenAuthoringCheckoutService);
	}

	/**
	 * Checks out the records of the entity seen in the view type.
	 *
	 * @return the ids of the checked out records
	 */
	List<RecordID> checkoutData(StepperInstance stepperInstance, List<RecordID> recordIds, EntityName entityName, DataAccessViewType viewType) {
		if (recordIds.isEmpty()) {
			return ImmutableList.of();
		}
		final DataAccessContext context = DataAccessContext.getContext(stepperInstance.getDataLocationName(), entityName, viewType);
		final UserAuth user = SecurityContextHolder.getSecurityContext().getUserAuth();
		Preconditions.checkState(user != null, "no user connected!");
		final ImmutableSet<String> roles = ImmutableSet.copyOf(user.roles());
		if (MasterAuthoringCheckoutService.VALID_CTX_VIEW_TYPES.contains(viewType)) {
			masterAuthoringCheckoutService.checkoutRecords(context, stepperInstance.getLoadId(),
					ConditionalRecordIDList.create(dataModelService.forFilterCondition().getFindByIdsFilterCondition(recordIds, context)), roles,
					user.userName());
			return ImmutableList.copyOf(recordIds);
		}
		Preconditions.checkArgument(GoldenAuthoringCheckoutService.VALID_CTX_VIEW_TYPES.contains(viewType), "%s: no checkout from this view type",
				viewType);
		return goldenAuthoringCheckoutService.checkoutRecords(context, stepperInstance.getLoadId(), recordIds, roles, user.userName());
	}

	/**
	 * Checks out the records of the collection step's entity, and their children along the
	 * collection steps of its sub-level.
	 *
	 * @return the ids of the checked out records of the step's entity
	 */
	List<RecordID> checkoutDataRecursively(StepperInstance stepperInstance, List<RecordID> recordIds, DataAccessViewType viewType,
			CollectionStep collectionStep) {
		final List<RecordID> checkedOut = checkoutData(stepperInstance, recordIds, collectionStep.getCollectionEntityName(), viewType);
		if (collectionStep.getSubLevel() == null) {
			return checkedOut;
		}
		for (final StepperStep subStep : collectionStep.getSubLevel().getSteps()) {
			if (subStep instanceof CollectionStep && ((CollectionStep) subStep).getCollectionOneToManyRefExpression().isPresent()) {
				final CollectionStep childStep = (CollectionStep) subStep;
				checkoutDataRecursively(stepperInstance,
						childIds(stepperInstance, recordIds, collectionStep.getCollectionEntityName(), childStep.getCollectionEntityName(),
								childStep.getCollectionOneToManyRefExpression().get(), viewType),
						viewType, childStep);
			}
		}
		return checkedOut;
	}

	/**
	 * Checks out the records of the scope's root entity, and their children along the scope's
	 * references.
	 *
	 * @return the ids of the checked out root records
	 */
	List<RecordID> checkoutDataRecursively(StepperInstance stepperInstance, List<RecordID> recordIds, DataAccessViewType viewType,
			StepperScope stepperScope) {
		return checkoutDataRecursively(stepperInstance, recordIds, viewType, stepperScope.getRootEntity().getEntityDefinition());
	}

	private List<RecordID> checkoutDataRecursively(StepperInstance stepperInstance, List<RecordID> recordIds, DataAccessViewType viewType,
			StepperScope.EntityDefinition entityDefinition) {
		final List<RecordID> checkedOut = checkoutData(stepperInstance, recordIds, entityDefinition.getEntityName(), viewType);
		for (final StepperScope.ToChildEntityReference reference : entityDefinition.getToChildEntityReferences()) {
			checkoutDataRecursively(stepperInstance,
					childIds(stepperInstance, recordIds, entityDefinition.getEntityName(), reference.getChildEntityDefinition().getEntityName(),
							reference.getMultiRecordsExpression(), viewType),
					viewType, reference.getChildEntityDefinition());
		}
		return checkedOut;
	}

	/** The children of the records, found through the one-to-many reference expression of their entity. */
	private List<RecordID> childIds(StepperInstance stepperInstance, List<RecordID> parentIds, EntityName parentEntity, EntityName childEntity,
			String oneToManyExpression, DataAccessViewType viewType) {
		final DataAccessContext parentContext = DataAccessContext.getContext(stepperInstance.getDataLocationName(), parentEntity, viewType);
		final QueryContext childContext = QueryContext.create(
				DataAccessContext.getContext(stepperInstance.getDataLocationName(), childEntity, viewType));
		final List<RecordID> ids = new ArrayList<>();
		for (final RecordID parentId : parentIds) {
			ids.addAll(dataQueryService.queryForList(childContext, ExpressionSet.EMPTY_EXPRESSION_SET,
					dataModelService.forFilterCondition().getMultiRecordsExpressionFilterCondition(oneToManyExpression, parentContext, parentId),
					SortCriteria.EMPTY_SORT_CRITERIA, 0, MAX_CHILDREN)
					.stream().map(DataRow::recordID).collect(Collectors.toList()));
		}
		return ids;
	}
}
