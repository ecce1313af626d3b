package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * The base class of the steps that do work: user tasks and automations.
 */
public abstract class Task extends Step {
	protected String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
