package com.drarara.platform.md.core.runtime;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.ImportMode;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTask;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTaskNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionNotification;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionProcedure;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflowTransitionValidation;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.platform.md.domain.model.AbstractWorkflowNotification;
import com.drarara.platform.md.domain.model.AbstractWorkflowTransitionTrigger;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskNotification;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionNotification;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;
import com.drarara.platform.md.util.wflow.DTValidation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Converts the workflows of a design model into legacy workflows of the runtime logical model.
 * Every list it produces is sorted, so the same model always yields the same order.
 */
public class LogicalModelFactory {

	private final LogicalModelJobFactory logicalModelJobFactory;

	/**
	 * Builds one legacy workflow per model workflow and adds it to modelImpl. The workflow's
	 * startup task must be non-null, because its name is read unconditionally.
	 */
	private void createLegacyWorkflows(ModelImpl modelImpl, Model model) {
		for (com.drarara.platform.md.domain.model.Workflow modelWorkflow : model.getWorkflows()) {

			// The filtered collection is copied into an ArrayList because it cannot be sorted in
			// place. Sorting by name gives a stable output order whatever order the source
			// collection has.
			List<WorkflowTask> tasks = new ArrayList<>(Collections2.filter(modelWorkflow.getWorkflowTasks(),
					LogicalModelFactory::_lambda$60));
			tasks.sort(Comparator.comparing(WorkflowTask::getName));

			ImmutableList<LegacyWorkflowTask> logicalTasks = createLegacyWorkflowTasks(modelImpl, modelWorkflow, tasks);

			// Builtin transitions are never exported. The result of toList() is unmodifiable and
			// is only read.
			List<WorkflowTransition> transitions = modelWorkflow.getTransitions().stream()
					.filter(it -> !it.isBuiltin()).sorted(Comparator.comparing(WorkflowTransition::getName)).toList();

			ImmutableList<LegacyWorkflowTransition> logicalTransitions = createLegacyWorkflowTransitions(modelImpl,
					modelWorkflow, transitions);

			LegacyWorkflow.Builder logicalWorkflowBldr = LegacyWorkflow.builder()
					.name(modelWorkflow.getName())
					.adminRole(modelWorkflow.getAdminRole())
					.propEditable(modelWorkflow.isIsPropEditable())
					.startupTask(modelWorkflow.getStartupTask().getName())
					.transitions(logicalTransitions)
					.submitTaskNotifications(toLegacyWorkflowTaskNotifications(modelImpl.getLabelProvider(),
							modelWorkflow.getTask(WorkflowTaskType.BUILTIN_SUBMIT)))
					.tasks(logicalTasks);
			// Without an explicit on-submit job, a default job is created through the job factory.
			// Otherwise the job is looked up by name, so it must already be registered in
			// modelImpl before workflows are built.
			if (modelWorkflow.getOnSubmitJob() == null) {
				IModelJob modelJob = logicalModelJobFactory.addWorkflowDefaultJob(modelImpl, modelWorkflow);
				logicalWorkflowBldr.onSubmitJob(modelJob);
			} else {
				logicalWorkflowBldr.onSubmitJob(modelImpl.getModelJob(modelWorkflow.getOnSubmitJob().getName()));
			}
			modelImpl.addLegacyWorkflow(logicalWorkflowBldr.build());
			setTranslations(modelImpl.getLabelProvider(), logicalWorkflowBldr.build(), modelWorkflow, "Label",
					"Description");

		}

	}

