/*
 * Immutable value holding one level of a stepper instance: the owning stepper's id, how the level
 * started, its current step name, the current record and selection in that step, and an optional
 * link to a sub-level below it. AutoValue generates it; stepperId, startMode, currentStep and
 * currentStepSelection must be set before build().
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

@AutoValue
public abstract class DbStepperInstanceLevel {
    public abstract Optional<UUID> id();

    public abstract UUID stepperId();

    public abstract StepperLevelStartMode startMode();

    public abstract String currentStep();

    public abstract Optional<RecordID> currentRecordId();

    public abstract ImmutableList<RecordID> currentStepSelection();

    public abstract Optional<UUID> subLevelId();

    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_DbStepperInstanceLevel.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(UUID id);

        public abstract Builder stepperId(UUID stepperId);

        public abstract Builder startMode(StepperLevelStartMode startMode);

        public abstract Builder currentStep(String stepName);

        public abstract Builder currentRecordId(RecordID recordId);

        /**
         * Accepts any List; AutoValue copies it into the ImmutableList property.
         */
        public abstract Builder currentStepSelection(List<RecordID> recordIds);

        public abstract Builder subLevelId(Optional<UUID> level);

        public abstract DbStepperInstanceLevel build();
    }
}
