/*
 * Describes a stepper for one entity as an immutable AutoValue object whose root level holds
 * collection steps, each of which may own a sublevel of further steps, forming a tree. Instances
 * come from builder() or toBuilder(), and build() validates the tree before returning it, except
 * when the root level is empty. The lookup methods findStep, findLevel, findSubLevel and
 * getParentStep each walk that tree depth-first through private recursive helpers, starting at the
 * root level and returning the first match in pre-order. An empty root level makes isEnabled false
 * and makes getRootCollectionStep throw.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.stepper.StepperScope;

import java.util.Iterator;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@AutoValue
public abstract class StepperDefinition {

    /**
     * @return the name of the master entity on which the stepper is based
     */
    public abstract EntityName getEntityName();

    public abstract AuthoredRecordType getAuthoredRecordType();

    /**
     * @return the name of the stepper
     */
    public abstract String getStepperName();

    public abstract MessageKey getStepperLabelKey();

    public abstract String getStepperIconUrl();

    /**
     * @return the root level and its steps. If the level is empty, then it is not enabled to the user.
     * Root level steps must not define a one-to-many expression; nested collection steps must.
     * Root level must have a CREATE enabled step
     * Root level must have an EDIT enabled step
     * For root level, first step on edit and first step on create should be the same
     */
    public abstract StepperLevel<CollectionStep> getRootLevel();

    /**
     * @return true if the level contains steps. False if there are no steps defined.
     */
    public boolean isEnabled() {
        return !getRootLevel().isEmpty();
    }

    /**
     * @return indicate if this definition is the built in dups manager stepper definition
     */
    public abstract boolean isDupsManagerBuiltInStepper();

    /**
     * @return indicate if this definition enable master value picker
     */
    public abstract boolean isMasterValuePickerEnabled();

    /**
     * @return indicate if this definition is contextual and which context applies.
     */
    @Nullable
    public abstract StepperScope getStepperScope();

    /**
     * Returns the first step in list order, which need not be the first step enabled on create or
     * edit; throws IllegalStateException when the root level is empty.
     */
    public CollectionStep getRootCollectionStep() {
        Preconditions.checkState(!getRootLevel().isEmpty(), "Cannot get a step from an empty level (stepper %s)", getStepperName());
        return getRootLevel().getSteps().get(0);
    }

    /**
     * Searches the whole tree, not just the root level, and raises IllegalArgumentException for a
     * name absent from every level, so callers never receive null. Because build() rejects
     * duplicate names in a non-empty definition, the first pre-order match is the only one.
     */
    public StepperStep findStep(String stepName) {
        Preconditions.checkNotNull(stepName);
        @Nullable
        final StepperStep step = findStepInTree(getRootLevel(), stepName);
        Preconditions.checkArgument(step != null, "Step [%s] not found in stepper definition (stepper [%s])", stepName, getStepperName());
        return step;
    }

    /**
     * Returns the level that directly contains the named step, not the step's own sublevel. For
     * example, with root [A] and A's sublevel [B, C], findLevel("C") returns the sublevel [B, C],
     * while findLevel("A") returns the root level.
     */
    public StepperLevel<? extends StepperStep> findLevel(String stepName) {
        Preconditions.checkNotNull(stepName);
        @Nullable
        final StepperLevel<? extends StepperStep> level = findLevelInTree(getRootLevel(), stepName);
        Preconditions.checkArgument(level != null, "Cannot get level definition of step [%s] (stepper [%s])", stepName, getStepperName());
        return level;
    }

    /**
     * Returns null when the named collection step has no sublevel; fails through findStep when the
     * name is unknown, and with IllegalArgumentException when the step is not a CollectionStep.
     */
    @Nullable
    public StepperLevel<? extends StepperStep> findSubLevel(String stepName) {
        Preconditions.checkNotNull(stepName);
        final StepperStep step = findStep(stepName);
        Preconditions.checkArgument(step instanceof CollectionStep, "Step [%s] is not a collection step", stepName);
        return ((CollectionStep) step).getSubLevel();
    }

    /**
     * Fetches the given level's parent step, i.e. the previous step leading to that level
     *
     * @param level
     *            level to fetch parent step of
     * @return parent step, or null if the given level is the root level
     * @throws IllegalArgumentException
     *             if the level is not part of this stepper
     */
    @Nullable
    public CollectionStep getParentStep(final StepperLevel<? extends StepperStep> level) throws IllegalStateException {
        Preconditions.checkNotNull(level);
        // The root level has no parent step, so it is answered before the tree walk, which only
        // compares sublevels and would never match the root.
        if (Objects.equals(level, getRootLevel())) {
            return null;
        }
        @Nullable
        final CollectionStep collectionStep = findParentStepInTree(getRootLevel(), level);
        if (collectionStep == null) {
            throw new IllegalArgumentException("level not found");
        }
        return collectionStep;
    }

    /**
     * Returns a builder seeded with this definition's values; calling build() on it reruns every
     * validation.
     */
    public abstract Builder toBuilder();

    @Nullable
    private static StepperStep findStepInTree(StepperLevel<? extends StepperStep> level, String stepName) {
        for (final StepperStep step : level.getSteps()) {
            if (stepName.equals(step.getName())) {
                return step;
            }

            if (step instanceof CollectionStep) {
                if (((CollectionStep) step).getSubLevel() != null) {
                    @Nullable
                    final StepperStep stepFromSubTree = findStepInTree(((CollectionStep) step).getSubLevel(), stepName);
                    if (stepFromSubTree != null) {
                        return stepFromSubTree;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private static StepperLevel<? extends StepperStep> findLevelInTree(StepperLevel<? extends StepperStep> level, String stepName) {
        for (final StepperStep step : level.getSteps()) {
            if (stepName.equals(step.getName())) {
                return level;
            }

            if (step instanceof CollectionStep) {
                if (((CollectionStep) step).getSubLevel() != null) {
                    @Nullable
                    final StepperLevel<? extends StepperStep> levelFromSubTree = findLevelInTree(((CollectionStep) step).getSubLevel(), stepName);
                    if (levelFromSubTree != null) {
                        return levelFromSubTree;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only collection steps with a sublevel can be parents; each sublevel is compared with the
     * wanted level before recursing into it, returning the owning step or null.
     */
    private static CollectionStep findParentStepInTree(final StepperLevel<? extends StepperStep> fromLevel, final StepperLevel<? extends StepperStep> wantedLevel) {
        for (final StepperStep step : fromLevel.getSteps()) {
            if (step instanceof CollectionStep) {
                final CollectionStep collectionStep = (CollectionStep) step;
                if (collectionStep.getSubLevel() != null) {
                    if (collectionStep.getSubLevel().equals(wantedLevel)) {
                        return collectionStep;
                    }
                    @Nullable
                    final CollectionStep collectionStepFromSubTree = findParentStepInTree(collectionStep.getSubLevel(), wantedLevel);
                    if (collectionStepFromSubTree != null) {
                        return collectionStepFromSubTree;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both boolean flags default to false; every other property except the nullable stepper scope
     * must be set, or AutoValue's autoBuild throws IllegalStateException.
     */
    public static Builder builder() {
        return new AutoValue_StepperDefinition.Builder()
                .masterValuePickerEnabled(false)
                .dupsManagerBuiltInStepper(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        public abstract Builder stepperName(String stepperName);

        public abstract Builder stepperLabelKey(MessageKey stepperLabelKey);

        public abstract Builder stepperIconUrl(String stepperIconUrl);

        public abstract Builder entityName(EntityName entityName);

        public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);

        public abstract Builder rootLevel(StepperLevel<CollectionStep> rootStepperLevel);

        public abstract Builder dupsManagerBuiltInStepper(boolean dupsManagerBuiltInStepper);

        public abstract Builder masterValuePickerEnabled(boolean masterValuePickerEnabled);

        public abstract Builder stepperScope(@Nullable StepperScope stepperScope);

        /**
         * Validation runs only on a non-empty root level, so a definition built with
         * StepperLevel.EMPTY_ROOT_LEVEL is returned unchecked and reports itself disabled.
         */
        public StepperDefinition build() {
            StepperDefinition def = autoBuild();
            if (!def.getRootLevel().isEmpty()) {
                // Create and edit must both have a starting step and must start at the very same
                // step object, since the comparison uses == rather than equals.
                Preconditions.checkState(def.getRootLevel().getFirstStepOnCreate() != null, "Root level must have a CREATE enabled step");
                Preconditions.checkState(def.getRootLevel().getFirstStepOnEdit() != null, "Root level must have an EDIT enabled step");
                Preconditions.checkState(def.getRootLevel().getFirstStepOnCreate() == def.getRootLevel().getFirstStepOnEdit(),
                        "For root level, first step on edit and first step on create should be the same");
                // Root steps must not carry a one-to-many reference expression, while every
                // collection step below them must, checked recursively through each root step's
                // sublevel.
                for (CollectionStep rootStep : def.getRootLevel().getSteps()) {
                    Preconditions.checkState(!rootStep.getCollectionOneToManyRefExpression().isPresent(), "rootStep must not have a one-to-many-expression");
                    if (rootStep.getSubLevel() != null) {
                        checkOneToManyExpressionPresentEverywhere(rootStep.getSubLevel());
                    }
                }
                // Name uniqueness spans the whole tree, not a single level, which lets the
                // name-based lookups return one unambiguous match.
                Preconditions.checkState(!hasDuplicateStepName(def.getRootLevel(), def), "Duplicate stepName found!");
                return def;
            }
            return def;
        }

        abstract StepperDefinition autoBuild();

        /**
         * Visits every step in the tree and counts its name across the entire tree from the root,
         * returning true at the first count above one. For example, root [A] with A's sublevel [B,
         * A] gives a count of two for A. The work grows with the square of the step count.
         */
        private static boolean hasDuplicateStepName(StepperLevel<?> level, StepperDefinition def) {
            for (final StepperStep step : level.getSteps()) {
                if (countStepNameOccurrences(step.getName(), def.getRootLevel()) > 1) {
                    return true;
                }
                if (step instanceof CollectionStep) {
                    final CollectionStep cstep = (CollectionStep) step;
                    if (cstep.getSubLevel() != null) {
                        if (hasDuplicateStepName(cstep.getSubLevel(), def)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Only collection steps are checked and recursed into; other step types in a sublevel have
         * no sublevel to visit.
         */
        private static void checkOneToManyExpressionPresentEverywhere(@Nonnull StepperLevel<?> level) {
            for (final StepperStep step : level.getSteps()) {
                if (step instanceof CollectionStep) {
                    final CollectionStep collectionStep = (CollectionStep) step;
                    Preconditions.checkState(collectionStep.getCollectionOneToManyRefExpression().isPresent(),
                            "child collection step '%s' must have a one-to-many ref expression", step.getName());
                    if (collectionStep.getSubLevel() != null) {
                        checkOneToManyExpressionPresentEverywhere(collectionStep.getSubLevel());
                    }
                }
            }
        }

        /**
         * Counts matches in this level plus all nested sublevels; a result of zero means the name
         * is absent.
         */
        private static int countStepNameOccurrences(String stepName, StepperLevel<?> level) {
            int count = 0;
            for (final StepperStep step : level.getSteps()) {
                if (step.getName().equals(stepName)) {
                    count++;
                }
                if (step instanceof CollectionStep) {
                    final CollectionStep cstep = (CollectionStep) step;
                    if (cstep.getSubLevel() != null) {
                        count = count + countStepNameOccurrences(stepName, cstep.getSubLevel());
                    }
                }
            }
            return count;
        }
    }

    /**
     * Construction is limited to subclasses, so instances come from the generated builder.
     */
    protected StepperDefinition() {
        // Disable public construction
    }
}
