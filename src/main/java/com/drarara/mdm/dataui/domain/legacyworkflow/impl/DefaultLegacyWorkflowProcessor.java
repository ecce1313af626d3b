/*
 * Drives legacy workflow instances by appending events to the repository and deciding permissions
 * from the workflow definition in the application model and the user's platform roles. Each action
 * reads the instance, resolves the current task definition, logs one or more events through log,
 * and hands the returned copy, which already holds the new event, to the notification service. The
 * current task, its status and its assignee come from the instance's events, and the stepper of
 * the current task instance comes from its latest TASK_START event. A transition to a built-in
 * submit or cancel task hands the load to the repository, and any other transition moves the
 * workflow to the next task.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowEvent;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowNotificationService;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowPriority;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowRepository;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowTaskInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowTaskStatus;
import com.drarara.mdm.dataui.domain.legacyworkflow.NoSuchLegacyWorkflowException;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStartConfigProvider;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;

import java.time.Instant;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.security.access.AccessDeniedException;

/**
 * Runs the legacy workflows of the applications' models over their events: a task is pending for its
 * role or its assignee until the assignee starts it, then running with its stepper until a transition
 * finishes it; a transition to the built-in submit task submits the workflow's load to the workflow's
 * job, one to the built-in cancel task cancels the load. The stepper of a task instance is made when
 * it first starts and is taken up again when it starts once more.
 */
public class DefaultLegacyWorkflowProcessor implements LegacyWorkflowProcessor {

	private final LegacyWorkflowRepository repository;
	private final ApplicationModelProvider applicationModelProvider;
	private final LegacyWorkflowStepperInstanceRepository stepperInstanceRepository;
	private final LegacyWorkflowStepperProcessor stepperProcessor;
	private final StepperStartConfigProvider startConfigProvider;
	/**
	 * Every role question (task roles, assigner, admin and transition roles) goes through this
	 * repository.
	 */
	private final PlatformUserRoleRepository userRoles;
	/**
	 * Used only by the FROM_VARIABLE assignee lookup.
	 */
	private final DataLocationVariablesProvider variablesProvider;
	/**
	 * Used only to list the load's records when a task entered by a transition gets its stepper.
	 */
	private final DataQueryService dataQueryService;
	private final LegacyWorkflowNotificationService notificationService;

	/**
	 * All nine collaborators are required, and checkNotNull throws NullPointerException at
	 * construction if any is null.
	 */
	public DefaultLegacyWorkflowProcessor(LegacyWorkflowRepository repository, ApplicationModelProvider applicationModelProvider,
			LegacyWorkflowStepperInstanceRepository stepperInstanceRepository, LegacyWorkflowStepperProcessor stepperProcessor,
			StepperStartConfigProvider startConfigProvider, PlatformUserRoleRepository userRoles, DataLocationVariablesProvider variablesProvider,
			DataQueryService dataQueryService, LegacyWorkflowNotificationService notificationService) {
		this.repository = checkNotNull(repository);
		this.applicationModelProvider = checkNotNull(applicationModelProvider);
		this.stepperInstanceRepository = checkNotNull(stepperInstanceRepository);
		this.stepperProcessor = checkNotNull(stepperProcessor);
		this.startConfigProvider = checkNotNull(startConfigProvider);
		this.userRoles = checkNotNull(userRoles);
		this.variablesProvider = checkNotNull(variablesProvider);
		this.dataQueryService = checkNotNull(dataQueryService);
		this.notificationService = checkNotNull(notificationService);
	}

	@Override
	public boolean canStartWorkflow(String username, DataLocationName dataLocationName, ApplicationName applicationName,
			LegacyWorkflowName workflowName) throws NoSuchLegacyWorkflowException {
		// Only membership in the start task's role counts, and a workflow missing from the
		// application model raises NoSuchLegacyWorkflowException through definition.
		return userRoles.isUserInRole(username, definition(dataLocationName, applicationName, workflowName).getStartTaskDefinition().assignedToRole());
	}

