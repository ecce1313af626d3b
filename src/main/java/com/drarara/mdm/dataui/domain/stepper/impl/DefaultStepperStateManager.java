/*
 * Changes the level and step tree of a stepper instance in memory and writes each change through
 * to the repository at once. Levels form a chain: the root level, then one sub-level per
 * collection step that opened a child. Apart from getRootCollectionStep, the step, selection and
 * authored record methods act on the instance's current level. Adding a sub-level needs the
 * current step to be a collection step whose definition has a sub-level, and removing walks back
 * up one level at a time. Each new current step is a fresh instance step that newStep builds from
 * its definition.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Keeps the levels and steps of a stepper instance in memory and stores every change through the
 * stepper instance repository. The current level is always the deepest one.
 */
@ParametersAndReturnValuesAreNonnullByDefault
class DefaultStepperStateManager implements StepperStateManager {

	private final StepperInstanceRepository repository;

	DefaultStepperStateManager(final StepperInstanceRepository repository) {
		this.repository = checkNotNull(repository);
	}

	@Override
	public void createRootLevel(final StepperInstance stepperInstance, final StepperLevelStartMode startLevelMode) {
		// The level is linked to the instance before its first step is set, and stored only once
		// fully built, so the inserted row already holds its current step.
		final StepperInstanceLevel level = StepperInstanceLevel.createRootLevel(startLevelMode, stepperInstance);
		stepperInstance.setRootLevel(level);
		// The first step depends on the start mode: the first step on create for CREATE, the first
		// step on edit otherwise.
		level.setCurrentStep(newStep(firstStep(stepperInstance.getStepperDefinition().getRootLevel(), startLevelMode), level));
		repository.addLevel(level);
	}

	@Override
	public void addSubLevel(final StepperInstance stepperInstance, final StepperLevelStartMode startLevelMode) {
		// Throws IllegalStateException when the current step is a form step, because only
		// collection steps open sub-levels.
		final StepperInstanceCollectionStep parentStep = getCurrentCollectionStep(stepperInstance);
		final StepperLevel<? extends StepperStep> levelDefinition = stepperInstance.getStepperDefinition().findSubLevel(parentStep.getName());
		// The sub-level definition is looked up by the parent step's name; a collection step
		// without one cannot open a level.
		checkState(levelDefinition != null, "Step %s has no sub-level", parentStep.getName());
		final StepperInstanceLevel level = StepperInstanceLevel.createSubLevel(startLevelMode, parentStep);
		level.setCurrentStep(newStep(firstStep(levelDefinition, startLevelMode), level));
		repository.addLevel(level);
	}

	@Override
	public void removeSubLevel(final StepperInstance stepperInstance) {
		// Only the current, deepest level can be removed.
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		final StepperInstanceCollectionStep parentStep = level.getParentStep();
		// The root level has no parent step, so it is rejected here; removeAllLevels deletes it
		// separately.
		checkState(parentStep != null, "Cannot remove the root level as a sub-level");
		repository.removeLevel(level);
		// removeAllLevels relies on this unlinking to move the current level up one level on each
		// pass.
		parentStep.removeSubLevel();
	}

	@Override
	public void removeAllLevels(final StepperInstance stepperInstance) {
		// An instance with no root level has nothing stored to remove.
		if (!stepperInstance.hasRootLevel()) {
			return;
		}
		// Sub-levels go deepest first; with a root and two sub-levels, two passes remove the
		// sub-levels and then the root row is deleted.
		while (!stepperInstance.getCurrentLevel().isRootLevel()) {
			removeSubLevel(stepperInstance);
		}
		repository.removeLevel(stepperInstance.getRootLevel());
	}

	@Override
	public void setParentRecordHandle(final StepperInstance stepperInstance, final ParentRecordHandle parentRecordHandle) {
		// A null handle throws NullPointerException before anything is written.
		stepperInstance.setParentRecordHandle(checkNotNull(parentRecordHandle));
		repository.updateParentRecordHandle(stepperInstance);
	}

	@Override
	@Nullable
	public ParentRecordHandle getParentRecordHandle(final StepperInstance stepperInstance) {
		return stepperInstance.getParentRecordHandle();
	}

	@Override
	public void setCurrentStep(final StepperInstance stepperInstance, final StepperStep currentStep) {
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		// A new instance step replaces the old one, so the old step's selection is not carried
		// over; the level row is then rewritten.
		level.setCurrentStep(newStep(currentStep, level));
		repository.updateLevel(level);
	}