	@Nonnull
	private ImmutableList<LegacyWorkflowTransition> createLegacyWorkflowTransitions(ModelImpl modelImpl,
			com.drarara.platform.md.domain.model.Workflow modelWorkflow, List<WorkflowTransition> transitions) {
		ImmutableList.Builder<LegacyWorkflowTransition> logicalTransitions = ImmutableList.builder();
		for (WorkflowTransition modelTransition : transitions) {
			LegacyWorkflowTransition logicalTransition = LegacyWorkflowTransition.builder(modelWorkflow.getName())
					.fromTask(modelTransition.getFromTask().getName())
					.toTask(modelTransition.getToTask().getName())
					.name(modelTransition.getName())
					.notifications(toLegacyWorkflowTransitionNotification(modelImpl.getLabelProvider(), modelTransition,
							modelWorkflow.getName() + "." + modelTransition.getName()))
					.triggers(toTriggers(modelTransition))
					.validations(toValidation(modelTransition))
					.addToTaskRoleToCandidates(modelTransition.isAddToTaskRoleToCandidates())
					.askForComment(modelTransition.isAskForComment())
					.candidateAssigneeLookupTaskName(modelTransition.getCandidateAssigneeLookupTask() == null ? null
							: modelTransition.getCandidateAssigneeLookupTask().getName())
					.candidateAssigneeLookupType(modelTransition.getCandidateAssigneeLookupType().name())
					.candidateAssigneeLookupVariable(modelTransition.getCandidateAssigneeLookupVariable())
					.icon(modelTransition.getIcon())
					.requiredRole(modelTransition.getRequiredRole())
					.stepperStartMode(toStepperStartMode(modelTransition))
					.stepperMultiRecordStartAction(toMultiRecordStartAction(modelTransition))
					.enableRootCopy(modelTransition.isEnableRootCopy())
					.enableRootCreate(modelTransition.isEnableRootCreate())
					.enableRootEdit(modelTransition.isEnableRootEdit())
					.enableRootExport(modelTransition.isEnableRootExport())
					.enableRootImport(modelTransition.isEnableRootImport())
					.rootImportMode(ImportMode.valueOf(modelTransition.getImportMode().name()))
					.enableRootMassUpdate(modelTransition.isEnableRootMassUpdate())
					.enableRootRemove(modelTransition.isEnableRootRemove())
					.enableRootDelete(modelTransition.isEnableRootDelete())
					.build();
			// Tasks and transitions register "Label" and "Description" translations, while
			// notifications register "Subject" and "Message".
			setTranslations(modelImpl.getLabelProvider(), logicalTransition, modelTransition, "Label", "Description");
			logicalTransitions.add(logicalTransition);
		}
		return logicalTransitions.build();
	}

	@Nonnull
	private ImmutableList<LegacyWorkflowTask> createLegacyWorkflowTasks(ModelImpl modelImpl,
			com.drarara.platform.md.domain.model.Workflow modelWorkflow, List<WorkflowTask> tasks) {
		ImmutableList.Builder<LegacyWorkflowTask> logicalTasks = ImmutableList.builder();
		for (WorkflowTask modelTask : tasks) {
			// Durations left unset on the task fall back to 0
			long defaultDuration = 0L;
			LegacyWorkflowTask logicalTask = LegacyWorkflowTask.builder(modelWorkflow.getName())
					.assignedToRole(modelTask.getAssignedToRole())
					.assigneeCanReassign(modelTask.isAssigneeCanReassign())
					.assigneeCanUnassign(modelTask.isAssigneeCanUnassign())
					.assignerRole(modelTask.getAssignerRole())
					.pendingMaxDurationMinutes(
							modelTask.getPendingMaxDurationMinutes() == null ? defaultDuration : modelTask.getPendingMaxDurationMinutes())
					.totalMaxDurationMinutes(
							modelTask.getTotalMaxDurationMinutes() == null ? defaultDuration : modelTask.getTotalMaxDurationMinutes())
					.runningMaxDurationMinutes(
							modelTask.getRunningMaxDurationMinutes() == null ? defaultDuration : modelTask.getRunningMaxDurationMinutes())
					.authoringStepper(modelImpl.getStepper(modelTask.getAuthoringStepper().getName()))
					.name(modelTask.getName())
					.taskEntity(modelImpl.getEntity(modelTask.getTaskEntity().getName()))
					.notifications(toLegacyWorkflowTaskNotifications(modelImpl.getLabelProvider(), modelTask))
					.build();
			setTranslations(modelImpl.getLabelProvider(), logicalTask, modelTask, "Label", "Description");
			logicalTasks.add(logicalTask);
		}
		return logicalTasks.build();
	}

	/**
	 * A transition without a stepper start action yields null rather than a name.
	 */
	private String toMultiRecordStartAction(WorkflowTransition modelTransition) {
		if (modelTransition.getStepperStartAction() == null) {
			return null;
		}
		return modelTransition.getStepperStartAction().name();
	}