	@Override
	public LegacyWorkflowId startWorkflow(String username, DataLocationName dataLocationName, ApplicationName applicationName,
			LegacyWorkflowName workflowName, AuthoringType authoringType, AuthoringContext authoringContext) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowTaskDefinition task = definition(dataLocationName, applicationName, workflowName).getStartTaskDefinition();
		final Instant now = Instant.now();
		// The instance is created first because its id's loadId keys the stepper made below.
		final LegacyWorkflowInstance workflow = repository.createWorkflowInstance(dataLocationName, applicationName, workflowName, username, now);
		// The start task works on golden records from the authoring context, with no preset record
		// list, and is not driven by a transition, so startStepper is not used here.
		final StepperStartConfig config = startConfigProvider.fromAuthoringContext(authoringType, AuthoredRecordType.GOLDEN, Optional.empty(),
				authoringContext);
		final LegacyWorkflowStepperInstance stepper = stepperInstanceRepository.createStepperInstance(dataLocationName, applicationName,
				workflow.id().loadId(), task, config);
		// The stepper is started before the start event is logged so that the event can carry its
		// id for currentStepperId.
		stepperProcessor.startStepper(stepper, config);
		notificationService.notifyOnTaskStarted(log(workflow, workflow.createStartTaskEvent(username, task, stepper.getId(), now)), task);
		return workflow.id();
	}

	@Override
	public LegacyWorkflowInstance getWorkflow(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		return repository.getWorkflowInstance(workflowId);
	}

	@Override
	public boolean canUpdateWorkflowProperties(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		final LegacyWorkflowDefinition definition = definition(workflow);
		// All three must hold: the definition allows editing, the load is not finished, and the
		// user is the initiator or an administrator of the workflow.
		return definition.propEditable() && !workflow.loadStatus().isLoadFinished()
				&& (username.equals(workflow.getInitiator()) || isAdmin(username, definition));
	}

	@Override
	public void updateWorkflowProperties(String username, LegacyWorkflowId workflowId, Optional<String> comments, LegacyWorkflowPriority priority)
			throws NoSuchLegacyWorkflowException {
		repository.updateWorkflowInstance(workflowId, comments, priority);
	}

	@Override
	public LegacyWorkflowTaskInstance getCurrentTask(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// The task instance is built from the events alone, and a pending task that never started
		// has no stepper attached.
		final LegacyWorkflowTaskInstance task = LegacyWorkflowTaskInstance.currentTask(workflow);
		currentStepperId(workflow).ifPresent(id -> task.setStepperInstance(stepperInstanceRepository.retrieveStepperInstance(id,
				currentTaskDefinition(workflow))));
		return task;
	}

	@Override
	public List<LegacyWorkflowTransitionDefinition> getTransitionCandidates(String username, LegacyWorkflowId workflowId)
			throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// A workflow with no current task throws IllegalStateException here instead of returning
		// an empty list.
		final LegacyWorkflowTaskName task = workflow.getCurrentTaskName().orElseThrow(() -> new IllegalStateException("The workflow is over"));
		// Candidates keep the definition's order and are only those leaving the current task whose
		// required role, if any, the user holds.
		return definition(workflow).transitionDefinitions().stream().filter(transition -> transition.fromTask().equals(task))
				.filter(transition -> mayTake(username, transition)).collect(Collectors.toList());
	}

	@Override
	public LegacyWorkflowTransitionDefinition getTransition(LegacyWorkflowId workflowId, LegacyWorkflowTransitionName transitionName) {
		// The name is looked up across the whole definition, not only among the current task's
		// outgoing transitions.
		return definition(getWorkflow(workflowId)).getDefinition(transitionName);
	}

	@Override
	public Set<String> getAssigneeCandidatesForTransition(String username, LegacyWorkflowId workflowId, LegacyWorkflowTransitionName transitionName)
			throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// The transition must leave the current task, and currentTaskDefinition throws
		// IllegalStateException when the workflow is over.
		final LegacyWorkflowTransitionDefinition transition = currentTaskDefinition(workflow).getOutgoingTransition(transitionName);
		// A transition to a built-in task leads to no next task, so no one can be proposed as
		// assignee.
		if (transition.toBuiltinTask()) {
			return ImmutableSet.of();
		}
		switch (transition.candidateAssigneeLookupType()) {
			case MEMBERS_OF_TO_TASK_ROLE:
				// Every user in the role of the task the transition leads to.
				return userRoles.getUsersInRole(definition(workflow).getDefinition(transition.toTask()).assignedToRole());
			case PERFORMERS_IN_WORKFLOW:
				return ImmutableSet.copyOf(workflow.getParticipatingUsers());
			case LATEST_PERFORMER_OF_CUR_TASK:
				// Empty when no one has yet performed the current task.
				return toSet(workflow.getLastParticipatingUser(transition.fromTask()));
			case LATEST_PERFORMER_OF_PREV_TASK:
				// Empty when there is no previous task or no one performed it.
				return toSet(workflow.getPreviousTaskName().flatMap(workflow::getLastParticipatingUser));
			case PERFORMERS_OF_OTHER_TASK:
				// This lookup type needs the transition to name a lookup task, otherwise get()
				// throws NoSuchElementException.
				return ImmutableSet.copyOf(workflow.getParticipatingUsers(transition.candidateAssigneeLookupTask().get()));
			case LATEST_PERFORMER_OF_OTHER_TASK:
				return toSet(workflow.getLastParticipatingUser(transition.candidateAssigneeLookupTask().get()));
			// A missing or null variable value yields an empty set, and any other value becomes a
			// single candidate through toString.
			case FROM_VARIABLE:
				// The variable's value for the acting user names the candidate.
				return toSet(Optional.ofNullable(variablesProvider.getVariables(workflowId.dataLocationName(), username,
						userRoles.getUserRoles(username)).get(transition.candidateAssigneeLookupVariable().get())).map(Object::toString));
			default:
				// Any other lookup type proposes no one.
				return ImmutableSet.of();
		}
	}

	@Override
	public void performTransition(String username, LegacyWorkflowId workflowId, LegacyWorkflowTransitionName transitionName,
			Optional<String> assigneeName, Optional<String> comments) throws NoSuchLegacyWorkflowException {
		// Not final, because each log call returns a new copy with the event appended and later
		// events must be created from that copy.
		LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		final LegacyWorkflowDefinition definition = definition(workflow);
		// Resolved before any event is logged, so this is the task being finished, not the one
		// entered.
		final LegacyWorkflowTaskDefinition task = currentTaskDefinition(workflow);
		final LegacyWorkflowTransitionDefinition transition = task.getOutgoingTransition(transitionName);
		// The transition's required role is the only check made here, and a user lacking it gets
		// Spring's AccessDeniedException.
		if (!mayTake(username, transition)) {
			throw new AccessDeniedException(username + " may not take the transition " + transitionName);
		}
		// One timestamp is shared by every event this transition logs.
		final Instant now = Instant.now();
		// Every kind of transition first finishes the current task, and the notification sees the
		// finish event.
		workflow = log(workflow, workflow.createFinishTaskEvent(username, task, now));
		notificationService.notifyOnTaskFinished(workflow, task);
		// Submit logs its event, then submits the load to the job named in the definition, then
		// notifies about the transition and the posted job, and assigneeName is not used on this
		// branch.
		if (transition.toSubmitTask()) {
			workflow = log(workflow, workflow.createSubmitWorkflowEvent(username, transition, comments, now));
			repository.submitWorkflowLoad(workflowId, definition.jobName(), username);
			notificationService.notifyOnTransition(workflow, transition);
			notificationService.notifyOnPostJob(workflow);
		} else if (transition.toCancelTask()) {
			// Cancel logs its event and cancels the load, and assigneeName is not used on this
			// branch.
			workflow = log(workflow, workflow.createCancelWorkflowEvent(username, transition, comments, now));
			repository.cancelWorkflowLoad(workflowId, username);
			notificationService.notifyOnTransition(workflow, transition);
		} else {
			final LegacyWorkflowTaskDefinition next = definition.getDefinition(transition.toTask());
			// The transition event carries the optional assignee, which canStartCurrentTask reads
			// from the last event to decide who may start the next task.
			workflow = log(workflow, workflow.createTransitionEvent(username, next, transition, assigneeName, comments, now));
			notificationService.notifyOnTransition(workflow, transition);
			// The assignment notice goes out only when an assignee was named.
			if (assigneeName.isPresent()) {
				notificationService.notifyOnTaskAssigned(workflow, next);
			}
		}
	}

	@Override
	public boolean canStartCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// A pending task with an assignee can be started only by that user, and one without an
		// assignee by any user in the task's role; for example, an assignee "ann" on the last
		// event excludes every other role member.
		return hasTask(workflow, LegacyWorkflowTaskStatus.PENDING) && workflow.getLastEvent().assignee()
				.map(username::equals).orElseGet(() -> userRoles.isUserInRole(username, currentTaskDefinition(workflow).assignedToRole()));
	}

	@Override
	public void startCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		final LegacyWorkflowTaskDefinition task = currentTaskDefinition(workflow);
		// A task instance that already started reuses its stepper, and otherwise startStepper
		// makes one from the transition that entered the task.
		final StepperInstanceId stepperId = currentStepperId(workflow).orElseGet(() -> startStepper(workflow, task).getId());
		// The start event records the stepper id so a later start or getCurrentTask finds the same
		// stepper.
		notificationService.notifyOnTaskStarted(log(workflow, workflow.createStartTaskEvent(username, task, stepperId, Instant.now())), task);
	}

	@Override
	public boolean canViewCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// A finished load or a workflow with no current task is never viewable, whatever the
		// status.
		if (!hasTask(workflow, null)) {
			return false;
		}
		final LegacyWorkflowTaskDefinition task = currentTaskDefinition(workflow);
		// Any one suffices: being the assignee on the last event, holding the task's role, being
		// an assigner of the task, or being a workflow administrator.
		return workflow.getLastEvent().assignee().map(username::equals).orElse(false) || userRoles.isUserInRole(username, task.assignedToRole())
				|| isAssigner(username, task) || isAdmin(username, definition(workflow));
	}

	@Override
	public boolean canResumeCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// Only a running task qualifies, and only for the user the last event names as assignee.
		return hasTask(workflow, LegacyWorkflowTaskStatus.RUNNING) && workflow.getLastEvent().assignee().map(username::equals).orElse(false);
	}

	@Override
	public boolean canIgnoreCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		// Leaving a running task as it stands is open to whom may resume it.
		return canResumeCurrentTask(username, workflowId);
	}

	@Override
	public Set<String> getAssigneeCandidates(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		// All users in the current task's role, whether or not it is already assigned, and
		// IllegalStateException when the workflow is over.
		return userRoles.getUsersInRole(currentTaskDefinition(getWorkflow(workflowId)).assignedToRole());
	}

	@Override
	public boolean canAssignCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// Only a pending task whose last event has no assignee can be assigned, and only by an
		// assigner of the task or an administrator.
		return hasTask(workflow, LegacyWorkflowTaskStatus.PENDING) && workflow.getLastEvent().assignee().isEmpty()
				&& (isAssigner(username, currentTaskDefinition(workflow)) || isAdmin(username, definition(workflow)));
	}

	@Override
	public void assignCurrentTask(String username, LegacyWorkflowId workflowId, String assigneeName, String comments)
			throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		final LegacyWorkflowTaskDefinition task = currentTaskDefinition(workflow);
		// The assign event is logged first, so the notification sees the task with its new
		// assignee.
		notificationService.notifyOnTaskAssigned(log(workflow, workflow.createAssignTaskEvent(username, task, assigneeName, comments,
				Instant.now())), task);
	}

	@Override
	public boolean canUnassignCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// The task's assigneeCanUnassign flag decides whether the assignee may drop the task
		// themselves.
		return hasTask(workflow, null) && canChangeAssignee(username, workflow, currentTaskDefinition(workflow).assigneeCanUnassign());
	}

	@Override
	public void unassignCurrentTask(String username, LegacyWorkflowId workflowId, String reason) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		final LegacyWorkflowTaskDefinition task = currentTaskDefinition(workflow);
		// Taken before logging because the copy passed to the notification ends with the unassign
		// event, and it is null when there was no assignee.
		final String previousAssignee = workflow.getLastEvent().assignee().orElse(null);
		notificationService.notifyOnTaskUnassigned(log(workflow, workflow.createUnassignTaskEvent(username, task, reason, Instant.now())), task,
				previousAssignee);
	}

	@Override
	public boolean canReassignCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		// The same rule as unassigning, with the task's assigneeCanReassign flag instead.
		return hasTask(workflow, null) && canChangeAssignee(username, workflow, currentTaskDefinition(workflow).assigneeCanReassign());
	}

	@Override
	public void reassignCurrentTask(String username, LegacyWorkflowId workflowId, String assigneeName, String comments)
			throws NoSuchLegacyWorkflowException {
		final LegacyWorkflowInstance workflow = getWorkflow(workflowId);
		final LegacyWorkflowTaskDefinition task = currentTaskDefinition(workflow);
		// Kept for the notification because the logged copy's last event names the new assignee,
		// and it is null when there was none.
		final String previousAssignee = workflow.getLastEvent().assignee().orElse(null);
		notificationService.notifyOnTaskReassigned(log(workflow, workflow.createReassignTaskEvent(username, task, assigneeName, comments,
				Instant.now())), task, previousAssignee);
	}

	/**
	 * An assigned task's assignee may give it up (when the task lets them), its assigners and the
	 * workflow's administrators may too.
	 */
	private boolean canChangeAssignee(String username, LegacyWorkflowInstance workflow, boolean assigneeMay) {
		final Optional<String> assignee = workflow.getLastEvent().assignee();
		// Since && binds tighter than ||, this reads assignee present and (assignee allowed and
		// equal to the user, or assigner, or admin); an assigner may change an assigned task even
		// when the flag is false, but no one may when the task is unassigned.
		return assignee.isPresent() && (assigneeMay && assignee.get().equals(username) || isAssigner(username, currentTaskDefinition(workflow))
				|| isAdmin(username, definition(workflow)));
	}

	/**
	 * Whether the running workflow is on one of its tasks, in the given status (any when null).
	 */
	private static boolean hasTask(LegacyWorkflowInstance workflow, LegacyWorkflowTaskStatus status) {
		// A finished load counts as having no task even if the events still name one.
		return !workflow.loadStatus().isLoadFinished() && workflow.getCurrentTaskName().isPresent()
				&& (status == null || workflow.getLastEvent().taskStatus() == status);
	}

	/**
	 * A transition that requires a role is taken by the role's users only.
	 */
	private boolean mayTake(String username, LegacyWorkflowTransitionDefinition transition) {
		// A transition with no required role is open to everyone.
		return transition.requiredRole().map(role -> userRoles.isUserInRole(username, role)).orElse(true);
	}

	private boolean isAssigner(String username, LegacyWorkflowTaskDefinition task) {
		// A task with no assigner role has no assigners.
		return task.assignerRole().map(role -> userRoles.isUserInRole(username, role)).orElse(false);
	}

	private boolean isAdmin(String username, LegacyWorkflowDefinition definition) {
		// A workflow with no admin role has no administrators.
		return definition.adminRole().map(role -> userRoles.isUserInRole(username, role)).orElse(false);
	}

	/**
	 * The stepper that the current task instance started with, if it started.
	 */
	private static Optional<StepperInstanceId> currentStepperId(LegacyWorkflowInstance workflow) {
		final LegacyWorkflowEvent last = workflow.getLastEvent();
		// The latest TASK_START counts only if it matches the last event's task name and instance
		// index; for example, if task A ran as index 0 with stepper s1 and the workflow later
		// returned to A as index 1, the match fails and a fresh stepper is made.
		return workflow.getLastEventOfType(LegacyWorkflowEvent.Type.TASK_START)
				.filter(start -> start.taskName().equals(last.taskName()) && start.taskInstanceIndex() == last.taskInstanceIndex())
				.flatMap(LegacyWorkflowEvent::stepperInstanceId);
	}

	/**
	 * A task entered by a transition starts its stepper as the transition says, on the golden records
	 * that the workflow's load holds for the task's entity.
	 */
	private LegacyWorkflowStepperInstance startStepper(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition task) {
		// The latest TRANSITION event names the transition that entered the task, and without one
		// IllegalStateException is thrown.
		final LegacyWorkflowTransitionDefinition transition = definition(workflow).getDefinition(workflow
				.getLastEventOfType(LegacyWorkflowEvent.Type.TRANSITION).flatMap(LegacyWorkflowEvent::transitionName)
				.orElseThrow(() -> new IllegalStateException("No transition entered the task " + task.name())));
		final LegacyWorkflowId id = workflow.id();
		final DataAccessContext context = DataAccessContext.getContext(id.dataLocationName(), task.stepperDefinition().getEntityName(),
				DataAccessViewType.SA4L);
		// The start config takes the transition's start mode and multi-record actions, along with
		// the ids of every row of the load for the task's entity.
		final StepperStartConfig config = startConfigProvider.forLegacyWorkflowTransition(id.dataLocationName(),
				task.stepperDefinition().getEntityName(), transition.stepperStartMode(), transition.stepperMultiRecordActions(),
				Optional.of(dataQueryService.queryForList(QueryContext.create(context, id.loadId()), ExpressionSet.EMPTY_EXPRESSION_SET,
						FilterCondition.TRUE, SortCriteria.EMPTY_SORT_CRITERIA, 0, Integer.MAX_VALUE).stream().map(DataRow::recordID)
						.filter(Objects::nonNull).collect(Collectors.toList())));
		final LegacyWorkflowStepperInstance stepper = stepperInstanceRepository.createStepperInstance(id.dataLocationName(),
				id.applicationName(), id.loadId(), task, config);
		// Returns the instance that startStepper gives back, whose id the caller records in the
		// start event.
		return stepperProcessor.startStepper(stepper, config);
	}

	/**
	 * The event is persisted first, then a new instance is built with the event appended to a
	 * fresh list, leaving the argument unchanged, so callers must use the return value to see it.
	 */
	private LegacyWorkflowInstance log(LegacyWorkflowInstance workflow, LegacyWorkflowEvent event) {
		repository.logEvent(workflow.id(), event);
		return workflow.toBuilder().events(ImmutableList.<LegacyWorkflowEvent>builder().addAll(workflow.events()).add(event).build()).build();
	}

	private LegacyWorkflowTaskDefinition currentTaskDefinition(LegacyWorkflowInstance workflow) {
		// A workflow with no current task is over, and this throws IllegalStateException instead
		// of returning a definition.
		return definition(workflow).getDefinition(workflow.getCurrentTaskName()
				.orElseThrow(() -> new IllegalStateException("The workflow " + workflow.id() + " is over")));
	}

	private LegacyWorkflowDefinition definition(LegacyWorkflowInstance workflow) {
		return definition(workflow.id().dataLocationName(), workflow.id().applicationName(), workflow.name());
	}

	private LegacyWorkflowDefinition definition(DataLocationName dataLocationName, ApplicationName applicationName, LegacyWorkflowName workflowName) {
		try {
			// A missing model object becomes NoSuchLegacyWorkflowException, keeping the lookup
			// error as the cause.
			return applicationModelProvider.getApplicationModel(dataLocationName, applicationName).findWorkflowDefinition(workflowName);
		} catch (MetadataObjectNotFoundException e) {
			throw new NoSuchLegacyWorkflowException("No legacy workflow named " + workflowName, e);
		}
	}

	private static Set<String> toSet(Optional<String> user) {
		// An empty Optional gives an empty set and a present one gives a one-element set.
		return user.map(ImmutableSet::of).orElse(ImmutableSet.of());
	}
}
