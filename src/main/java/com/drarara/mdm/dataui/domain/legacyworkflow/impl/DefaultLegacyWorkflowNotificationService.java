/*
 * Turns legacy workflow events into e-mails: each task event or transition walks the notification
 * definitions that apply to it, gathers recipient user names into an ordered, duplicate-free set
 * from flags on the definition (workflow performers, task performers, role members, assignees),
 * and passes them with the definition's custom addresses to send. send resolves addresses and each
 * recipient's language and date format from user profiles, looks up the default notification
 * server and sends one message a recipient, building the substitution variables separately for
 * each through a VariablesFactory callback, so labels and dates follow that recipient's locale. A
 * failure for one recipient is logged and does not stop the others.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.engine.plugins.sendmail.NotificationServerProvider;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowSubmitPostJobNotificationDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskNotificationDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskNotificationDefinition.TaskEvent;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionNotificationDefinition;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowEvent;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowNotificationService;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowVariables;
import com.drarara.mdm.dataui.infra.front.FrontEndUrlProvider;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the e-mails of the legacy workflows' notification definitions through the repository's
 * default notification server: one e-mail a recipient (the users' addresses come from their
 * profiles, with their language and date format, the custom addresses as they are), its subject
 * and message from the model's messages, where each ${variable} of {@link LegacyWorkflowVariables}
 * is replaced. Without a default notification server, nothing is sent.
 */
public class DefaultLegacyWorkflowNotificationService implements LegacyWorkflowNotificationService {

	/**
	 * Property keys under which each message's subject and recipient address are handed to the
	 * notification message factory.
	 */
	private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
	private static final String PARAM_TO = "PARAM_TO";
	/**
	 * SimpleDateFormat pattern for custom addresses and for users whose profile has no date-time
	 * format: year-month-day, then 24-hour hour and minutes.
	 */
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm";

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private final ApplicationModelProvider applicationModelProvider;
	private final PlatformUserRoleRepository userRoles;
	private final UserProfileRepository userProfiles;
	private final MessageSource messageSource;
	private final FrontEndUrlProvider frontEndUrlProvider;
	private final NotificationServerProvider notificationServerProvider;
	private final NotificationMessageFactory notificationMessageFactory;

	/**
	 * Each dependency is checked eagerly, so a missing one fails with NullPointerException at
	 * construction.
	 */
	public DefaultLegacyWorkflowNotificationService(ApplicationModelProvider applicationModelProvider, PlatformUserRoleRepository userRoles,
			UserProfileRepository userProfiles, MessageSource messageSource, FrontEndUrlProvider frontEndUrlProvider,
			NotificationServerProvider notificationServerProvider, NotificationMessageFactory notificationMessageFactory) {
		this.applicationModelProvider = checkNotNull(applicationModelProvider);
		this.userRoles = checkNotNull(userRoles);
		this.userProfiles = checkNotNull(userProfiles);
		this.messageSource = checkNotNull(messageSource);
		this.frontEndUrlProvider = checkNotNull(frontEndUrlProvider);
		this.notificationServerProvider = checkNotNull(notificationServerProvider);
		this.notificationMessageFactory = checkNotNull(notificationMessageFactory);
	}

	@Override
	public void notifyOnTaskStarted(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition nextTaskDef) {
		notifyTask(workflow, nextTaskDef, TaskEvent.TASK_STARTED, Optional.empty());
	}

	@Override
	public void notifyOnTaskFinished(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition nextTaskDef) {
		notifyTask(workflow, nextTaskDef, TaskEvent.TASK_FINISHED, Optional.empty());
	}

	@Override
	public void notifyOnTaskAssigned(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef) {
		notifyTask(workflow, currentTaskDef, TaskEvent.TASK_ASSIGNED, Optional.empty());
	}

	/**
	 * Unassign and reassign pass the previous assignee so it can be notified and described by the
	 * CurrentTaskUnassignee variables; a null previous assignee becomes an empty Optional and is
	 * skipped.
	 */
	@Override
	public void notifyOnTaskUnassigned(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition nextTaskDef, String previousAssignee) {
		notifyTask(workflow, nextTaskDef, TaskEvent.TASK_UNASSIGNED, Optional.ofNullable(previousAssignee));
	}

