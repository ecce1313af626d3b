package com.drarara.mdm.dataui.domain.stepper;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * Resolves, for a stepper instance, the definitions (app model) of its current step, level,
 * parent step and root step.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public final class StepperDefinitionSupport {

	private StepperDefinitionSupport() {
	}

	/**
	 * The steps of a definition level that are usable in the start mode (create or edit) of an
	 * instance level: steps disabled for that mode are left out.
	 */
	@AutoValue
	public abstract static class FunctionalStepperLevel<T extends StepperStep> {

		public abstract ImmutableList<T> getSteps();

		public abstract boolean isLinear();

		/**
		 * @return the step with this name, which must be part of the functional level
		 */
		public T getStep(final String stepName) {
			checkNotNull(stepName);
			return getSteps().stream().filter(step -> step.getName().equals(stepName)).findFirst()
					.orElseThrow(() -> new IllegalArgumentException("Step [" + stepName + "] is not available in this stepper level"));
		}

		/**
		 * @return the step after the given one, or null when it is the last one
		 */
		@Nullable
		public T getNextStep(final String stepName) {
			final int index = getSteps().indexOf(getStep(stepName));
			return index + 1 < getSteps().size() ? getSteps().get(index + 1) : null;
		}

		/**
		 * @return the step before the given one, or null when it is the first one
		 */
		@Nullable
		public T getPreviousStep(final String stepName) {
			final int index = getSteps().indexOf(getStep(stepName));
			return index > 0 ? getSteps().get(index - 1) : null;
		}

		static <T extends StepperStep> FunctionalStepperLevel<T> of(final StepperLevel<T> level, final StepperLevelStartMode startMode) {
			final List<T> steps = level.getSteps().stream()
					.filter(step -> startMode == StepperLevelStartMode.CREATE ? step.isEnabledOnCreate() : step.isEnabledOnEdit())
					.collect(Collectors.toList());
			return new AutoValue_StepperDefinitionSupport_FunctionalStepperLevel.Builder<T>()
					.steps(steps)
					.linear(level.isLinear())
					.autoBuild();
		}

		@AutoValue.Builder
		abstract static class Builder<T extends StepperStep> {

			abstract Builder<T> steps(List<T> steps);

			abstract Builder<T> linear(boolean linear);

			abstract FunctionalStepperLevel<T> autoBuild();
		}
	}

	/**
	 * @return the definition of the current step of the current level
	 */
	public static StepperStep currentStepDefinition(final StepperInstance stepperInstance) {
		return stepperInstance.getStepperDefinition().findStep(stepperInstance.getCurrentLevel().getCurrentStep().getName());
	}

	/**
	 * @throws IllegalStateException when the current step is not a collection step
	 */
	public static CollectionStep currentCollectionStepDefinition(final StepperInstance stepperInstance) {
		final StepperStep step = currentStepDefinition(stepperInstance);
		checkState(step instanceof CollectionStep, "Current step %s is not a collection step", step.getName());
		return (CollectionStep) step;
	}

	/**
	 * @throws IllegalStateException when the current step is not a form step
	 */
	public static FormStep currentFormStepDefinition(final StepperInstance stepperInstance) {
		final StepperStep step = currentStepDefinition(stepperInstance);
		checkState(step instanceof FormStep, "Current step %s is not a form step", step.getName());
		return (FormStep) step;
	}

	/**
	 * @return the steps of the current level that are enabled for the level's start mode
	 */
	public static FunctionalStepperLevel<? extends StepperStep> currentLevelDefinition(final StepperInstance stepperInstance) {
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		final StepperLevel<? extends StepperStep> levelDefinition = stepperInstance.getStepperDefinition()
				.findLevel(level.getCurrentStep().getName());
		return FunctionalStepperLevel.of(levelDefinition, level.getStartMode());
	}

	/**
	 * @return the definition of the collection step the current level was opened from
	 * @throws IllegalStateException on the root level
	 */
	public static CollectionStep parentStepDefinition(final StepperInstance stepperInstance) {
		final StepperInstanceCollectionStep parentStep = stepperInstance.getCurrentLevel().getParentStep();
		checkState(parentStep != null, "The root level has no parent step");
		return (CollectionStep) stepperInstance.getStepperDefinition().findStep(parentStep.getName());
	}

	/**
	 * @return the definition of the current step of the root level
	 */
	public static CollectionStep rootStepDefinition(final StepperInstance stepperInstance) {
		final StepperStep step = stepperInstance.getStepperDefinition()
				.findStep(stepperInstance.getRootLevel().getCurrentStep().getName());
		checkArgument(step instanceof CollectionStep, "Root step %s is not a collection step", step.getName());
		return (CollectionStep) step;
	}

	/**
	 * @return the entity of the record authored on the current level: the entity of the parent
	 *         collection step, or the stepper's entity on the root level
	 */
	public static EntityName currentLevelEntityName(final StepperInstance stepperInstance) {
		return stepperInstance.getCurrentLevel().isRootLevel()
				? stepperInstance.getStepperDefinition().getEntityName()
				: parentStepDefinition(stepperInstance).getCollectionEntityName();
	}

	/**
	 * @return the entity of the records listed by the current (collection) step, i.e. of its sub-level
	 */
	public static EntityName currentStepSubLevelEntityName(final StepperInstance stepperInstance) {
		return currentCollectionStepDefinition(stepperInstance).getCollectionEntityName();
	}

	/**
	 * @return the expressions read for the current step data: the form expressions on a form step,
	 *         the display card of the authored record on a collection step of a sub-level
	 */
	public static ExpressionSet currentStepSelectExpressions(final StepperInstance stepperInstance) {
		final StepperStep step = currentStepDefinition(stepperInstance);
		if (step instanceof FormStep) {
			return SelectExpressionUtils.selectExpressionsFrom(((FormStep) step).getAuthoringForm().getFormDescriptor());
		}
		if (stepperInstance.getCurrentLevel().isRootLevel()) {
			return ExpressionSet.EMPTY_EXPRESSION_SET;
		}
		return SelectExpressionUtils.selectExpressionsFrom(parentStepDefinition(stepperInstance).getSubLevelDisplayCardValueSource());
	}
}
