/*
 * Models a workflow as a set of tasks joined by transitions. It has one startup task, declared
 * required, plus an optional onSubmitJob and an optional admin role. The startup task and job are
 * written to JSON as ids, while the task and transition lists are embedded and returned live.
 * Nothing here checks that the startup task appears in workflowTasks.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LegacyWorkflow extends ModelElement {

	protected String adminRole;
	/**
	 * Defaults to true. The getter is named isIsPropEditable because the field itself starts with
	 * "is", which gives the bean property the name isPropEditable under standard naming.
	 */
	protected boolean isPropEditable = true;

	protected ModelJob onSubmitJob;

	protected WorkflowTask startupTask;

	protected List<WorkflowTransition> transitions = new ArrayList<>();
	protected List<WorkflowTask> workflowTasks = new ArrayList<>();

	@Nullable
	public String getAdminRole() {
		return this.adminRole;
	}
	public void setAdminRole(String adminRole) {
		this.adminRole = adminRole;
	}

	public boolean isIsPropEditable() {
		return this.isPropEditable;
	}
	public void setIsPropEditable(boolean isPropEditable) {
		this.isPropEditable = isPropEditable;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public ModelJob getOnSubmitJob() {
		return this.onSubmitJob;
	}
	public void setOnSubmitJob(ModelJob onSubmitJob) {
		this.onSubmitJob = onSubmitJob;
	}

	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public WorkflowTask getStartupTask() {
		return this.startupTask;
	}
	public void setStartupTask(@Nonnull WorkflowTask startupTask) {
		this.startupTask = startupTask;
	}

	public List<WorkflowTransition> getTransitions() {
		return this.transitions;
	}
	public void setTransitions(List<WorkflowTransition> transitions) {
		this.transitions = transitions;
	}

	public List<WorkflowTask> getWorkflowTasks() {
		return this.workflowTasks;
	}
	public void setWorkflowTasks(List<WorkflowTask> workflowTasks) {
		this.workflowTasks = workflowTasks;
	}

}
