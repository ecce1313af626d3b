package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class StepperLevel<T extends StepperStep> {


    /**
     *  An empty root level that has no step.
     *  This root level is used to represent a stepper defined without any step.
     *  This stepper shouldn't be enabled to the user.
     */
    public static final StepperLevel<CollectionStep> EMPTY_ROOT_LEVEL = new AutoValue_StepperLevel.Builder<CollectionStep>()
            .linear(false).steps(Collections.<CollectionStep> emptyList()).autoBuild();
    /**
     * @return Root level can't be linear
     */
    public static Builder<CollectionStep> rootLevelBuilder() {
        // Sub levels default to linear; both defaults can still be overridden through linear().
        return new AutoValue_StepperLevel.Builder<CollectionStep>()
                .linear(false);
    }

    public static Builder<StepperStep> subLevelBuilder() {
        return new AutoValue_StepperLevel.Builder<StepperStep>()
                .linear(true);
    }

    public abstract ImmutableList<T> getSteps();

    public abstract boolean isLinear();

    public boolean isEmpty() {
        return getSteps().isEmpty();
    }

    /**
     * Searches this level only, not nested levels. Returns null when no step matches.
     */
    public T findStep(String stepName) {
        Optional<T> result = Iterables.tryFind(getSteps(), step -> step.getName().equals(stepName));
        return result.orNull();
    }

    /**
     * Skips steps disabled for the mode. Example: with A, B, C and B disabled on edit, the next
     * step on edit after A is C; after C it is null. The step must belong to this level, or
     * IllegalStateException is thrown.
     */
    private T doGetNextStep(final StepperStep step, final boolean onEdit) {
        Preconditions.checkNotNull(step);
        Preconditions.checkState(getSteps().contains(step));

        T nextStep = null;
        int index = getSteps().indexOf(step) + 1;
        while (index < getSteps().size() && nextStep == null) {
            final T aStep = getSteps().get(index++);
            if (onEdit) {
                nextStep = (aStep.isEnabledOnEdit()) ? aStep : null;
            } else {
                nextStep = (aStep.isEnabledOnCreate()) ? aStep : null;
            }
        }
        return nextStep;
    }

    private T doGetPrevStep(final StepperStep step, final boolean onEdit) {
        Preconditions.checkNotNull(step);
        Preconditions.checkState(getSteps().contains(step));

        T prevStep = null;
        int index = getSteps().indexOf(step) - 1;
        while (index >= 0 && prevStep == null) {
            final T aStep = getSteps().get(index--);
            if (onEdit) {
                prevStep = (aStep.isEnabledOnEdit()) ? aStep : null;
            } else {
                prevStep = (aStep.isEnabledOnCreate()) ? aStep : null;
            }
        }
        return prevStep;
    }

    /**
     * @return the next step after the current one or null if there is no more
     */
    public T getNextStepOnEdit(StepperStep step) {
        return doGetNextStep(step, true);
    }

    /**
     * @return the previous step before the current one or null there is no one
     */
    public T getPreviousStepOnEdit(StepperStep step) {
        return doGetPrevStep(step, true);
    }

    /**
     * @return the next step after the current one or null if there is no more enabled onCreate
     */
    public T getNextStepOnCreate(StepperStep step) {
        return doGetNextStep(step, false);
    }

    /**
     * @return the previous step before the current one or null if there is no one enabled onCreate
     */
    public T getPreviousStepOnCreate(StepperStep step) {
        return doGetPrevStep(step, false);
    }

    /**
     * @return the first step on edit or null if there is no one enabled onEdit
     */
    @Nullable
    public T getFirstStepOnEdit() {
        // Null when the level is empty or no step is enabled on edit.
        T firstStep = null;
        final Iterator<T> iterator = getSteps().iterator();
        while (iterator.hasNext() && firstStep == null) {
            T aStep = iterator.next();
            if (aStep.isEnabledOnEdit()) {
                firstStep = aStep;
            }
        }
        return firstStep;
    }

    @Nullable
    public T getFirstStepOnCreate() {
        T firstStep = null;
        final Iterator<T> iterator = getSteps().iterator();
        while (iterator.hasNext() && firstStep == null) {
            T aStep = iterator.next();
            if (aStep.isEnabledOnCreate()) {
                firstStep = aStep;
            }
        }
        return firstStep;
    }

    /**
     * @param newSteps
     *            the new list of steps
     * @return a new stepper level enhanced with the given list of steps
     */
    public StepperLevel<T> withSteps(List<T> newSteps) {
        // Goes through build, so an empty list throws; the linear flag is kept.
        return toBuilder().steps(newSteps).build();
    }

    /* package */abstract Builder<T> toBuilder();

    @AutoValue.Builder
    public abstract static class Builder<T extends StepperStep> {

        public abstract Builder<T> linear(boolean linear);

        public abstract Builder<T> steps(List<T> steps);

        /**
         * A null varargs array is accepted, but Guava's ImmutableList.copyOf rejects null
         * elements.
         */
        public Builder<T> steps(T firstStep, T... steps) {
            Preconditions.checkNotNull(firstStep);
            final List<T> list = new ArrayList<>();
            list.add(firstStep);
            if (steps != null) {
                list.addAll(Arrays.asList(steps));
            }
            return steps(ImmutableList.copyOf(list));
        }

        public StepperLevel<T> build() {
            final StepperLevel<T> level = autoBuild();
            // Every level built this way has at least one step.
            Preconditions.checkState(!level.getSteps().isEmpty(), "level must not be empty");
            return level;
        }

        abstract StepperLevel<T> autoBuild();
    }
}
