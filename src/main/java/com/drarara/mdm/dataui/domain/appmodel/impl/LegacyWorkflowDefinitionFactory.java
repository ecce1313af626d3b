/*
 * Converts a logical legacy workflow into an immutable workflow definition.
 * createWorkflowDefinition is the entry point. It maps every task and transition, and each submit
 * notification flagged for after the submit job, through the private create methods. Those methods
 * draw on the stepper and validation factories for task steppers and finish validations, and on
 * the message key factory for labels and notification texts. String settings from the logical
 * model become enums by upper-casing them in the root locale and calling valueOf, with a default
 * when the setting is null or empty, so an unrecognised value throws IllegalArgumentException. The
 * only state is the three final collaborators, so calls need no particular order.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowSubmitPostJobNotificationDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskNotificationDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition.CandidateAssigneeLookupType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionNotificationDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperTrigger;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTask;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTaskNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionNotification;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Builds the definition of a legacy (task based) workflow: its tasks, each editing data with its
 * stepper on golden records, its transitions between tasks with their candidate assignees,
 * validations, procedures and notifications, and the notifications sent after the submit job.
 */
public class LegacyWorkflowDefinitionFactory {

	/**
	 * Builds the stepper each task uses to edit its records.
	 */
	private final StepperDefinitionFactory stepperDefinitionFactory;
	/**
	 * Builds each transition's finish validations from their id, entity and blocking flag.
	 */
	private final ValidationFactory validationFactory;
	private final MessageKeyFactory msgKeyFactory;

	public LegacyWorkflowDefinitionFactory(StepperDefinitionFactory stepperDefinitionFactory, ValidationFactory validationFactory,
			MessageKeyFactory msgKeyFactory) {
		this.stepperDefinitionFactory = stepperDefinitionFactory;
		this.validationFactory = validationFactory;
		this.msgKeyFactory = msgKeyFactory;
	}

	public LegacyWorkflowDefinition createWorkflowDefinition(LegacyWorkflow workflow) {
		final LegacyWorkflowDefinition.Builder builder = LegacyWorkflowDefinition.builder()
				.name(LegacyWorkflowName.valueOf(workflow.getName()))
				.labelKey(msgKeyFactory.createLabelMessageKey(workflow))
				.jobName(IntegrationJobName.valueOf(workflow.getOnSubmitJob().getName()))
				.propEditable(workflow.isPropEditable())
				.startupTask(LegacyWorkflowTaskName.valueOf(workflow.getStartupTask()))
				.taskDefinitions(workflow.getTasks().stream().map(this::createTaskDefinition).collect(GuavaCollectors.toImmutableSet()))
				.transitionDefinitions(workflow.getTransitions().stream().map(this::createTransitionDefinition)
						.collect(GuavaCollectors.toImmutableList()))
				.submitPostJobNotifications(workflow.getSubmitTaskNotifications().stream()
						.filter(LegacyWorkflowTaskNotification::isOnSubmitPostJob)
						.map(this::createSubmitNotification)
						.collect(GuavaCollectors.toImmutableList()));
		// An empty admin role counts as absent, so the builder's own default stands.
		if (!Strings.isNullOrEmpty(workflow.getAdminRole())) {
			builder.adminRole(workflow.getAdminRole());
		}
		return builder.build();
	}

	private LegacyWorkflowTaskDefinition createTaskDefinition(LegacyWorkflowTask task) {
		final LegacyWorkflowTaskDefinition.Builder builder = LegacyWorkflowTaskDefinition.builder()
				.name(LegacyWorkflowTaskName.valueOf(task.getName()))
				.labelKey(msgKeyFactory.createLabelMessageKey(task))
				.stepperDefinition(stepperDefinitionFactory.createStepperDefinition(task.getAuthoringStepper(), AuthoredRecordType.GOLDEN))
				.assignedToRole(task.getAssignedToRole())
				.assigneeCanUnassign(task.isAssigneeCanUnassign())
				.assigneeCanReassign(task.isAssigneeCanReassign())
				.pendingMaxDurationMinutes(task.getPendingMaxDurationMinutes())
				.runningMaxDurationMinutes(task.getRunningMaxDurationMinutes())
				.totalMaxDurationMinutes(task.getTotalMaxDurationMinutes())
				.notifications(task.getNotifications().stream().map(this::createTaskNotification).collect(GuavaCollectors.toImmutableList()));
		// As with the admin role, an empty assigner role leaves the builder default in place.
		if (!Strings.isNullOrEmpty(task.getAssignerRole())) {
			builder.assignerRole(task.getAssignerRole());
		}
		return builder.build();
	}