	@Override
	public void notifyOnTaskReassigned(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef, String previousAssignee) {
		notifyTask(workflow, currentTaskDef, TaskEvent.TASK_REASSIGNED, Optional.ofNullable(previousAssignee));
	}

	@Override
	public void notifyOnTotalTimeExpired(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef) {
		notifyTask(workflow, currentTaskDef, TaskEvent.TASK_TOTAL_MAX_REACHED, Optional.empty());
	}

	@Override
	public void notifyOnRunningTimeExpired(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef) {
		notifyTask(workflow, currentTaskDef, TaskEvent.TASK_RUNNING_MAX_REACHED, Optional.empty());
	}

	@Override
	public void notifyOnPendingTimeExpired(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef) {
		notifyTask(workflow, currentTaskDef, TaskEvent.TASK_PENDING_MAX_REACHED, Optional.empty());
	}

	@Override
	public void notifyOnTransition(LegacyWorkflowInstance workflow, LegacyWorkflowTransitionDefinition transitionDef) {
		// Both end tasks are looked up by name once per transition; if a name matches no task
		// definition, that side adds neither recipients nor Previous or Next variables.
		final LegacyWorkflowDefinition definition = definition(workflow);
		final Optional<LegacyWorkflowTaskDefinition> previousTask = taskDefinition(definition, transitionDef.fromTask());
		final Optional<LegacyWorkflowTaskDefinition> nextTask = taskDefinition(definition, transitionDef.toTask());
		// The previous assignee is the last user who took part in the from-task, the next assignee
		// whoever the workflow's last event was assigned to.
		final Optional<String> previousAssignee = workflow.getLastParticipatingUser(transitionDef.fromTask());
		final Optional<String> nextAssignee = workflow.getLastEvent().assignee();
		for (LegacyWorkflowTransitionNotificationDefinition notification : transitionDef.notifications()) {
			// A LinkedHashSet keeps insertion order and drops users named by several flags, so
			// each user gets at most one e-mail per notification.
			final Set<String> users = new LinkedHashSet<>();
			addCommonRecipients(users, workflow, definition, notification.toPerformersInWorkflow(), notification.toPerformersOfOtherTask(),
					notification.otherTask(), notification.toMembersOfAdminRole());
			// The assigned-to role of a task is always offered, while its optional assigner role
			// adds nobody when absent.
			previousTask.ifPresent(task -> {
				addRoleMembers(users, notification.toMembersOfPreviousTaskAssignedToRole(), Optional.of(task.assignedToRole()));
				addRoleMembers(users, notification.toMembersOfPreviousTaskAssignerRole(), task.assignerRole());
			});
			nextTask.ifPresent(task -> {
				addRoleMembers(users, notification.toMembersOfNextTaskAssignedToRole(), Optional.of(task.assignedToRole()));
				addRoleMembers(users, notification.toMembersOfNextTaskAssignerRole(), task.assignerRole());
			});
			if (notification.toPerformersOfPreviousTask()) {
				users.addAll(workflow.getParticipatingUsers(transitionDef.fromTask()));
			}
			if (notification.toPerformersOfNextTask()) {
				users.addAll(workflow.getParticipatingUsers(transitionDef.toTask()));
			}
			if (notification.toPreviousTaskAssignee()) {
				previousAssignee.ifPresent(users::add);
			}
			if (notification.toNextTaskAssignee()) {
				nextAssignee.ifPresent(users::add);
			}
			// The lambda runs once per recipient inside send, so the transition label and task
			// labels are resolved in each recipient's own language.
			send(notification.subjectKey(), notification.messageKey(), users, notification.customEmails(), locale -> {
				final Map<String, Object> variables = workflowVariables(workflow, definition);
				put(variables, LegacyWorkflowVariables.TRANSITION_NAME, transitionDef.name().nameString());
				put(variables, LegacyWorkflowVariables.TRANSITION_LABEL, message(transitionDef.labelKey(), locale.locale()));
				// put ignores null, so a transition without a comment has no TRANSITION_COMMENTS
				// variable.
				put(variables, LegacyWorkflowVariables.TRANSITION_COMMENTS, workflow.getLastEvent().comment().orElse(null));
				previousTask.ifPresent(task -> taskVariables(variables, "Previous", task, previousAssignee, locale));
				nextTask.ifPresent(task -> taskVariables(variables, "Next", task, nextAssignee, locale));
				return variables;
			});
		}
	}

