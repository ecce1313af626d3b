package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.io.Serializable;

import javax.annotation.Nullable;

/**
 * Immutable notification rule attached to a transition. Unlike the task notification, it has no
 * on-event flags, only recipient flags. Equality covers all properties.
 */
@AutoValue
public abstract class LegacyWorkflowTransitionNotification implements IUniquelyNamed, Serializable {

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * All eleven boolean flags must be set, or this throws IllegalStateException. customEmails
         * and otherTask may be omitted and then read as null.
         */
        public abstract LegacyWorkflowTransitionNotification build();

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#getParentName()}
         * property value.
         */
        abstract Builder parentName(String parentName);

        /** Sets the {@link LegacyWorkflowTransitionNotification#getName()} property value. */
        public abstract Builder name(String name);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#getCustomEmails()}
         * property value.
         */
        public abstract Builder customEmails(String customEmails);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#getOtherTask()} property values.
         */
        public abstract Builder otherTask(String otherTask);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToMembersOfAdminRole()}
         * property values.
         */
        public abstract Builder toMembersOfAdminRole(boolean toMembersOfAdminRole);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToPerformersInWorkflow()}
         * property values.
         */
        public abstract Builder toPerformersInWorkflow(boolean toPerformersInWorkflow);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToMembersOfNextTaskAssignedRole()}
         * property values.
         */
        public abstract Builder toMembersOfNextTaskAssignedRole(boolean toMembersOfNextTaskAssignedRole);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToMembersOfNextTaskAssignerRole()}
         * property values.
         */
        public abstract Builder toMembersOfNextTaskAssignerRole(boolean toMembersOfNextTaskAssignerRole);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToMembersOfPreviousTaskAssignedRole()}
         * property values.
         */
        public abstract Builder toMembersOfPreviousTaskAssignedRole(boolean toMembersOfPreviousTaskAssignedRole);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToMembersOfPreviousTaskAssignerRole()}
         * property values.
         */
        public abstract Builder toMembersOfPreviousTaskAssignerRole(boolean toMembersOfPreviousTaskAssignerRole);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToNextTaskAssignee()}
         * property values.
         */
        public abstract Builder toNextTaskAssignee(boolean toNextTaskAssignee);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToPerformersOfNextTask()}
         * property values.
         */
        public abstract Builder toPerformersOfNextTask(boolean toPerformersOfNextTask);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToPerformersOfPreviousTask()}
         * property values.
         */
        public abstract Builder toPerformersOfPreviousTask(boolean toPerformersOfPreviousTask);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToPreviousTaskAssignee()}
         * property values.
         */
        public abstract Builder toPreviousTaskAssignee(boolean toPreviousTaskAssignee);

        /**
         * Sets the {@link LegacyWorkflowTransitionNotification#isToPerformersOfOtherTask()}
         * property values.
         */
        public abstract Builder toPerformersOfOtherTask(boolean toPerformersOfOtherTask);

    }

    /**
     * The parent name is fixed here because its setter is package-private. Null is rejected with
     * NullPointerException.
     */
    public static Builder builder(final String parentName) {
        return new AutoValue_LegacyWorkflowTransitionNotification.Builder()
                .parentName(parentName);
    }

    @Override
    public String getUniqueName() {
        // The parent name is used as given, without the workflow. For example, transition "Submit"
        // and name "Mail" give "Submit.Mail".
        return getParentName() + "." + getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        // For example, this gives "LegacyWorkflowTransitionNotification.Submit.Mail". The prefix
        // keeps it distinct from a task notification's
        // "LegacyWorkflowTaskNotification.Submit.Mail".
        return "LegacyWorkflowTransitionNotification." + getUniqueName();
    }

    /** Name of the parent transition. */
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

    /** To members of the next task assigned role. */
    public abstract boolean isToMembersOfNextTaskAssignedRole();

    /** To members of the next task assigner role. */
    public abstract boolean isToMembersOfNextTaskAssignerRole();

    /** To members of the previous task assigned role. */
    public abstract boolean isToMembersOfPreviousTaskAssignedRole();

    /** To members of the previous task assigner role. */
    public abstract boolean isToMembersOfPreviousTaskAssignerRole();

    /** To next task assignee. */
    public abstract boolean isToNextTaskAssignee();

    /** To performers of next task. */
    public abstract boolean isToPerformersOfNextTask();

    /** To performers of previous task. */
    public abstract boolean isToPerformersOfPreviousTask();

    /** To previous task assignee. */
    public abstract boolean isToPreviousTaskAssignee();

    /** To performers of other task. */
    public abstract boolean isToPerformersOfOtherTask();

}
