/*
 * Describes one transition between two tasks: its label, icon and required role, its source and
 * target task, how candidate assignees for the target are found, its stepper settings, finish
 * validations, stepper triggers and notifications. The builder's build() runs AutoValue's checks
 * and then enforces rules that tie these fields together, so every built transition already
 * satisfies them. buildSubmit and buildCancel fix the target to one of the two built-in tasks.
 * toBuiltinTask, toSubmitTask and toCancelTask report which kind of target a transition has.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;

import java.util.List;
import java.util.Optional;

@AutoValue
public abstract class LegacyWorkflowTransitionDefinition {

	/**
	 * Ways to choose candidate assignees for the target task. build() requires
	 * candidateAssigneeLookupTask exactly for the two OTHER_TASK types and
	 * candidateAssigneeLookupVariable exactly for FROM_VARIABLE, and requires both to be empty for
	 * the rest.
	 */
	public static enum CandidateAssigneeLookupType {
		NO_CANDIDATES, // no options needed

		MEMBERS_OF_TO_TASK_ROLE, // no options needed

		PERFORMERS_IN_WORKFLOW, // no options needed

		LATEST_PERFORMER_OF_CUR_TASK, // no options needed

		LATEST_PERFORMER_OF_PREV_TASK, // no options needed

		/**
		 * When using this option, please set parameter 'candidateAssigneeLookupTask'.
		 */
		PERFORMERS_OF_OTHER_TASK, // please set parameter

		/**
		 * When using this option, please set parameter 'candidateAssigneeLookupTask'.
		 */
		LATEST_PERFORMER_OF_OTHER_TASK, // please set parameter

		/**
		 * When using this option, please set parameter 'candidateAssigneeLookupVariable'.
		 */
		FROM_VARIABLE; // please set parameter
	}

	public abstract LegacyWorkflowTransitionName name();

	public abstract MessageKey labelKey();

	public abstract Optional<String> iconUrl();

	public abstract Optional<String> requiredRole();

	public abstract LegacyWorkflowTaskName fromTask();

	public abstract LegacyWorkflowTaskName toTask();

	public abstract CandidateAssigneeLookupType candidateAssigneeLookupType();

	public abstract Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask();

	public abstract Optional<String> candidateAssigneeLookupVariable();

	public abstract boolean addToTaskRoleToCandidates();

	public abstract boolean askForComment();

	public abstract StepperStartMode stepperStartMode();

	public abstract Optional<StepperMultiRecordActions> stepperMultiRecordActions();

	public abstract ImmutableList<Validation> finishValidations();

	public abstract ImmutableList<StepperTrigger> stepperTriggers();

	public abstract ImmutableList<LegacyWorkflowTransitionNotificationDefinition> notifications();

	/**
	 * Relies on the name's value equality, so any name whose string equals a built-in one counts,
	 * whether or not it is the SUBMIT or CANCEL instance itself.
	 */
	public boolean toBuiltinTask() {
		return this.toTask().isBuiltinTask();
	}

	public boolean toSubmitTask() {
		return LegacyWorkflowTaskName.SUBMIT.equals(this.toTask());
	}

	public boolean toCancelTask() {
		return LegacyWorkflowTaskName.CANCEL.equals(this.toTask());
	}

	public abstract Builder toBuilder();

	public static Builder builder() {
		return new AutoValue_LegacyWorkflowTransitionDefinition.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder name(final LegacyWorkflowTransitionName name);

		public abstract Builder labelKey(final MessageKey labelKey);

		public abstract Builder iconUrl(final Optional<String> iconUrl);

		public abstract Builder requiredRole(final Optional<String> requiredRole);

		public abstract Builder fromTask(final LegacyWorkflowTaskName fromTask);

		public abstract Builder toTask(final LegacyWorkflowTaskName toTask);

		public abstract Builder candidateAssigneeLookupType(final CandidateAssigneeLookupType candidateAssigneeLookupType);

		public abstract Builder candidateAssigneeLookupTask(final Optional<LegacyWorkflowTaskName> candidateAssigneeLookupTask);

		public abstract Builder candidateAssigneeLookupVariable(final Optional<String> candidateAssigneeLookupVariable);

		public abstract Builder addToTaskRoleToCandidates(final boolean addToTaskRoleToCandidates);

		public abstract Builder askForComment(final boolean askForComment);

		public abstract Builder stepperStartMode(final StepperStartMode stepperStartMode);

		public abstract Builder stepperMultiRecordActions(final Optional<StepperMultiRecordActions> stepperMultiRecordActions);

		public abstract Builder finishValidations(final List<Validation> finishValidations);

		public abstract Builder stepperTriggers(final List<StepperTrigger> stepperTriggers);

		public abstract Builder notifications(final List<LegacyWorkflowTransitionNotificationDefinition> notifications);

		abstract LegacyWorkflowTransitionDefinition _build();

		/**
		 * Each check reads the built value after _build(), so unset Optionals count as empty. Any
		 * broken rule throws IllegalStateException, and no transition is returned.
		 */
		public LegacyWorkflowTransitionDefinition build() {
			final LegacyWorkflowTransitionDefinition transition = this._build();

			// Together with the else branch, this ties the presence of a lookup task to the two
			// OTHER_TASK types. For example, LATEST_PERFORMER_OF_OTHER_TASK with no lookup task
			// reaches the else check and fails, and MEMBERS_OF_TO_TASK_ROLE with a lookup task
			// fails the first check.
			if (transition.candidateAssigneeLookupTask().isPresent()) {
				Preconditions.checkState(
					transition.candidateAssigneeLookupType() == CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK
						|| transition.candidateAssigneeLookupType() == CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK,
					"candidateAssigneeLookupTask should be set only for types %s and %s",
					CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK,
					CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK
				);
			} else {
				Preconditions.checkState(
					transition.candidateAssigneeLookupType() != CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK
						&& transition.candidateAssigneeLookupType() != CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK,
					"candidateAssigneeLookupTask should be set only for types %s and %s",
					CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK,
					CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK
				);
			}

			// Applies the same two-way rule to the variable: FROM_VARIABLE needs
			// candidateAssigneeLookupVariable, and no other type may carry one.
			if (transition.candidateAssigneeLookupVariable().isPresent()) {
				Preconditions.checkState(
					transition.candidateAssigneeLookupType() == CandidateAssigneeLookupType.FROM_VARIABLE,
					"candidateAssigneeLookupVariable should be set only for type %s",
					CandidateAssigneeLookupType.FROM_VARIABLE
				);
			} else {
				Preconditions.checkState(
					transition.candidateAssigneeLookupType() != CandidateAssigneeLookupType.FROM_VARIABLE,
					"candidateAssigneeLookupVariable should be set only for type %s",
					CandidateAssigneeLookupType.FROM_VARIABLE
				);
			}

			// A NO_CANDIDATES transition is rejected unless addToTaskRoleToCandidates is true;
			// other types accept either value.
			if (transition.candidateAssigneeLookupType() == CandidateAssigneeLookupType.NO_CANDIDATES) {
				Preconditions.checkState(transition.addToTaskRoleToCandidates(),
					"addToTaskRoleToCandidates must be true for type %s", CandidateAssigneeLookupType.NO_CANDIDATES);
			}

			// Only transitions to a non-built-in task need stepperMultiRecordActions in
			// MULTI_RECORDS mode; a transition to SUBMIT or CANCEL passes this check without them.
			if (!transition.toBuiltinTask() && transition.stepperStartMode() == StepperStartMode.MULTI_RECORDS) {
				Preconditions.checkState(transition.stepperMultiRecordActions().isPresent(),
					"stepperMultiRecordActions must be present for %s stepper mode", StepperStartMode.MULTI_RECORDS);
			}

			// Rejects the transition if any stepper trigger fires on stepper start, on close with
			// save or on close with discard. tryFind returns a present result at the first such
			// trigger. The check has no message, so the IllegalStateException carries none. An
			// empty trigger list passes.
			Preconditions.checkState(!Iterables.tryFind(transition.stepperTriggers(), trigger -> {
				switch (trigger.getEvent()) {
					case ON_STEPPER_CLOSE_DISCARD:
					case ON_STEPPER_CLOSE_SAVED:
					case ON_STEPPER_START:
						return true;
					default:
						return false;
				}
			}).isPresent());

			return transition;
		}

		/**
		 * Overwrites any toTask set earlier with SUBMIT before validating, so the built-in
		 * exemption in the MULTI_RECORDS check applies.
		 */
		public LegacyWorkflowTransitionDefinition buildSubmit() {
			return this.toTask(LegacyWorkflowTaskName.SUBMIT).build();
		}

		/**
		 * Works like buildSubmit, with CANCEL as the target.
		 */
		public LegacyWorkflowTransitionDefinition buildCancel() {
			return this.toTask(LegacyWorkflowTaskName.CANCEL).build();
		}
	}
}
