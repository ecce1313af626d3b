/*
 * Holds the fixed identity and configuration of one stepper run, plus the mutable tree of levels
 * it walks through. The constructors capture load, application, data location, definition, start
 * mode, authoring settings and root actions. A root level must then be attached once through
 * setRootLevel before getRootLevel or getCurrentLevel can be used. getCurrentLevel starts at the
 * root and follows collection steps that own a sub-level down to the deepest active level. A
 * parent record handle can be supplied at construction or set later, and may stay null.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public abstract class AbstractStepperInstance implements StepperInstance {

    private final StepperInstanceId id;
    private final LoadId loadId;
    private final DataLocationName dataLocationName;
    private final ApplicationName applicationName;
    private final StepperDefinition definition;
    private final StepperStartMode startMode;
    private final AuthoredRecordType authoredRecordType;
    /**
     * Empty unless the full constructor is given a config; the two shorter constructors always
     * pass Optional.empty().
     */
    private final Optional<MasterAuthoringConfig> masterAuthoringConfig;
    /**
     * Never null: an absent action set is stored as StepperRootActionSet.NONE.
     */
    private final StepperRootActionSet rootActionSet;

    /**
     * Null until setRootLevel is called; nothing in this class clears it again.
     */
    private StepperInstanceLevel rootLevel;
    /**
     * Link to a parent record; null when none was supplied.
     */
    private ParentRecordHandle parentRecordHandle;

    protected AbstractStepperInstance(
            StepperInstanceId stepperId,
            LoadId loadId,
            ApplicationName applicationName,
            DataLocationName dataLocationName,
            StepperDefinition stepperDefinition,
            StepperStartMode startMode,
            AuthoredRecordType authoredRecordType,
            Optional<MasterAuthoringConfig> masterAuthoringConfig,
            Optional<StepperRootActionSet> rootActionSet
    ) {
        this.id = checkNotNull(stepperId);
        this.loadId = checkNotNull(loadId);
        this.applicationName = checkNotNull(applicationName);
        this.dataLocationName = checkNotNull(dataLocationName);
        this.definition = checkNotNull(stepperDefinition);
        this.startMode = checkNotNull(startMode);
        this.authoredRecordType = checkNotNull(authoredRecordType);
        this.masterAuthoringConfig = checkNotNull(masterAuthoringConfig);
        // Unlike the master authoring config, the root action set is unwrapped here, so its getter
        // never returns an Optional.
        this.rootActionSet = checkNotNull(rootActionSet).orElse(StepperRootActionSet.NONE);
    }

    protected AbstractStepperInstance(
            StepperInstanceId stepperId,
            LoadId loadId,
            ApplicationName applicationName,
            DataLocationName dataLocationName,
            StepperDefinition stepperDefinition,
            StepperStartMode startMode,
            Optional<StepperRootActionSet> rootActionSet
    ) {
        // Shorthand for golden-record authoring with no master authoring config.
        this(
                stepperId,
                loadId,
                applicationName,
                dataLocationName,
                stepperDefinition,
                startMode,
                AuthoredRecordType.GOLDEN,
                Optional.empty(),
                rootActionSet);
    }

    protected AbstractStepperInstance(
            StepperInstanceId stepperId,
            LoadId loadId,
            ApplicationName applicationName,
            DataLocationName dataLocationName,
            StepperDefinition stepperDefinition,
            StepperStartMode startMode,
            Optional<StepperRootActionSet> rootActionSet,
            Optional<ParentRecordHandle> parentRecordHandle
            ) {
        this(
                stepperId,
                loadId,
                applicationName,
                dataLocationName,
                stepperDefinition,
                startMode,
                AuthoredRecordType.GOLDEN,
                Optional.empty(),
                rootActionSet);
        // Runs after the delegated constructor; an empty Optional leaves the handle at its initial
        // null.
        parentRecordHandle.ifPresent(this::setParentRecordHandle);
    }
    
    
    public StepperInstanceId getId() {
        return id;
    }

    @Override
    public LoadId getLoadId() {
        return loadId;
    }

    @Override
    public ApplicationName getApplicationName() {
        return applicationName;
    }

    @Override
    public DataLocationName getDataLocationName() {
        return dataLocationName;
    }

    @Override
    public StepperStartMode getStartMode() {
        return startMode;
    }

    @Override
    public AuthoredRecordType getAuthoredRecordType() {
        return authoredRecordType;
    }

    @Override
    public Optional<MasterAuthoringConfig> getMasterAuthoringConfig() {
        return masterAuthoringConfig;
    }

    @Override
    public StepperDefinition getStepperDefinition() {
        return definition;
    }

    @Override
    public StepperRootActionSet getRootActionSet() {
        return rootActionSet;
    }

    public void setRootLevel(StepperInstanceLevel level) {
        checkNotNull(level);
        // The level must belong to this instance, judged by equals, and must be top-level with no
        // parent step; a second call fails with IllegalStateException even when it passes the same
        // level.
        checkArgument(level.getStepperInstance().equals(this), "Cannot set root level a level from another stepperInstance");
        checkArgument(level.getParentStep() == null, "Cannot set root level a level with a parentStep");
        checkState(this.rootLevel == null, "Root level already set");

        this.rootLevel = level;
    }

    public boolean isRootLevelAlwaysSkipped() {
        // Taken from the start mode's rootLevelSkipped field rather than from the level tree.
        return this.startMode.rootLevelSkipped;
    }

    @Nonnull
    public StepperInstanceLevel getRootLevel() throws IllegalStateException {
       checkState(rootLevel != null, "no root level (stepper instance %s[%s] has not been fully initialized or is already finished)", definition.getStepperName(), loadId);
        return rootLevel;
    }

    /**
     * Lets callers test for a root level without triggering the IllegalStateException that
     * getRootLevel throws.
     */
    public boolean hasRootLevel() {
        if (rootLevel != null)
            return true;
        else
            return false;
    }

    @Override
    @Nonnull
    public StepperInstanceLevel getCurrentLevel() {
        // Fails like getRootLevel when no root level is set; otherwise descends from the root.
        return findDeepestLevel(getRootLevel());
    }

    @Nullable
    public ParentRecordHandle getParentRecordHandle() {
       return parentRecordHandle;
    }

    /**
     * Accepts any value without checks and overwrites any earlier handle.
     */
    public void setParentRecordHandle(ParentRecordHandle parentRecordHandle){
        this.parentRecordHandle = parentRecordHandle;
    }

    /**
     * Recurses while the current step is a collection step that has a sub-level. Example: the
     * root's current step is a collection with sub-level A, and A's current step is a plain step,
     * so the result is A. A level whose current step is not a collection step, or is a collection
     * step without a sub-level, is returned as is.
     */
    private static StepperInstanceLevel findDeepestLevel(StepperInstanceLevel level) {
        checkNotNull(level);

        StepperInstanceStep step = level.getCurrentStep();
        if (step instanceof StepperInstanceCollectionStep) {

            StepperInstanceCollectionStep collectionStep = (StepperInstanceCollectionStep) step;
            if (collectionStep.hasSubLevel()) {
                return findDeepestLevel(collectionStep.getSubLevel());
            }
        }
        return level;
    }

}