	@Override
	public void notifyOnPostJob(LegacyWorkflowInstance workflow) {
		final LegacyWorkflowDefinition definition = definition(workflow);
		// Post-job notifications only use the common recipient flags, and their messages only get
		// the workflow-level variables.
		for (LegacyWorkflowSubmitPostJobNotificationDefinition notification : definition.submitPostJobNotifications()) {
			final Set<String> users = new LinkedHashSet<>();
			addCommonRecipients(users, workflow, definition, notification.toPerformersInWorkflow(), notification.toPerformersOfOtherTask(),
					notification.otherTask(), notification.toMembersOfAdminRole());
			send(notification.subjectKey(), notification.messageKey(), users, notification.customEmails(),
					locale -> workflowVariables(workflow, definition));
		}
	}

	private void notifyTask(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition taskDef, TaskEvent event,
			Optional<String> unassignedAssignee) {
		final LegacyWorkflowDefinition definition = definition(workflow);
		// The assignee is read once, before the loop, so every notification of this event names
		// the same current assignee.
		final Optional<String> assignee = workflow.getLastEvent().assignee();
		for (LegacyWorkflowTaskNotificationDefinition notification : taskDef.notifications()) {
			// Only notifications subscribed to this event go on; the others cost no recipient
			// lookup.
			if (!notification.isOnEvent(event)) {
				continue;
			}
			final Set<String> users = new LinkedHashSet<>();
			addCommonRecipients(users, workflow, definition, notification.toPerformersInWorkflow(), notification.toPerformersOfOtherTask(),
					notification.otherTask(), notification.toMembersOfAdminRole());
			addRoleMembers(users, notification.toMembersOfAssignedToRole(), Optional.of(taskDef.assignedToRole()));
			addRoleMembers(users, notification.toMembersOfAssignerRole(), taskDef.assignerRole());
			if (notification.toPerformersOfTask()) {
				users.addAll(workflow.getParticipatingUsers(taskDef.name()));
			}
			if (notification.toCurrentAssignee()) {
				assignee.ifPresent(users::add);
			}
			if (notification.toUnassignedAssignee()) {
				unassignedAssignee.ifPresent(users::add);
			}
			send(notification.subjectKey(), notification.messageKey(), users, notification.customEmails(), locale -> {
				final Map<String, Object> variables = workflowVariables(workflow, definition);
				put(variables, LegacyWorkflowVariables.CURRENT_EVENT, event.displayName());
				taskVariables(variables, "Current", taskDef, assignee, locale);
				// The unassigned user's variables use the prefix CurrentTaskUnassignee, as in
				// CurrentTaskUnassigneeUsername and CurrentTaskUnassigneeEmail.
				unassignedAssignee.ifPresent(user -> userVariables(variables, "CurrentTaskUnassignee", user));
				// The start date comes from the event that started the current task instance,
				// formatted with the recipient's date format; the exec count is that event's task
				// instance index.
				final LegacyWorkflowEvent source = workflow.getCurrentTaskSourceEvent();
				put(variables, LegacyWorkflowVariables.CURRENT_TASK_START_DATE, locale.dateFormat().format(Date.from(source.eventDate())));
				put(variables, LegacyWorkflowVariables.CURRENT_TASK_EXEC_COUNT, source.taskInstanceIndex());
				return variables;
			});
		}
	}

	/**
	 * Recipients shared by task, transition and post-job notifications: all workflow participants,
	 * the participants of the other task when one is set, and the admin role's members when the
	 * workflow has that role.
	 */
	private void addCommonRecipients(Set<String> users, LegacyWorkflowInstance workflow, LegacyWorkflowDefinition definition,
			boolean toPerformersInWorkflow, boolean toPerformersOfOtherTask, Optional<LegacyWorkflowTaskName> otherTask,
			boolean toMembersOfAdminRole) {
		if (toPerformersInWorkflow) {
			users.addAll(workflow.getParticipatingUsers());
		}
		if (toPerformersOfOtherTask) {
			otherTask.ifPresent(task -> users.addAll(workflow.getParticipatingUsers(task)));
		}
		addRoleMembers(users, toMembersOfAdminRole, definition.adminRole());
	}

