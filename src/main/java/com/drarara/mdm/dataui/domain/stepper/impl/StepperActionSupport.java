/*
 * Computes the current step's actions in getAvailableActions. It reads the current level and step,
 * looks the step definition up by name, and returns an empty list for any step that is not a
 * CollectionStep. Otherwise it takes the parent-create or parent-edit action list according to the
 * level's start mode and filters it twice. DELETE is kept only when the data model enables delete
 * for the collection entity. On the root level, each action must also pass isEnabledOnRoot against
 * the instance's root action set. The only state is the data model service used for the delete
 * check.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction.Options;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;

import java.util.Arrays;
import java.util.List;

/**
 * Works out the actions offered on the current step of a stepper instance: the actions of the
 * current collection step for the level's start mode, narrowed on the root level to those the
 * instance's root action set enables. Form steps offer no action.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class StepperActionSupport {

	/**
	 * Used only for the per-call check that delete is enabled on the collection entity.
	 */
	private final DataModelService dataModelService;

	StepperActionSupport(final DataModelService dataModelService) {
		this.dataModelService = checkNotNull(dataModelService);
	}

	/**
	 * True when any action's type is among the given types; empty actions or no types give false.
	 * For example, actions [EDIT, DELETE] with types IMPORT, DELETE give true.
	 */
	static boolean containsOneOf(final List<StepperAction> actions, final StepperAction.Type... types) {
		final List<StepperAction.Type> wanted = Arrays.asList(types);
		return actions.stream().anyMatch(action -> wanted.contains(action.getType()));
	}

	ImmutableList<StepperAction> getAvailableActions(final StepperInstance stepperInstance) {
		checkNotNull(stepperInstance);
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		final StepperInstanceStep step = level.getCurrentStep();
		final StepperStep stepDefinition = stepperInstance.getStepperDefinition().findStep(step.getName());
		if (!(stepDefinition instanceof CollectionStep)) {
			return ImmutableList.of();
		}
		final CollectionStep collectionStep = (CollectionStep) stepDefinition;
		// Any start mode other than CREATE uses the edit list.
		final List<StepperAction> actions = level.getStartMode() == StepperLevelStartMode.CREATE
				? collectionStep.getActionsOnParentCreate()
				: collectionStep.getActionsOnParentEdit();
		// Asked once per call, before streaming, rather than once per action.
		final boolean deleteEnabled = dataModelService.forEntity()
				.isDeleteEnabled(stepperInstance.getDataLocationName(), collectionStep.getCollectionEntityName());
		// Filters run in order: a DELETE action must have delete enabled and, on the root level,
		// enableRootDelete as well; actions on non-root levels skip the root check entirely.
		return actions.stream()
				.filter(action -> action.getType() != StepperAction.Type.DELETE || deleteEnabled)
				.filter(action -> !level.isRootLevel() || isEnabledOnRoot(stepperInstance.getRootActionSet(), action))
				.collect(ImmutableList.toImmutableList());
	}

	private static boolean isEnabledOnRoot(final StepperRootActionSet rootActionSet, final StepperAction action) {
		// Maps each action type to its root flag; any type not listed in these cases falls to
		// default and is hidden on the root level.
		switch (action.getType()) {
			case CREATE_SINGLE:
			case CREATE_MULTI:
				return rootActionSet.enableRootCreate();
			case EDIT:
				return rootActionSet.enableRootEdit();
			case COPY_SINGLE:
			case COPY_MULTI:
				return rootActionSet.enableRootCopy();
			case MASS_UPDATE:
				return rootActionSet.enableRootMassUpdate();
			case IMPORT:
				// Import also needs a matching mode: an IMPORT action whose options carry a
				// different import mode than the root's is hidden even when root import is
				// enabled. The cast expects an IMPORT action's options to be Options.Import.
				return rootActionSet.enableRootImport()
						&& ((Options.Import) action.getOptions()).importMode() == rootActionSet.rootImportMode();
			case EXPORT:
				return rootActionSet.enableRootExport();
			case REMOVE:
				return rootActionSet.enableRootRemove();
			case DELETE:
				return rootActionSet.enableRootDelete();
			default:
				return false;
		}
	}
}