	private LegacyWorkflowTransitionDefinition createTransitionDefinition(LegacyWorkflowTransition transition) {
		// The setting is case-insensitive, so "from_variable" becomes FROM_VARIABLE; a null or
		// empty setting means NO_CANDIDATES. Locale.ROOT keeps upper-casing independent of the
		// default locale.
		final CandidateAssigneeLookupType lookupType = Strings.isNullOrEmpty(transition.getCandidateAssigneeLookupType())
				? CandidateAssigneeLookupType.NO_CANDIDATES
				: CandidateAssigneeLookupType.valueOf(transition.getCandidateAssigneeLookupType().toUpperCase(Locale.ROOT));
		// Only these two lookup types read the lookup task name; for the others it is ignored and
		// the task stays empty.
		final boolean lookupOnTask = lookupType == CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK
				|| lookupType == CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK;
		// A missing start mode defaults to MULTI_RECORDS, so multi-record actions are then built.
		final StepperStartMode startMode = Strings.isNullOrEmpty(transition.getStepperStartMode()) ? StepperStartMode.MULTI_RECORDS
				: StepperStartMode.valueOf(transition.getStepperStartMode().toUpperCase(Locale.ROOT));
		return LegacyWorkflowTransitionDefinition.builder()
				.name(LegacyWorkflowTransitionName.valueOf(transition.getName()))
				.labelKey(msgKeyFactory.createLabelMessageKey(transition))
				.iconUrl(Optional.ofNullable(Strings.emptyToNull(transition.getIcon())))
				.requiredRole(Optional.ofNullable(Strings.emptyToNull(transition.getRequiredRole())))
				.fromTask(LegacyWorkflowTaskName.valueOf(transition.getFromTask()))
				.toTask(LegacyWorkflowTaskName.valueOf(transition.getToTask()))
				.candidateAssigneeLookupType(lookupType)
				.candidateAssigneeLookupTask(lookupOnTask ? Optional.of(LegacyWorkflowTaskName.valueOf(transition.getCandidateAssigneeLookupTaskName()))
						: Optional.empty())
				.candidateAssigneeLookupVariable(lookupType == CandidateAssigneeLookupType.FROM_VARIABLE
						? Optional.of(transition.getCandidateAssigneeLookupVariable()) : Optional.empty())
				.addToTaskRoleToCandidates(transition.isAddToTaskRoleToCandidates())
				.askForComment(transition.isAskForComment())
				.stepperStartMode(startMode)
				.stepperMultiRecordActions(startMode == StepperStartMode.MULTI_RECORDS ? Optional.of(StepperMultiRecordActions.builder()
						.startAction(Strings.isNullOrEmpty(transition.getStepperMultiRecordStartAction())
								? StepperStartConfig.StepperStartAction.DISPLAY_ROOT
								: StepperStartConfig.StepperStartAction.valueOf(transition.getStepperMultiRecordStartAction().toUpperCase(Locale.ROOT)))
						.rootActionSet(StepperRootActionSet.builder()
								.enableRootCreate(transition.isEnableRootCreate())
								.enableRootEdit(transition.isEnableRootEdit())
								.enableRootRemove(transition.isEnableRootRemove())
								.enableRootCopy(transition.isEnableRootCopy())
								.enableRootMassUpdate(transition.isEnableRootMassUpdate())
								.enableRootImport(transition.isEnableRootImport())
								.rootImportMode(transition.getRootImportMode() == null ? ImportMode.CREATE_AND_UPDATE
										: ImportMode.valueOf(transition.getRootImportMode().name()))
								.enableRootExport(transition.isEnableRootExport())
								.enableRootDelete(transition.isEnableRootDelete())
								.build())
						.build()) : Optional.empty())
				.finishValidations(transition.getValidations().stream()
						.map(v -> validationFactory.createValidation(v.getValidationId(), v.getEntityName().nameString(), v.isBlocking()))
						.collect(GuavaCollectors.toImmutableList()))
				.stepperTriggers(transition.getTriggers().stream()
						.map(t -> StepperTrigger.builder()
								.semQLExpression(t.getSemqlExpression())
								.event(StepperTrigger.TriggerType.valueOf(t.getTriggerType().toUpperCase(Locale.ROOT)))
								.build())
						.collect(GuavaCollectors.toImmutableList()))
				.notifications(transition.getNotifications().stream().map(this::createTransitionNotification)
						.collect(GuavaCollectors.toImmutableList()))
				.build();
	}

