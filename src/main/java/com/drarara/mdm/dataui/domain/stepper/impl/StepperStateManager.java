package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Service that manages all states of the Stepper (config, instance, levels, steps..)
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface StepperStateManager {

    /**
     * Creates the root stepper level from the given start mode.
     * @param stepperInstance Target stepper instance.
     * @param startLevelMode The start mode, which defines the behavior of the edition (single/bulk/no starting records)
     */
    void createRootLevel(StepperInstance stepperInstance, StepperLevelStartMode startLevelMode);


    /**
     * Adds a new stepper level from the given start mode.
     * @param stepperInstance Target stepper instance.
     * @param startLevelMode The start mode, which defines the behavior of the edition (single/bulk/no starting records)
     */
    void addSubLevel(StepperInstance stepperInstance, StepperLevelStartMode startLevelMode);

    /**
     * Removes a stepper level from the given stepper instance.
     * @param stepperInstance Target stepper instance.
     */
    void removeSubLevel(StepperInstance stepperInstance);

    /**
     * Removes all stepper levels from the given stepper instance.
     * @param stepperInstance Target stepper instance.
     */
    void removeAllLevels(StepperInstance stepperInstance);


    /**
     * Sets the parent record handle in the stepper instance.
     * @param stepperInstance Target stepper instance.
     * @param parentRecordHandle The parent record handle.
     */
    void setParentRecordHandle(final StepperInstance stepperInstance, final ParentRecordHandle parentRecordHandle);

    /**
     * Returns the parent record handle from the given the stepper instance.
     * @param stepperInstance Target stepper instance.
     * @return The parent record handle or {@code null} if not available.
     */
    @Nullable
    ParentRecordHandle getParentRecordHandle(final StepperInstance stepperInstance);


    /**
     * Sets the current step in the stepper instance.
     * @param stepperInstance Target stepper instance.
     * @param currentStep The current step to be set to the stepper instance.
     */
    void setCurrentStep(StepperInstance stepperInstance, StepperStep currentStep);

    /**
     * Indicates whether the root level is always skipped depending
     * on the start mode of the given stepper instance.
     * @param stepperInstance Target stepper instance.
     * @return {@code true} if the root level is always skipped, else {@code false}.
     */
    boolean isRootLevelAlwaysSkipped(StepperInstance stepperInstance);

    /**
     * Indicates whether the root level exists depending
     * on the levels defined to the stepper instance.
     * @param stepperInstance Target stepper instance.
     * @return {@code true} if the levels contain a root level, else {@code false}.
     */
    boolean isFunctionalRootLevel(StepperInstance stepperInstance);

    /**
     * Returns the current level start mode from the given target stepper instance.
     * @param stepperInstance Target stepper instance.
     * @return The level start mode.
     */
    StepperLevelStartMode getLevelStartMode(StepperInstance stepperInstance);


    /**
     * Returns the current step from the given target stepper instance.
     * @param stepperInstance Target stepper instance.
     * @return Returns the current step.
     */
    StepperInstanceStep getCurrentStep(StepperInstance stepperInstance);

    /**
     * Returns the current collection step from the given target stepper instance.
     * @param stepperInstance Target stepper instance.
     * @return Returns the current collection step if the current step is a collection step.
     * @throws IllegalStateException If the current step is not a collection step.
     */
    StepperInstanceCollectionStep getCurrentCollectionStep(StepperInstance stepperInstance) throws IllegalStateException;

    /**
     * Returns the parent collection step.
     * @param stepperInstance The target stepper instance.
     * @return Returns the parent collection step or {@code null} if the current step is not a sub-level.
     */
    @Nullable
    StepperInstanceCollectionStep getParentCollectionStep(StepperInstance stepperInstance);

    /**
     * Find the root level collection step in the given stepper instance.
     * @param stepperInstance The target stepper instance.
     * @return The root collection step.
     */
    StepperInstanceCollectionStep getRootCollectionStep(final StepperInstance stepperInstance);

    /**
     * Sets the selection collection (from UI) to the current step.
     * @param stepperInstance Target stepper instance.
     * @param selection The current selection collection step selection.
     */
    void setCurrentStepSelection(StepperInstance stepperInstance, List<RecordID> selection);

    /**
     * Clears the selection collection (from UI) to the current step (if any).
     * @param stepperInstance Target stepper instance.
     */
    void clearCurrentStepSelection(StepperInstance stepperInstance);

    /**
     * Sets the current level authored record id.
     * @param stepperInstance Target stepper instance.
     * @param recordId The current level authored record id.
     */
    void setLevelAuthoredRecordId(StepperInstance stepperInstance, RecordID recordId);

    /**
     * Clears the current level authored record id.
     * @param stepperInstance Target stepper instance.
     */
    void clearLevelAuthoredRecordId(StepperInstance stepperInstance);

    /**
     * Return the current level authored record id.
     * @param stepperInstance Target stepper instance.
     * @return The current level authored record id, or {@code null} if not set.
     */
    @Nullable
    RecordID getLevelAuthoredRecordId(StepperInstance stepperInstance);
}
