package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

import java.util.Optional;

import javax.annotation.Nullable;

/**
 * One run of a stepper: its definition, the load that holds the authored data, and the stack of
 * levels (a root level, then one sub-level per collection step being drilled into).
 */
public interface StepperInstance {

    StepperInstanceId getId();

    LoadId getLoadId();

    ApplicationName getApplicationName();

    DataLocationName getDataLocationName();

    StepperStartMode getStartMode();

    AuthoredRecordType getAuthoredRecordType();

    Optional<MasterAuthoringConfig> getMasterAuthoringConfig();

    StepperDefinition getStepperDefinition();

    StepperRootActionSet getRootActionSet();

    /** The view the authored records are read from and written to (for example SA for golden records). */
    default DataAccessViewType getWorkingViewType() {
        return getAuthoredRecordType().getWorkingViewType();
    }

    /** Sets the root level once; the level must belong to this instance and have no parent step. */
    void setRootLevel(StepperInstanceLevel level);

    /** @throws IllegalStateException when no root level is set */
    StepperInstanceLevel getRootLevel() throws IllegalStateException;

    boolean hasRootLevel();

    /** True when the start mode skips the root level (the user never sees it). */
    boolean isRootLevelAlwaysSkipped();

    /** The deepest level: followed from the root through the current collection steps that have a sub-level. */
    StepperInstanceLevel getCurrentLevel();

    @Nullable
    ParentRecordHandle getParentRecordHandle();

    void setParentRecordHandle(ParentRecordHandle parentRecordHandle);
}
