package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.ImportMode;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Immutable transition between two tasks of one workflow. The tasks are referenced by name strings
 * rather than task objects. Equality covers every property, including the three lists.
 */
@AutoValue
public abstract class LegacyWorkflowTransition implements IUniquelyNamed, Serializable {

    /**
     * Five properties may be omitted and then read as null: the candidate assignee lookup task
     * name, the candidate assignee lookup variable, icon, required role and stepper multi-record
     * start action.
     */
    @AutoValue.Builder
    public static abstract class Builder {

        public abstract LegacyWorkflowTransition build();

        /**
         * Sets the {@link LegacyWorkflowTransition#getWorkflowName()}
         * property value.
         */
        abstract Builder workflowName(String workflowName);

        /** Sets the {@link LegacyWorkflowTransition#getName()} property value. */
        public abstract Builder name(String name);

        /**
         * Sets the {@link LegacyWorkflowTransition#getNotifications()} property value.
         */
        public abstract Builder notifications(
                List<LegacyWorkflowTransitionNotification> notifications);

        /**
         * Sets the {@link LegacyWorkflowTransition#getFromTask()} property value.
         */
        public abstract Builder fromTask(String fromTask);

        /**
         * Sets the {@link LegacyWorkflowTransition#getToTask()} property value.
         */
        public abstract Builder toTask(String toTask);

        /**
         * Sets the {@link LegacyWorkflowTransition#getTriggers()} property value.
         */
        public abstract Builder triggers(List<LegacyWorkflowTransitionProcedure> triggers);

        /**
         * Sets the {@link LegacyWorkflowTransition#getValidations()} property value.
         */
        public abstract Builder validations(
                List<LegacyWorkflowTransitionValidation> validations);

        /**
         * Sets the {@link LegacyWorkflowTransition#isAddToTaskRoleToCandidates()}
         * property value.
         */
        public abstract Builder addToTaskRoleToCandidates(boolean addToTaskRoleToCandidates);

        /**
         * Sets the {@link LegacyWorkflowTransition#isAskForComment()} property value.
         */
        public abstract Builder askForComment(boolean askForComment);

        /**
         * Sets the {@link LegacyWorkflowTransition#getCandidateAssigneeLookupTaskName()}
         * property value.
         */
        public abstract Builder candidateAssigneeLookupTaskName(
                String candidateAssigneeLookupTaskName);

        /**
         * Sets the {@link LegacyWorkflowTransition#getCandidateAssigneeLookupType()}
         * property value.
         */
        public abstract Builder candidateAssigneeLookupType(String candidateAssigneeLookupType);

        /**
         * Sets the {@link LegacyWorkflowTransition#getCandidateAssigneeLookupVariable()}
         * property value.
         */
        public abstract Builder candidateAssigneeLookupVariable(
                String candidateAssigneeLookupVariable);

        /**
         * Sets the {@link LegacyWorkflowTransition#getIcon()}
         * property value.
         */
        public abstract Builder icon(String icon);

        /**
         * Sets the {@link LegacyWorkflowTransition#getRequiredRole()}
         * property value.
         */
        public abstract Builder requiredRole(String requiredRole);

        /**
         * Sets the {@link LegacyWorkflowTransition#getStepperStartMode()}
         * property value.
         */
        public abstract Builder stepperStartMode(String stepperStartMode);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootCopy()} property value.
         */
        public abstract Builder enableRootCopy(boolean enableRootCopy);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootCreate()} property value.
         */
        public abstract Builder enableRootCreate(boolean enableRootCreate);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootEdit()} property value.
         */
        public abstract Builder enableRootEdit(boolean enableRootEdit);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootExport()} property value.
         */
        public abstract Builder enableRootExport(boolean enableRootExport);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootImport()} property value.
         */
        public abstract Builder enableRootImport(boolean enableRootImport);

        /**
         * Sets the {@link LegacyWorkflowTransition#getRootImportMode()} property value.
         */
        public abstract Builder rootImportMode(ImportMode rootImportMode);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootMassUpdate()} property value.
         */
        public abstract Builder enableRootMassUpdate(boolean enableRootMassUpdate);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootRemove()} property value.
         */
        public abstract Builder enableRootRemove(boolean enableRootRemove);

        /**
         * Sets the {@link LegacyWorkflowTransition#isEnableRootDelete()} property value.
         */
        public abstract Builder enableRootDelete(boolean enableRootDelete);

        /**
         * Sets the {@link LegacyWorkflowTransition#getStepperMultiRecordStartAction()}
         * property
         * value.
         */
        public abstract Builder stepperMultiRecordStartAction(String stepperMultiRecordStartAction);
    }

    @Override
    public String getUniqueName() {
        // Same scheme as tasks: workflow "Review" and transition "Submit" give "Review.Submit".
        return getWorkflowName() + "." + getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        // For example, this gives "LegacyWorkflowTransition.Review.Submit". The prefix separates
        // it from a task called "Submit" in the same workflow, whose unique name is also
        // "Review.Submit".
        return "LegacyWorkflowTransition." + getUniqueName();
    }

    /**
     * Outside this package the workflow name can only be set here. A null name is rejected with
     * NullPointerException.
     */
    public static Builder builder(final String wflowName) {
        return new AutoValue_LegacyWorkflowTransition.Builder().workflowName(wflowName);
    }

    /** The workflow this transition belongs to. */
    abstract String getWorkflowName();

    /** The transition name */
    public abstract String getName();

    /** Transition notifications */
    public abstract List<LegacyWorkflowTransitionNotification> getNotifications();

    /** To task name */
    public abstract String getToTask();

    /** From task name */
    public abstract String getFromTask();

    /** Triggers */
    public abstract List<LegacyWorkflowTransitionProcedure> getTriggers();

    /** Validations */
    public abstract List<LegacyWorkflowTransitionValidation> getValidations();

    /** Add the to-task role to the candidates */
    public abstract boolean isAddToTaskRoleToCandidates();

    /** Ask for a comment */
    public abstract boolean isAskForComment();

    /** Candidate assignee lookup task name */
    @Nullable
    public abstract String getCandidateAssigneeLookupTaskName();

    /** Candidate assignee lookup type */
    public abstract String getCandidateAssigneeLookupType();

    /** Candidate assignee lookup variable */
    @Nullable
    public abstract String getCandidateAssigneeLookupVariable();

    /** Icon */
    @Nullable
    public abstract String getIcon();

    /** Required role */
    @Nullable
    public abstract String getRequiredRole();

    /** Stepper start mode */
    public abstract String getStepperStartMode();

    /** Stepper multi-record start action */
    @Nullable
    public abstract String getStepperMultiRecordStartAction();

    /** Enable root copy */
    public abstract boolean isEnableRootCopy();

    /** Enable root create */
    public abstract boolean isEnableRootCreate();

    /** Enable root edit */
    public abstract boolean isEnableRootEdit();

    /** Enable root export */
    public abstract boolean isEnableRootExport();

    /** Root import mode */
    public abstract ImportMode getRootImportMode();

    /** Enable root import */
    public abstract boolean isEnableRootImport();

    /** Enable root mass update */
    public abstract boolean isEnableRootMassUpdate();

    /** Enable root remove */
    public abstract boolean isEnableRootRemove();

    /** Enable root delete */
    public abstract boolean isEnableRootDelete();
}