	/**
	 * Adds nothing unless the flag is set and a role is present; members come from the platform
	 * role repository.
	 */
	private void addRoleMembers(Set<String> users, boolean toMembers, Optional<String> role) {
		if (toMembers) {
			role.ifPresent(r -> users.addAll(userRoles.getUsersInRole(r)));
		}
	}

	/** Sends the e-mail to each user that has an address in their profile, and to each custom address. */
	private void send(MessageKey subjectKey, MessageKey messageKey, Set<String> users, Set<String> customEmails, VariablesFactory variables) {
		// Recipients are keyed by address: when two users share an address, the user read last
		// decides its locale, and a custom address already taken by a user keeps that user's
		// locale because putIfAbsent does not overwrite it.
		final Map<String, UserLocale> recipients = new HashMap<>();
		for (String user : users) {
			// A user without a profile, or whose profile has no e-mail, is dropped here, since
			// Optional.map turns a null address into empty.
			final Optional<ProfileData> profile = profile(user);
			profile.map(ProfileData::getEmail).ifPresent(email -> recipients.put(email, userLocale(profile.get())));
		}
		customEmails.forEach(email -> recipients.putIfAbsent(email, defaultLocale()));
		// With no recipient the method returns before looking up the server, so nothing is logged.
		if (recipients.isEmpty()) {
			return;
		}
		final PluginNotificationServer server = notificationServerProvider.getDefault();
		if (server == null) {
			logger.warn("No default notification server: the legacy workflow notification {} is not sent", subjectKey);
			return;
		}
		// A server client and message are created for each recipient, with subject and body in
		// that recipient's locale; variables are built last, inside the try, so a failing variable
		// lookup only loses that recipient's e-mail.
		recipients.forEach((email, locale) -> {
			try {
				final Map<String, String> properties = new HashMap<>();
				properties.put(PARAM_SUBJECT, message(subjectKey, locale.locale()));
				properties.put(PARAM_TO, email);
				notificationServerProvider.createNotificationServer(server).send(notificationMessageFactory.createNotificationMessage(
						server.getServerPluginID(), properties, message(messageKey, locale.locale()), variables.create(locale), List.of()));
			} catch (RuntimeException e) {
				logger.warn("The legacy workflow notification {} to {} could not be sent", subjectKey, email, e);
			}
		});
	}

	private Map<String, Object> workflowVariables(LegacyWorkflowInstance workflow, LegacyWorkflowDefinition definition) {
		final Map<String, Object> variables = new HashMap<>();
		// Every call builds a fresh map, so one recipient's additions never reach another's
		// variables; null values, such as a missing custom label, are left out rather than stored.
		put(variables, LegacyWorkflowVariables.LOAD_ID, workflow.id().loadId().longValue());
		put(variables, LegacyWorkflowVariables.JOB_NAME, definition.jobName().nameString());
		put(variables, LegacyWorkflowVariables.WORKFLOW_NAME, workflow.name().nameString());
		put(variables, LegacyWorkflowVariables.ACTIVITY_LABEL, workflow.customLabel().orElse(null));
		definition.adminRole().ifPresent(role -> {
			put(variables, LegacyWorkflowVariables.ADMIN_ROLE_NAME, role);
			put(variables, LegacyWorkflowVariables.ADMIN_ROLE_LABEL, role);
		});
		put(variables, LegacyWorkflowVariables.SERVER_BASE_URL, frontEndUrlProvider.getServerBaseUrl());
		put(variables, LegacyWorkflowVariables.APPLICATION_BASE_URL,
				frontEndUrlProvider.getApplicationBaseUrl(workflow.id().dataLocationName(), workflow.id().applicationName()));
		put(variables, LegacyWorkflowVariables.WORKFLOW_URL, frontEndUrlProvider.getWorkflowUrl(workflow.id()));
		return variables;
	}

