package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Entity action which can be called to start a workflow on records associated to the entity of the action
 */
public class StartWorkflowEntityAction extends AbstractEntityAction {
	/**
	 * Optional and may stay null. Unlike StartWorkflowAction, the start event and workflow are
	 * held here as names, not as object references.
	 */
	protected Integer itemsLimit;
	protected String startEventName;
	protected String workflowName;
	
	@Nullable
	public Integer getItemsLimit() {
		return itemsLimit;
	}
	public void setItemsLimit(Integer itemsLimit) {
		this.itemsLimit = itemsLimit;
	}
	
	@NotNull
	public String getStartEventName() {
		return startEventName;
	}
	public void setStartEventName(@Nonnull String startEventName) {
		this.startEventName = startEventName;
	}
	
	@NotNull
	public String getWorkflowName() {
		return workflowName;
	}
	public void setWorkflowName(@Nonnull String workflowName) {
		this.workflowName = workflowName;
	}
}
