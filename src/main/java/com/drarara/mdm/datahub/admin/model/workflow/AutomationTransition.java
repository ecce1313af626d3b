package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * The outgoing transition of an automation.
 */
public class AutomationTransition extends Transition {
	protected String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
