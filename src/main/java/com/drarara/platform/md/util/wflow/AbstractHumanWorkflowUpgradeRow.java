/*
 * Holds one workflow together with three independent yes/no choices (upgrade, delete, add
 * actions), all false at construction. Callers can change each choice through its named setter or
 * generically through a WorkflowUpgradeRowPropertyId.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;

public class AbstractHumanWorkflowUpgradeRow {

	public enum WorkflowUpgradeRowPropertyId {
		UPGRADE, DELETE, ACTIONS
	}

	protected static final int WORKFLOW = 0;
	protected static final int STEPPER = 1;

	private AbstractHumanWorkflow workflow;
	private boolean upgrade;
	private boolean delete;
	private boolean actions;

	public AbstractHumanWorkflowUpgradeRow(AbstractHumanWorkflow workflow) {
		super();
		this.workflow = workflow;
		this.upgrade = false;
		this.delete = false;
		this.actions = false;
	}

	/**
	 * Routes each property id to its own setter, so generic access and the named setters write the
	 * same field.
	 */
	public void setBooleanValue(final WorkflowUpgradeRowPropertyId id, boolean value) {
		switch (id) {
		case UPGRADE:
			setUpgrade(value);
			break;
		case DELETE:
			setDelete(value);
			break;
		case ACTIONS:
			setActions(value);
			break;
		}
	}

	/**
	 * Reads the field picked by the id; the final return false is reached only for an enum
	 * constant that has no case here.
	 */
	public boolean getBooleanValue(WorkflowUpgradeRowPropertyId id) {

		switch (id) {
		case UPGRADE:
			return isUpgrade();
		case DELETE:
			return isDelete();
		case ACTIONS:
			return isActions();
		}

		return false;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isActions() {
		return actions;
	}

	public void setActions(boolean actions) {
		this.actions = actions;
	}

	public AbstractHumanWorkflow getWorkflow() {
		return workflow;
	}

}
