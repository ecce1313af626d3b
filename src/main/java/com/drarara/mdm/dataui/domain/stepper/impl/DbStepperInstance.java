/*
 * Immutable value holding the persisted state of a stepper instance: where it runs (data location,
 * application, load), how it was started, what record type it authors, and optional links to its
 * root level, root actions and parent record. AutoValue generates the implementation, and the
 * builder from builder() or toBuilder() is how one is created or copied. build() fails when any
 * non-Optional property was left unset.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;

import java.util.Optional;
import java.util.UUID;

@AutoValue
public abstract class DbStepperInstance {
    /**
     * Empty for an instance built without an id.
     */
    public abstract Optional<UUID> id();

    public abstract DataLocationName dataLocationName();

    public abstract ApplicationName applicationName();

    public abstract LoadId loadId();

    public abstract StepperStartMode startMode();

    public abstract AuthoredRecordType authoredRecordType();

    public abstract Optional<MasterAuthoringConfig> masterAuthoringConfig();

    public abstract Optional<UUID> rootLevelId();

    public abstract Optional<StepperRootActionSet> rootActions();

    public abstract Optional<ParentRecordHandle> parentRecord();

    /**
     * Copies all properties into a new builder, so a changed instance, for example one with an id
     * set, is made without touching this one.
     */
    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_DbStepperInstance.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        /**
         * Takes a bare UUID, which AutoValue wraps in an Optional, so null is rejected; leaving it
         * unset keeps id() empty.
         */
        public abstract Builder id(UUID id);

        public abstract Builder dataLocationName(DataLocationName dataLocationName);

        public abstract Builder applicationName(ApplicationName applicationName);

        public abstract Builder loadId(LoadId loadId);

        public abstract Builder startMode(StepperStartMode startMode);

        public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);

        /**
         * Optional setters take the Optional itself, so callers can pass Optional.empty()
         * explicitly; unset Optional properties default to empty.
         */
        public abstract Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig);

        public abstract Builder rootLevelId(Optional<UUID> level);

        public abstract Builder rootActions(Optional<StepperRootActionSet> rootActions);

        public abstract Builder parentRecord(Optional<ParentRecordHandle> parentRecord);
        
        public abstract DbStepperInstance build();
    }
}
