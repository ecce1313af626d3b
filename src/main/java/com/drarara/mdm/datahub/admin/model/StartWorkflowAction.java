/*
 * Configures an application action that names the workflow to start and the start event to start
 * it with. Both references are required for bean validation through their getters and are written
 * to JSON by identifier only.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.drarara.mdm.datahub.admin.model.workflow.StartEvent;
import com.drarara.mdm.datahub.admin.model.workflow.Workflow;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Application action which can be called to start a workflow
 */
public class StartWorkflowAction extends AbstractAppAction {
	protected StartEvent startEvent;
	protected Workflow workflow;
	
	/**
	 * With alwaysAsId, JSON output carries the start event's identifier rather than the whole
	 * object.
	 */
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public StartEvent getStartEvent() {
		return startEvent;
	}
	public void setStartEventName(@Nonnull StartEvent startEvent) {
		this.startEvent = startEvent;
	}
	
	@NotNull
	@JsonIdentityReference(alwaysAsId = true)
	public Workflow getWorkflow() {
		return workflow;
	}
	public void setWorkflow(@Nonnull Workflow workflow) {
		this.workflow = workflow;
	}
	
}