	private String toStepperStartMode(WorkflowTransition modelTransition) {
		// This switch expression has no default and throws a NullPointerException when the stepper
		// mode is null. A new enum constant has to be added here.
		return switch (modelTransition.getStepperMode()) {
		case MULTI_RECORDS -> "MULTI_RECORDS";
		case SINGLE_CREATE -> "SINGLE_CREATE";
		case SINGLE_EDIT -> "SINGLE_EDIT";
		};
	}

	private List<LegacyWorkflowTransitionValidation> toValidation(WorkflowTransition modelTransition) {
		// Copied into an ArrayList so the filtered validations can be sorted by constraint name.
		List<WorkflowTransitionValidation> validations = new ArrayList<>(Collections2.filter(
				modelTransition.getValidations(), LogicalModelFactory::_lambda$64));
		validations.sort(Comparator.comparing(AbstractValidationConfiguration::getConstraintName));
		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTransitionValidation> builder = ImmutableList
				.builder();
		for (WorkflowTransitionValidation modelValidation : validations) {
			builder.add(LegacyWorkflowTransitionValidation.builder()
					.entityName(EntityName.valueOf(modelValidation.getEntity().getName()))
					.blocking(
							com.drarara.platform.md.domain.model.ValidationBehavior.BLOCK == modelValidation.getOnTransitionCompleted())
					.validationId(
							createValidationIdFromModelConfiguration(DTValidation.fromMDAValidationConfig(modelValidation)))
					.build());
		}

		return builder.build();
	}

	private List<LegacyWorkflowTransitionProcedure> toTriggers(WorkflowTransition modelTransition) {
		List<AbstractWorkflowTransitionTrigger> triggers = new ArrayList<>(modelTransition.getTriggers());
		// Triggers keep their authored position order, unlike tasks, transitions, validations and
		// notifications, which are sorted by name.
		triggers.sort(Comparator.comparing(AbstractWorkflowTransitionTrigger::getPosInParent));
		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTransitionProcedure> builder = ImmutableList
				.builder();
		for (AbstractWorkflowTransitionTrigger modelTrigger : triggers) {
			LegacyWorkflowTransitionProcedure.Builder wtpBuilder = LegacyWorkflowTransitionProcedure.builder()
					.semqlExpression(toProcedureSemQLExpression((WorkflowTransitionProcedure) modelTrigger));
			// Only the two stepper-finish trigger types set a trigger type; any other type leaves
			// it unset on the procedure. A null trigger type throws a NullPointerException from
			// the switch.
			switch (modelTrigger.getTriggerType()) {
			case ON_STEPPER_FINISH_POST_VALID:
				wtpBuilder.triggerType("ON_STEPPER_FINISH_POST_VALID");
				break;
			case ON_STEPPER_FINISH_PRE_VALID:
				wtpBuilder.triggerType("ON_STEPPER_FINISH_PRE_VALID");
				break;
			default:
				break;
			}
			builder.add(wtpBuilder.build());
		}
		return builder.build();
	}

	/**
	 * parentName prefixes every notification built here, and the notifications come out sorted by
	 * name.
	 */
	private List<LegacyWorkflowTransitionNotification> toLegacyWorkflowTransitionNotification(
			DefaultLabelProviderImpl labelProvider, WorkflowTransition modelTransition, String parentName) {

		List<WorkflowTransitionNotification> notifs = new ArrayList<>(modelTransition.getNotifications());
		notifs.sort(Comparator.comparing(AbstractWorkflowNotification::getName));

		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTransitionNotification> resBuilder = ImmutableList
				.builder();

		for (WorkflowTransitionNotification modelWorkflowTransitionNotification : notifs) {
			LegacyWorkflowTransitionNotification logicalTransitionNotif = LegacyWorkflowTransitionNotification
					.builder(parentName)
					.name(modelWorkflowTransitionNotification.getName())
					.customEmails(modelWorkflowTransitionNotification.getCustomEmails())
					.otherTask(modelWorkflowTransitionNotification.getOtherTask() == null ? null
							: modelWorkflowTransitionNotification.getOtherTask().getName())
					.toMembersOfAdminRole(modelWorkflowTransitionNotification.isToMembersOfAdminRole())
					.toMembersOfNextTaskAssignedRole(
							modelWorkflowTransitionNotification.isToMembersOfNextTaskAssignedRole())
					.toMembersOfNextTaskAssignerRole(
							modelWorkflowTransitionNotification.isToMembersOfNextTaskAssignerRole())
					.toMembersOfPreviousTaskAssignedRole(
							modelWorkflowTransitionNotification.isToMembersOfPreviousTaskAssignedRole())
					.toMembersOfPreviousTaskAssignerRole(
							modelWorkflowTransitionNotification.isToMembersOfPreviousTaskAssignerRole())
					.toNextTaskAssignee(modelWorkflowTransitionNotification.isToNextTaskAssignee())
					.toPerformersInWorkflow(modelWorkflowTransitionNotification.isToPerformersInWorkflow())
					.toPerformersOfNextTask(modelWorkflowTransitionNotification.isToPerformersOfNextTask())
					.toPerformersOfPreviousTask(modelWorkflowTransitionNotification.isToPerformersOfPreviousTask())
					.toPreviousTaskAssignee(modelWorkflowTransitionNotification.isToPreviousTaskAssignee())
					.toPerformersOfOtherTask(modelWorkflowTransitionNotification.isToPerformersOfOtherTask())
					.build();
			resBuilder.add(logicalTransitionNotif);
			setTranslations(labelProvider, logicalTransitionNotif, modelWorkflowTransitionNotification, "Subject",
					"Message");
		}
		return resBuilder.build();
	}

