package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.Stepper;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Immutable value type. AutoValue generates equals and hashCode over every property, so two tasks
 * with the same workflow name, task name and settings compare equal.
 */
@AutoValue
public abstract class LegacyWorkflowTask implements IUniquelyNamed, Serializable {

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract LegacyWorkflowTask build();

        /** Sets the {@link LegacyWorkflowTask#getWorkflowName()} property value. */
        abstract Builder workflowName(String workflowName);

        /** Sets the {@link LegacyWorkflowTask#getName()} property value. */
        public abstract Builder name(String name);

        /** Sets the {@link LegacyWorkflowTask#getAssignedToRole()} property value. */
        public abstract Builder assignedToRole(String assignedToRole);

        /** Sets the {@link LegacyWorkflowTask#getAssignerRole()} property value. */
        public abstract Builder assignerRole(String assignerRole);

        /** Sets the {@link LegacyWorkflowTask#getAuthoringStepper()} property value. */
        public abstract Builder authoringStepper(Stepper authoringStepper);

        /**
         * Sets the {@link LegacyWorkflowTask#getNotifications()} property value.
         */
        public abstract Builder notifications(
                List<LegacyWorkflowTaskNotification> notifications);

        /** Sets the {@link LegacyWorkflowTask#getTaskEntity()} property value. */
        public abstract Builder taskEntity(IEntity taskEntity);

        /** Sets the {@link LegacyWorkflowTask#isAssigneeCanReassign()} property value. */
        public abstract Builder assigneeCanReassign(boolean assigneeCanReassign);

        /** Sets the {@link LegacyWorkflowTask#isAssigneeCanUnassign()} property value. */
        public abstract Builder assigneeCanUnassign(boolean assigneeCanUnassign);

        /**
         * Sets the {@link LegacyWorkflowTask#getPendingMaxDurationMinutes()} property
         * value.
         */
        public abstract Builder pendingMaxDurationMinutes(long pendingMaxDurationMinutes);

        /**
         * Sets the {@link LegacyWorkflowTask#getTotalMaxDurationMinutes()} property
         * value.
         */
        public abstract Builder totalMaxDurationMinutes(long totalMaxDurationMinutes);

        /**
         * Sets the {@link LegacyWorkflowTask#getRunningMaxDurationMinutes()} property
         * value.
         */
        public abstract Builder runningMaxDurationMinutes(long runningMaxDurationMinutes);
    }

    @Override
    public String getUniqueName() {
        // Qualifies the task name with its workflow. For example, workflow "Review" and task
        // "Approve" give "Review.Approve".
        return getWorkflowName() + "." + getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        // Adds the type in front, for example "LegacyWorkflowTask.Review.Approve". This keeps a
        // task apart from a transition with the same unique name.
        return "LegacyWorkflowTask." + getUniqueName();
    }

    public static Builder builder(final String wflowName) {
        return new AutoValue_LegacyWorkflowTask.Builder().workflowName(wflowName);
    }

    /** The workflow this task belongs to. */
    abstract String getWorkflowName();

    /** The task name */
    public abstract String getName();

    /** The assignedToRole */
    public abstract String getAssignedToRole();

    /** The assignerRole */
    @Nullable
    public abstract String getAssignerRole();

    /** The authoring stepper */
    public abstract Stepper getAuthoringStepper();

    /** The task notifications */
    public abstract List<LegacyWorkflowTaskNotification> getNotifications();

    /**
     * The entity whose instances represent task assignments in this workflow.
     */
    public abstract IEntity getTaskEntity();

    /** Indicates whether the assigned user can re-assign the task. */
    public abstract boolean isAssigneeCanReassign();

    /** Indicates whether the assigned user can unassign the task. */
    public abstract boolean isAssigneeCanUnassign();

    /** Total maximum duration in minutes. */
    public abstract long getTotalMaxDurationMinutes();

    /** Pending maximum duration in minutes. */
    public abstract long getPendingMaxDurationMinutes();

    /** Running maximum duration in minutes. */
    public abstract long getRunningMaxDurationMinutes();

}
