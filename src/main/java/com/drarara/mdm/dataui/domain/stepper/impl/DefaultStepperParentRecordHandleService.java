/*
 * Finds where a collection step's records hang: a handle made of the parent record id, its data
 * access context and the one-to-many reference from parent to children. It then turns that handle
 * into the foreign attribute values a new child record needs. getParentForeignId first gets the
 * handle, moves it to the working view type of the stepper's authored record type, and reverses
 * the reference to reach the child's to-one navigation. It then reads the parent's id, plus
 * publisher and source ids when both sides have them, into those attributes. View-type changes go
 * through toViewType, which asks the data model service for the matching expression only when the
 * view types differ.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.ExpressionWithContext;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The parent of a collection step's records: on a sub-level, the record authored on the level (of
 * the entity of the collection step that opened it) with the step's one-to-many reference; on the
 * root level, the parent record the stepper was started with, if any. A child is attached to its
 * parent through the foreign attributes of the reverse (to-one) reference.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultStepperParentRecordHandleService implements StepperParentRecordHandleService {

	private final DataModelService dataModelService;
	private final DataAccessModelProvider dataAccessModelProvider;

	public DefaultStepperParentRecordHandleService(DataModelService dataModelService, DataAccessModelProvider dataAccessModelProvider) {
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
	}

	@Override
	public Optional<ParentRecordHandle> getParentRecordHandle(StepperInstanceCollectionStep step) {
		final StepperInstanceLevel level = step.getLevel();
		final StepperInstance stepperInstance = level.getStepperInstance();
		// A root-level step takes the handle the stepper was started with; that handle may be
		// null, which gives empty.
		if (level.isRootLevel()) {
			return Optional.ofNullable(stepperInstance.getParentRecordHandle());
		}
		// The cast assumes the step is defined as a collection step; any other definition throws
		// ClassCastException.
		final CollectionStep stepDefinition = (CollectionStep) stepperInstance.getStepperDefinition().findStep(step.getName());
		// There is no handle until the level has an authored record, or when the step defines no
		// one-to-many reference to reach its children.
		if (level.getAuthoredRecordId() == null || !stepDefinition.getCollectionOneToManyRefExpression().isPresent()) {
			return Optional.empty();
		}
		// The parent record's entity is that of the collection step that opened this level, not of
		// this step, because the level's authored record belongs to that entity.
		final CollectionStep parentStepDefinition = (CollectionStep) stepperInstance.getStepperDefinition()
				.findStep(level.getParentStep().getName());
		return Optional.of(ParentRecordHandle.builder()
				.recordId(level.getAuthoredRecordId())
				.dataAccessContext(DataAccessContext.getContext(stepperInstance.getDataLocationName(),
						parentStepDefinition.getCollectionEntityName(), stepperInstance.getWorkingViewType()))
				.oneToManyRefExpression(stepDefinition.getCollectionOneToManyRefExpression().get())
				.build());
	}

	@Override
	public String getOneToManyExpressionToWorkingViewType(StepperInstanceCollectionStep step, ParentRecordHandle parentHandle) {
		// Translates the handle's reference expression to the stepper's working view type, or
		// returns it unchanged when the handle is already in that view type.
		return toViewType(parentHandle, step.getLevel().getStepperInstance().getWorkingViewType());
	}

	@Override
	public DataMap getParentForeignExpressionValues(StepperInstanceCollectionStep step) {
		// With no parent handle this gives an empty data map, so callers can merge it without
		// checking.
		return getParentForeignId(step).orElse(DataMap.EMPTY_DATA_MAP);
	}

	@Override
	public Optional<DataMap> getParentForeignId(StepperInstanceCollectionStep step) {
		final Optional<ParentRecordHandle> parentHandle = getParentRecordHandle(step);
		if (!parentHandle.isPresent()) {
			return Optional.empty();
		}
		final StepperInstance stepperInstance = step.getLevel().getStepperInstance();
		// The stored handle may be in a different view type from the one the authored record type
		// works on. Aligning it first makes the reverse expression and the child view match that
		// view type.
		final ParentRecordHandle handle = adaptToStepperDataAccessContext(stepperInstance.getAuthoredRecordType(), parentHandle.get());
		final ExpressionWithContext reverse = dataModelService.forExpression()
				.reverseOneToManyRefExpression(handle.getOneToManyRefExpression(), handle.getDataAccessContext());
		final DataAccessContext childContext = reverse.getDataAccessContext();
		final IView childView = dataAccessModelProvider.getDataModel(childContext.getDloc()).getView(childContext.getEntity(),
				childContext.getViewType());
		// The reverse expression names a to-one reference on the child view; when no navigation of
		// the child view has that name, this throws IllegalStateException.
		final IManyToOneReferenceNavigation navigation = childView.getManyToOneReferenceNavigations().stream()
				.filter(candidate -> candidate.getName().equals(reverse.getExpression()))
				.findFirst()
				.orElseThrow(() -> new IllegalStateException("No to-one reference '" + reverse.getExpression() + "' in " + childContext));
		final IView parentView = navigation.getToView();
		final Map<String, Object> foreignValues = new LinkedHashMap<>();
		// The navigation's referenced id attribute gets the value the parent record id holds under
		// the parent view's id attribute.
		foreignValues.put(AttributeNames.referencedIdName(navigation), handle.getRecordId().get(AttributeNames.idAttribute(parentView)));
		// Publisher and source ids are copied only when the navigation references them and the
		// parent view has them, so the map has one entry for a plain reference and three
		// otherwise.
		if (AttributeNames.hasReferencedPublisherId(navigation) && AttributeNames.hasPublisherId(parentView)) {
			foreignValues.put(AttributeNames.referencedPublisherdIdName(navigation),
					handle.getRecordId().get(AttributeNames.publisherIdName(parentView)));
			foreignValues.put(AttributeNames.referencedSourceIdName(navigation), handle.getRecordId().get(AttributeNames.sourceIdName(parentView)));
		}
		// The LinkedHashMap keeps id, publisher id and source id in that order.
		return Optional.of(DataMap.create(foreignValues));
	}

	@Override
	public ParentRecordHandle adaptToStepperDataAccessContext(AuthoredRecordType authoredRecordType, ParentRecordHandle parentRecordHandle) {
		final DataAccessViewType workingViewType = authoredRecordType.getWorkingViewType();
		final DataAccessContext context = parentRecordHandle.getDataAccessContext();
		// When the view type is the same, the handle is returned as is, with no lookup.
		if (context.getViewType() == workingViewType) {
			return parentRecordHandle;
		}
		// The expression is translated from the old handle's context before the new context
		// replaces it; toBuilder carries the record id over unchanged.
		return parentRecordHandle.toBuilder()
				.oneToManyRefExpression(toViewType(parentRecordHandle, workingViewType))
				.dataAccessContext(DataAccessContext.getContext(context.getDloc(), context.getEntity(), workingViewType))
				.build();
	}

	private String toViewType(ParentRecordHandle parentHandle, DataAccessViewType viewType) {
		if (parentHandle.getDataAccessContext().getViewType() == viewType) {
			return parentHandle.getOneToManyRefExpression();
		}
		return dataModelService.forExpression().findOneToManyRefExpressionForTargetViewType(parentHandle.getOneToManyRefExpression(),
				parentHandle.getDataAccessContext(), viewType);
	}
}
