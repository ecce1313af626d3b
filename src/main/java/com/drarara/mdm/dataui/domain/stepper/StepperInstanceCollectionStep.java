package com.drarara.mdm.dataui.domain.stepper;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A collection step: a list of records, some of them selected. Opening a record of the list
 * (to create or edit it) adds a sub-level under this step.
 */
public class StepperInstanceCollectionStep extends StepperInstanceStep {

    private ImmutableList<RecordID> selection = ImmutableList.of();
    @Nullable
    private StepperInstanceLevel subLevel;

    public StepperInstanceCollectionStep(String name, StepperInstanceLevel level) {
        super(name, level);
    }

    /** The selected records, in selection order; empty when nothing is selected. */
    public List<RecordID> getSelection() {
        return selection;
    }

    public void setSelection(List<RecordID> selection) {
        this.selection = ImmutableList.copyOf(checkNotNull(selection));
    }

    public void clearSelection() {
        this.selection = ImmutableList.of();
    }

    @Nullable
    public StepperInstanceLevel getSubLevel() {
        return subLevel;
    }

    public boolean hasSubLevel() {
        return subLevel != null;
    }

    /** Attaches the sub-level opened from this step; a step holds at most one sub-level. */
    void setSubLevel(StepperInstanceLevel subLevel) {
        checkNotNull(subLevel);
        checkArgument(subLevel.getParentStep() == this, "The sub-level does not belong to step %s", getName());
        checkState(this.subLevel == null, "Step %s already has a sub-level", getName());
        this.subLevel = subLevel;
    }

    /** Drops the sub-level (and with it every level below it). */
    public void removeSubLevel() {
        this.subLevel = null;
    }
}