	private LegacyWorkflowTaskNotificationDefinition createTaskNotification(LegacyWorkflowTaskNotification notification) {
		// Copies each recipient flag and task event flag one for one; the other task goes through
		// otherTask, so a blank name gives an empty Optional.
		return LegacyWorkflowTaskNotificationDefinition.builder()
				.subjectKey(msgKeyFactory.createSubjectMessageKey(notification))
				.messageKey(msgKeyFactory.createMessageMessageKey(notification))
				.customEmails(emails(notification.getCustomEmails()))
				.toPerformersInWorkflow(notification.isToPerformersInWorkflow())
				.toPerformersOfOtherTask(notification.isToPerformersOfOtherTasks())
				.otherTask(otherTask(notification.getOtherTask()))
				.toMembersOfAssignedToRole(notification.isToMembersOfAssignedRole())
				.toMembersOfAssignerRole(notification.isToMembersOfAssignerRole())
				.toMembersOfAdminRole(notification.isToMembersOfAdminRole())
				.toPerformersOfTask(notification.isToPerformersOfTask())
				.toCurrentAssignee(notification.isToAssignedAssignee())
				.toUnassignedAssignee(notification.isToUnassignedAssignee())
				.isOnTaskStart(notification.isOnTaskStart())
				.isOnTaskFinish(notification.isOnTaskFinish())
				.isOnTaskAssign(notification.isOnTaskAssign())
				.isOnTaskUnassign(notification.isOnTaskUnassign())
				.isOnTaskReassign(notification.isOnTaskReassign())
				.isOnTaskPendingMaxReached(notification.isOnTaskPendingMaxReached())
				.isOnTaskRunningMaxReached(notification.isOnTaskRunningMaxReached())
				.isOnTaskTotalMaxReached(notification.isOnTaskTotalMaxReached())
				.build();
	}

	private LegacyWorkflowTransitionNotificationDefinition createTransitionNotification(LegacyWorkflowTransitionNotification notification) {
		// Unlike a task notification, this one targets the previous and next tasks' roles,
		// performers and assignees, and has no event flags.
		return LegacyWorkflowTransitionNotificationDefinition.builder()
				.subjectKey(msgKeyFactory.createSubjectMessageKey(notification))
				.messageKey(msgKeyFactory.createMessageMessageKey(notification))
				.customEmails(emails(notification.getCustomEmails()))
				.toPerformersInWorkflow(notification.isToPerformersInWorkflow())
				.toPerformersOfOtherTask(notification.isToPerformersOfOtherTask())
				.otherTask(otherTask(notification.getOtherTask()))
				.toMembersOfAdminRole(notification.isToMembersOfAdminRole())
				.toMembersOfPreviousTaskAssignedToRole(notification.isToMembersOfPreviousTaskAssignedRole())
				.toMembersOfPreviousTaskAssignerRole(notification.isToMembersOfPreviousTaskAssignerRole())
				.toPerformersOfPreviousTask(notification.isToPerformersOfPreviousTask())
				.toPreviousTaskAssignee(notification.isToPreviousTaskAssignee())
				.toMembersOfNextTaskAssignedToRole(notification.isToMembersOfNextTaskAssignedRole())
				.toMembersOfNextTaskAssignerRole(notification.isToMembersOfNextTaskAssignerRole())
				.toPerformersOfNextTask(notification.isToPerformersOfNextTask())
				.toNextTaskAssignee(notification.isToNextTaskAssignee())
				.build();
	}

	private LegacyWorkflowSubmitPostJobNotificationDefinition createSubmitNotification(LegacyWorkflowTaskNotification notification) {
		// Carries only subject, message, custom emails, workflow performers, other task performers
		// and admin role members; the task notification's other recipient and event flags are not
		// read.
		return LegacyWorkflowSubmitPostJobNotificationDefinition.builder()
				.subjectKey(msgKeyFactory.createSubjectMessageKey(notification))
				.messageKey(msgKeyFactory.createMessageMessageKey(notification))
				.customEmails(emails(notification.getCustomEmails()))
				.toPerformersInWorkflow(notification.isToPerformersInWorkflow())
				.toPerformersOfOtherTask(notification.isToPerformersOfOtherTasks())
				.otherTask(otherTask(notification.getOtherTask()))
				.toMembersOfAdminRole(notification.isToMembersOfAdminRole())
				.build();
	}

	/**
	 * Addresses are separated by commas or semicolons.
	 */
	private static Set<String> emails(String customEmails) {
		// Null or empty input gives an empty set rather than failing in the splitter.
		if (Strings.isNullOrEmpty(customEmails)) {
			return ImmutableSet.of();
		}
		// Pieces are trimmed, empty pieces are dropped and repeats collapse in the set, so "a;
		// b,,a" gives {"a", "b"}.
		return ImmutableSet.copyOf(Splitter.onPattern("[,;]").trimResults().omitEmptyStrings().split(customEmails));
	}

	private static Optional<LegacyWorkflowTaskName> otherTask(String otherTask) {
		// A null or empty name means no other task.
		return Strings.isNullOrEmpty(otherTask) ? Optional.empty() : Optional.of(LegacyWorkflowTaskName.valueOf(otherTask));
	}
}