	@Override
	public boolean isRootLevelAlwaysSkipped(final StepperInstance stepperInstance) {
		return stepperInstance.isRootLevelAlwaysSkipped();
	}

	/**
	 * The root level, or the first sub-level when the root level is always skipped: the level from
	 * which the stepper is finished rather than closed.
	 */
	@Override
	public boolean isFunctionalRootLevel(final StepperInstance stepperInstance) {
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		if (level.isRootLevel()) {
			return true;
		}
		// This is reached only on a sub-level. When the root is always skipped, a level opened
		// from a root-level step counts as root, while a level two deep does not.
		return stepperInstance.isRootLevelAlwaysSkipped() && level.getParentStep().getLevel().isRootLevel();
	}

	@Override
	public StepperLevelStartMode getLevelStartMode(final StepperInstance stepperInstance) {
		return stepperInstance.getCurrentLevel().getStartMode();
	}

	@Override
	public StepperInstanceStep getCurrentStep(final StepperInstance stepperInstance) {
		return stepperInstance.getCurrentLevel().getCurrentStep();
	}

	@Override
	public StepperInstanceCollectionStep getCurrentCollectionStep(final StepperInstance stepperInstance) throws IllegalStateException {
		final StepperInstanceStep step = getCurrentStep(stepperInstance);
		// The IllegalStateException names the current step when that step is a form step.
		checkState(step instanceof StepperInstanceCollectionStep, "Current step %s is not a collection step", step.getName());
		return (StepperInstanceCollectionStep) step;
	}

	@Override
	@Nullable
	public StepperInstanceCollectionStep getParentCollectionStep(final StepperInstance stepperInstance) {
		return stepperInstance.getCurrentLevel().getParentStep();
	}

	@Override
	public StepperInstanceCollectionStep getRootCollectionStep(final StepperInstance stepperInstance) {
		// Assumes the root level's current step is a collection step; a form step there throws
		// ClassCastException.
		return (StepperInstanceCollectionStep) stepperInstance.getRootLevel().getCurrentStep();
	}

	@Override
	public void setCurrentStepSelection(final StepperInstance stepperInstance, final List<RecordID> selection) {
		// Fails with IllegalStateException on a form step before anything is written.
		getCurrentCollectionStep(stepperInstance).setSelection(selection);
		repository.updateLevel(stepperInstance.getCurrentLevel());
	}

	@Override
	public void clearCurrentStepSelection(final StepperInstance stepperInstance) {
		final StepperInstanceStep step = getCurrentStep(stepperInstance);
		// A form step has no selection, so nothing changes and nothing is written.
		if (step instanceof StepperInstanceCollectionStep) {
			((StepperInstanceCollectionStep) step).clearSelection();
			repository.updateLevel(stepperInstance.getCurrentLevel());
		}
	}

	@Override
	public void setLevelAuthoredRecordId(final StepperInstance stepperInstance, final RecordID recordId) {
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		level.setAuthoredRecordId(recordId);
		// The id is set on the level in memory and stored in the level row in the same call.
		repository.updateLevel(level);
	}

	@Override
	public void clearLevelAuthoredRecordId(final StepperInstance stepperInstance) {
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		level.clearAuthoredRecordId();
		// The cleared id is stored through the same level update.
		repository.updateLevel(level);
	}

	@Override
	@Nullable
	public RecordID getLevelAuthoredRecordId(final StepperInstance stepperInstance) {
		return stepperInstance.getCurrentLevel().getAuthoredRecordId();
	}

	private static StepperStep firstStep(final StepperLevel<? extends StepperStep> levelDefinition, final StepperLevelStartMode startMode) {
		// Any mode other than CREATE takes the first step on edit. A null step means no step is
		// enabled for that mode, which throws IllegalStateException.
		final StepperStep step = startMode == StepperLevelStartMode.CREATE ? levelDefinition.getFirstStepOnCreate() : levelDefinition.getFirstStepOnEdit();
		checkState(step != null, "No step enabled on %s in level %s", startMode, levelDefinition);
		return step;
	}

	private static StepperInstanceStep newStep(final StepperStep definition, final StepperInstanceLevel level) {
		// A CollectionStep definition gives a collection instance step and every other definition
		// a form step; only the name and the level are kept.
		return definition instanceof CollectionStep
				? new StepperInstanceCollectionStep(definition.getName(), level)
				: new StepperInstanceFormStep(definition.getName(), level);
	}
}