	private List<LegacyWorkflowTaskNotification> toLegacyWorkflowTaskNotifications(
			DefaultLabelProviderImpl labelProvider, WorkflowTask modelTask) {
		List<WorkflowTaskNotification> notifs = new ArrayList<>(modelTask.getNotifications());
		notifs.sort(Comparator.comparing(AbstractWorkflowNotification::getName));

		com.google.common.collect.ImmutableList.Builder<LegacyWorkflowTaskNotification> resBuilder = ImmutableList
				.builder();

		for (WorkflowTaskNotification modelWorkflowTaskNotification : notifs) {
			LegacyWorkflowTaskNotification logicalTaskNotif = LegacyWorkflowTaskNotification
					.builder(modelTask.getWorkflow().getName() + "." + modelTask.getName())
					.name(modelWorkflowTaskNotification.getName())
					.customEmails(modelWorkflowTaskNotification.getCustomEmails())
					.otherTask(modelWorkflowTaskNotification.getOtherTask() == null ? null
							: modelWorkflowTaskNotification.getOtherTask().getName())
					.onSubmitPostJob(modelWorkflowTaskNotification.isIsOnSubmitPostJob())
					.onTaskAssign(modelWorkflowTaskNotification.isIsOnTaskAssign())
					.onTaskFinish(modelWorkflowTaskNotification.isIsOnTaskFinish())
					.onTaskPendingMaxReached(modelWorkflowTaskNotification.isIsOnTaskPendingMaxReached())
					.onTaskReassign(modelWorkflowTaskNotification.isIsOnTaskReassign())
					.onTaskRunningMaxReached(modelWorkflowTaskNotification.isIsOnTaskRunningMaxReached())
					.onTaskStart(modelWorkflowTaskNotification.isIsOnTaskStart())
					.onTaskUnassign(modelWorkflowTaskNotification.isIsOnTaskUnassign())
					.onTaskTotalMaxReached(modelWorkflowTaskNotification.isIsOnTaskTotalMaxReached())
					.toAssignedAssignee(modelWorkflowTaskNotification.isToAssignedAssignee())
					.toMembersOfAssignedRole(modelWorkflowTaskNotification.isToMembersOfAssignedRole())
					.toMembersOfAssignerRole(modelWorkflowTaskNotification.isToMembersOfAssignerRole())
					.toPerformersInWorkflow(modelWorkflowTaskNotification.isToPerformersInWorkflow())
					.toPerformersOfTask(modelWorkflowTaskNotification.isToPerformersOfTask())
					.toPerformersOfOtherTasks(modelWorkflowTaskNotification.isToPerformersOfOtherTask())
					.toUnassignedAssignee(modelWorkflowTaskNotification.isToUnassignedAssignee())
					.toMembersOfAdminRole(modelWorkflowTaskNotification.isToMembersOfAdminRole())
					.build();
			resBuilder.add(logicalTaskNotif);
			setTranslations(labelProvider, logicalTaskNotif, modelWorkflowTaskNotification, "Subject", "Message");
		}
		return resBuilder.build();
	}

}
