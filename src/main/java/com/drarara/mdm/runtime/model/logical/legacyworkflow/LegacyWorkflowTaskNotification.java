package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Immutable notification rule of a task, made of on-event flags and recipient flags. Equality
 * covers every flag plus the parent name, name, custom emails and other task.
 */
@AutoValue
public abstract class LegacyWorkflowTaskNotification implements IUniquelyNamed, Serializable {

    /**
     * Setters may be called in any order and more than once; the last value set wins.
     */
    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Every one of the seventeen boolean flags must be set explicitly, or this throws
         * IllegalStateException instead of defaulting to false. Only customEmails and otherTask
         * may be left out, and they then read as null.
         */
        public abstract LegacyWorkflowTaskNotification build();

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#getParentName()}
         * property value.
         */
        abstract Builder parentName(String parentName);

        /** Sets the {@link LegacyWorkflowTaskNotification#getName()} property value. */
        public abstract Builder name(String name);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#getCustomEmails()}
         * property value.
         */
        public abstract Builder customEmails(String customEmails);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#getOtherTask()} property values.
         */
        public abstract Builder otherTask(String otherTask);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToMembersOfAdminRole()}
         * property values.
         */
        public abstract Builder toMembersOfAdminRole(boolean toMembersOfAdminRole);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToPerformersInWorkflow()}
         * property values.
         */
        public abstract Builder toPerformersInWorkflow(boolean toPerformersInWorkflow);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnSubmitPostJob()} property
         * values.
         */
        public abstract Builder onSubmitPostJob(boolean onSubmitPostJob);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskAssign()} property
         * values.
         */
        public abstract Builder onTaskAssign(boolean onTaskAssign);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskFinish()} property
         * values.
         */
        public abstract Builder onTaskFinish(boolean onTaskFinish);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskPendingMaxReached()}
         * property values.
         */
        public abstract Builder onTaskPendingMaxReached(boolean onTaskPendingMaxReached);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskReassign()} property
         * values.
         */
        public abstract Builder onTaskReassign(boolean onTaskReassign);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskRunningMaxReached()}
         * property values.
         */
        public abstract Builder onTaskRunningMaxReached(boolean onTaskRunningMaxReached);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskStart()} property
         * values.
         */
        public abstract Builder onTaskStart(boolean onTaskStart);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskTotalMaxReached()}
         * property values.
         */
        public abstract Builder onTaskTotalMaxReached(boolean onTaskTotalMaxReached);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isOnTaskUnassign()} property
         * values.
         */
        public abstract Builder onTaskUnassign(boolean onTaskUnassign);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToAssignedAssignee()}
         * property values.
         */
        public abstract Builder toAssignedAssignee(boolean toAssignedAssignee);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToMembersOfAssignedRole()}
         * property values.
         */
        public abstract Builder toMembersOfAssignedRole(boolean toMembersOfAssignedRole);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToMembersOfAssignerRole()}
         * property values.
         */
        public abstract Builder toMembersOfAssignerRole(boolean toMembersOfAssignerRole);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToPerformersOfTask()}
         * property values.
         */
        public abstract Builder toPerformersOfTask(boolean toPerformersOfTask);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToPerformersOfOtherTasks()}
         * property values.
         */
        public abstract Builder toPerformersOfOtherTasks(boolean toPerformersOfOtherTask);

        /**
         * Sets the {@link LegacyWorkflowTaskNotification#isToUnassignedAssignee()}
         * property values.
         */
        public abstract Builder toUnassignedAssignee(boolean toUnassignedAssignee);

    }

    public static Builder builder(final String parentName) {
        return new AutoValue_LegacyWorkflowTaskNotification.Builder()
                .parentName(parentName);
    }

    @Override
    public String getUniqueName() {
        // Scoped by the parent, not by the workflow. For example, parent "Approve" and name "Mail"
        // give "Approve.Mail", so notifications with the same name under different parents get
        // different unique names.
        return getParentName() + "." + getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        // For example, this gives "LegacyWorkflowTaskNotification.Approve.Mail". The prefix keeps
        // it apart from a transition notification with the same parent and name.
        return "LegacyWorkflowTaskNotification." + getUniqueName();
    }

    /** Name of the parent object. */
    abstract String getParentName();

    /** Name of this object. */
    public abstract String getName();

    /** List of email addresses. */
    @Nullable
    public abstract String getCustomEmails();

    /** Name of the other task. */
    @Nullable
    public abstract String getOtherTask();

    /** To members of the admin role. */
    public abstract boolean isToMembersOfAdminRole();

    /** To performers in workflow. */
    public abstract boolean isToPerformersInWorkflow();

    /** On submit post job. */
    public abstract boolean isOnSubmitPostJob();

    /** On task assign. */
    public abstract boolean isOnTaskAssign();

    /** On task finish. */
    public abstract boolean isOnTaskFinish();

    /** On task pending max reached. */
    public abstract boolean isOnTaskPendingMaxReached();

    /** On task reassign. */
    public abstract boolean isOnTaskReassign();

    /** On task running max reached. */
    public abstract boolean isOnTaskRunningMaxReached();

    /** On task start. */
    public abstract boolean isOnTaskStart();

    /** On task total max reached. */
    public abstract boolean isOnTaskTotalMaxReached();

    /** On task unassign. */
    public abstract boolean isOnTaskUnassign();

    /** To assigned assignee. */
    public abstract boolean isToAssignedAssignee();

    /** To members of assigned role. */
    public abstract boolean isToMembersOfAssignedRole();

    /** To members of assigner role. */
    public abstract boolean isToMembersOfAssignerRole();

    /** To performers of task. */
    public abstract boolean isToPerformersOfTask();

    /** To performers of other tasks. */
    public abstract boolean isToPerformersOfOtherTasks();

    /** To unassigned assignee. */
    public abstract boolean isToUnassignedAssignee();

}
