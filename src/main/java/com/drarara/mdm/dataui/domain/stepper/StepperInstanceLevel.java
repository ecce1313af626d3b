package com.drarara.mdm.dataui.domain.stepper;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.mdm.datahub.dataaccess.RecordID;

import javax.annotation.Nullable;

/**
 * A level of a stepper instance: the root level, or a sub-level opened from a collection step of
 * the level above. A level stands on one step at a time and, once a record is created or opened,
 * knows the id of the record it authors.
 */
public class StepperInstanceLevel {

    private final StepperInstance stepperInstance;
    @Nullable
    private final StepperInstanceCollectionStep parentStep;
    private final StepperLevelStartMode startMode;

    @Nullable
    private StepperInstanceStep currentStep;
    @Nullable
    private RecordID authoredRecordId;

    private StepperInstanceLevel(StepperInstance stepperInstance, @Nullable StepperInstanceCollectionStep parentStep,
            StepperLevelStartMode startMode) {
        this.stepperInstance = checkNotNull(stepperInstance);
        this.parentStep = parentStep;
        this.startMode = checkNotNull(startMode);
    }

    /**
     * A root level of that instance. It is not set on the instance: call
     * {@link StepperInstance#setRootLevel(StepperInstanceLevel)} once its current step is set.
     */
    public static StepperInstanceLevel createRootLevel(StepperLevelStartMode startMode, StepperInstance stepperInstance) {
        return new StepperInstanceLevel(stepperInstance, null, startMode);
    }

    /** A sub-level opened from that collection step, attached to it. */
    public static StepperInstanceLevel createSubLevel(StepperLevelStartMode startMode, StepperInstanceCollectionStep parentStep) {
        checkNotNull(parentStep);
        StepperInstanceLevel level = new StepperInstanceLevel(parentStep.getLevel().getStepperInstance(), parentStep, startMode);
        parentStep.setSubLevel(level);
        return level;
    }

    public StepperInstance getStepperInstance() {
        return stepperInstance;
    }

    /** The collection step this level was opened from; null for the root level. */
    @Nullable
    public StepperInstanceCollectionStep getParentStep() {
        return parentStep;
    }

    public boolean isRootLevel() {
        return parentStep == null;
    }

    /** Whether the level creates a new record or edits existing ones. */
    public StepperLevelStartMode getStartMode() {
        return startMode;
    }

    /** @throws IllegalStateException when the level has no current step yet */
    public StepperInstanceStep getCurrentStep() {
        checkState(currentStep != null, "The level has no current step");
        return currentStep;
    }

    /** Moves the level to that step; leaving a collection step drops its sub-level. */
    public void setCurrentStep(StepperInstanceStep step) {
        checkNotNull(step);
        checkState(step.getLevel() == this, "Step %s belongs to another level", step.getName());
        if (currentStep instanceof StepperInstanceCollectionStep && currentStep != step) {
            ((StepperInstanceCollectionStep) currentStep).removeSubLevel();
        }
        this.currentStep = step;
    }

    /** The id of the record this level authors; null until one is created or opened. */
    @Nullable
    public RecordID getAuthoredRecordId() {
        return authoredRecordId;
    }

    public void setAuthoredRecordId(RecordID authoredRecordId) {
        this.authoredRecordId = checkNotNull(authoredRecordId);
    }

    public void clearAuthoredRecordId() {
        this.authoredRecordId = null;
    }

    @Override
    public String toString() {
        return "StepperInstanceLevel[" + startMode + (isRootLevel() ? ", root" : ", under " + parentStep.getName())
                + ", step=" + currentStep + ", record=" + authoredRecordId + "]";
    }
}