	/** The variables of a task, whose names start with the prefix (Current, Previous or Next) then "Task". */
	private void taskVariables(Map<String, Object> variables, String prefix, LegacyWorkflowTaskDefinition task, Optional<String> assignee,
			UserLocale locale) {
		// With prefix Previous the names are PreviousTaskName, PreviousTaskLabel and so on; the
		// assignee's variables extend the name, as in PreviousTaskAssigneeUsername.
		final String taskPrefix = prefix + "Task";
		put(variables, taskPrefix + "Name", task.name().nameString());
		put(variables, taskPrefix + "Label", message(task.labelKey(), locale.locale()));
		put(variables, taskPrefix + "EntityName", task.stepperDefinition().getEntityName().nameString());
		put(variables, taskPrefix + "AssignedRoleName", task.assignedToRole());
		put(variables, taskPrefix + "AssignedRoleLabel", task.assignedToRole());
		task.assignerRole().ifPresent(role -> {
			put(variables, taskPrefix + "AssignerRoleName", role);
			put(variables, taskPrefix + "AssignerRoleLabel", role);
		});
		assignee.ifPresent(user -> userVariables(variables, taskPrefix + "Assignee", user));
		// Total max duration is set for Current and Previous tasks, not Next; pending and running
		// max durations only for Current, under fixed variable names.
		if (!"Next".equals(prefix)) {
			put(variables, taskPrefix + "TotalMaxDuration", task.totalMaxDurationMinutes());
		}
		if ("Current".equals(prefix)) {
			put(variables, LegacyWorkflowVariables.CURRENT_TASK_PENDING_MAX_DURATION, task.pendingMaxDurationMinutes());
			put(variables, LegacyWorkflowVariables.CURRENT_TASK_RUNNING_MAX_DURATION, task.runningMaxDurationMinutes());
		}
	}

	/** A user's user name, display name and e-mail address, whose variables' names start with the prefix. */
	private void userVariables(Map<String, Object> variables, String prefix, String user) {
		final Optional<ProfileData> profile = profile(user);
		put(variables, prefix + "Username", user);
		// The display name is first name, space, last name only when the profile has both parts;
		// with no profile or a missing part, map yields empty and the user name is used.
		put(variables, prefix + "Name", profile.map(p -> p.getFirstName() == null || p.getLastName() == null ? null
				: p.getFirstName() + " " + p.getLastName()).orElse(user));
		// With no profile or no address, the Email variable stays unset.
		put(variables, prefix + "Email", profile.map(ProfileData::getEmail).orElse(null));
	}

	/**
	 * Skipping nulls keeps the map free of null values, so an absent value leaves its variable
	 * undefined.
	 */
	private static void put(Map<String, Object> variables, String name, Object value) {
		if (value != null) {
			variables.put(name, value);
		}
	}

	private String message(MessageKey key, Locale locale) {
		return messageSource.getMessage(key, locale);
	}

	private Optional<ProfileData> profile(String user) {
		final UserProfile profile = userProfiles.selectProfile(user);
		// A missing profile becomes an empty Optional, so callers need no null check.
		return Optional.ofNullable(profile).map(UserProfile::getProfileData);
	}

	private static UserLocale userLocale(ProfileData profile) {
		// The language is read as a BCP 47 tag with Locale.forLanguageTag; a missing language or
		// format falls back to the JVM default locale and DEFAULT_DATE_FORMAT, and each recipient
		// gets its own SimpleDateFormat instance.
		return UserLocale.create(profile.getLanguage() == null ? Locale.getDefault() : Locale.forLanguageTag(profile.getLanguage()),
				new SimpleDateFormat(profile.getDateTimeFormat() == null ? DEFAULT_DATE_FORMAT : profile.getDateTimeFormat()));
	}

	private static UserLocale defaultLocale() {
		return UserLocale.create(Locale.getDefault(), new SimpleDateFormat(DEFAULT_DATE_FORMAT));
	}

	/**
	 * The first task definition with that name, or empty when none matches.
	 */
	private static Optional<LegacyWorkflowTaskDefinition> taskDefinition(LegacyWorkflowDefinition definition, LegacyWorkflowTaskName name) {
		return definition.taskDefinitions().stream().filter(task -> task.name().equals(name)).findFirst();
	}

	/**
	 * Resolves the definition by workflow name through the application model of the workflow's
	 * data location and application, again on each notification call.
	 */
	private LegacyWorkflowDefinition definition(LegacyWorkflowInstance workflow) {
		return applicationModelProvider.getApplicationModel(workflow.id().dataLocationName(), workflow.id().applicationName())
				.findWorkflowDefinition(workflow.name());
	}

	/** The variables of one recipient's e-mail, in the recipient's language and date format. */
	@FunctionalInterface
	private interface VariablesFactory {
		/**
		 * Called once per recipient, after the subject and body are resolved; the returned map
		 * becomes the message's variables.
		 */
		Map<String, Object> create(UserLocale locale);
	}
}
