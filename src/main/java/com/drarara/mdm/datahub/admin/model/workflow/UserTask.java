/*
 * Configures one human task in a workflow: who may take it, which Application, Entity and Stepper
 * it refers to, which notifications are switched on, and which transitions lead out of it. Its
 * accessors only store and return values, with no checks between fields. Step registers it under
 * the "_type" name "UserTask", so Jackson restores it as this class from a Workflow's step list.
 * Outgoing edges live in transitions; each UserTaskTransition names only its target step, and the
 * task holding the list is the source.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.Application;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.Stepper;

import java.util.List;

/**
 * A Workflow user task
 */
public class UserTask extends Task{


	protected Application application ;
	/**
	 * Primitive flags default to false, so assigneeCanRelease and both notification switches are
	 * off until a setter turns them on.
	 */
	protected boolean assigneeCanRelease ;
	/**
	 * Stored as a plain String that this class neither parses nor evaluates; it stays null until
	 * set.
	 */
	protected String assigneeCondition ;
	protected String assigneeRequiredRole ;
	protected boolean enableAssigneeNotifications ;
	protected boolean enableCandidateNotifications ;
	protected Entity entity ;
	protected MyTasksConfiguration myTasksConfiguration ;
	protected Stepper stepper ;
	/**
	 * UserTaskType declares only DATA_AUTHORING, so this holds that value or null.
	 */
	protected UserTaskType taskType ;
	/**
	 * The same list object is stored and returned; a null or empty list leaves the task with no
	 * outgoing transition.
	 */
	protected List<UserTaskTransition> transitions ;
	/**
	 * Both notification settings objects stay null until set, so code reading them has to allow
	 * for null.
	 */
	protected UserTaskTimeLimitNotificationSettings timeLimitNotificationSettings ;
	protected UserTaskWorkflowDueDateNotificationSettings workflowDueDateNotificationSettings ;

	public Application getApplication() {
		return application;
	}

	public boolean getAssigneeCanRelease() {
		return assigneeCanRelease;
	}

	public String getAssigneeCondition() {
		return assigneeCondition;
	}

	public String getAssigneeRequiredRole() {
		return assigneeRequiredRole;
	}

	public boolean getEnableAssigneeNotifications() {
		return enableAssigneeNotifications;
	}

	public boolean getEnableCandidateNotifications() {
		return enableCandidateNotifications;
	}

	public Entity getEntity() {
		return entity;
	}

	public MyTasksConfiguration getMyTasksConfiguration() {
		return myTasksConfiguration;
	}

	public Stepper getStepper() {
		return stepper;
	}

	public UserTaskType getTaskType() {
		return taskType;
	}

	public List<UserTaskTransition> getTransitions() {
		return transitions;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public void setAssigneeCanRelease(boolean assigneeCanRelease) {
		this.assigneeCanRelease = assigneeCanRelease;
	}

	public void setAssigneeCondition(String assigneeCondition) {
		this.assigneeCondition = assigneeCondition;
	}

	public void setAssigneeRequiredRole(String assigneeRequiredRole) {
		this.assigneeRequiredRole = assigneeRequiredRole;
	}

	public void setEnableAssigneeNotifications(boolean enableAssigneeNotifications) {
		this.enableAssigneeNotifications = enableAssigneeNotifications;
	}

	public void setEnableCandidateNotifications(boolean enableCandidateNotifications) {
		this.enableCandidateNotifications = enableCandidateNotifications;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public void setMyTasksConfiguration(MyTasksConfiguration myTasksConfiguration) {
		this.myTasksConfiguration = myTasksConfiguration;
	}

	public void setStepper(Stepper stepper) {
		this.stepper = stepper;
	}

	public void setTaskType(UserTaskType taskType) {
		this.taskType = taskType;
	}

	public void setTransitions(List<UserTaskTransition> transitions) {
		this.transitions = transitions;
	}

	public UserTaskTimeLimitNotificationSettings getTimeLimitNotificationSettings() {
		return timeLimitNotificationSettings;
	}

	public void setTimeLimitNotificationSettings(
			UserTaskTimeLimitNotificationSettings timeLimitNotificationSettings) {
		this.timeLimitNotificationSettings = timeLimitNotificationSettings;
	}

	public UserTaskWorkflowDueDateNotificationSettings getWorkflowDueDateNotificationSettings() {
		return workflowDueDateNotificationSettings;
	}

	public void setWorkflowDueDateNotificationSettings(
			UserTaskWorkflowDueDateNotificationSettings workflowDueDateNotificationSettings) {
		this.workflowDueDateNotificationSettings = workflowDueDateNotificationSettings;
	}

	}
