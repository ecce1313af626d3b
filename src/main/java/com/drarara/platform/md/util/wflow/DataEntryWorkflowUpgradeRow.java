/*
 * Upgrade row for a data-entry workflow that also stores the chosen upgrade target and the locale
 * used to label it. The target starts as STEPPER when the workflow allows upgrading to a stepper
 * and as WORKFLOW otherwise.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.i18n.Messages;

import java.util.Locale;

public class DataEntryWorkflowUpgradeRow extends AbstractHumanWorkflowUpgradeRow {
	
	protected static final int WORKFLOW = 0;
	protected static final int STEPPER = 1;

	private int targetType;
	private Locale locale;

	public DataEntryWorkflowUpgradeRow(DataEntryWorkflow workflow, Locale locale) {
		super(workflow);
		this.targetType = getInitialTargetType(workflow);
		this.locale = locale;
	}

	private int getInitialTargetType(DataEntryWorkflow workflow) {
		if (workflow.isUpgradeToStepperAllowed())
			return STEPPER;
		else
			return WORKFLOW;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	/**
	 * Looks up the localized label for the current target; any other int gives an empty string.
	 */
	public String getTargetTypeLabel() {
		switch (targetType) {
		case WORKFLOW:
			return Messages.getString("WorkflowUpgradeTarget_Workflow", locale);
		case STEPPER:
			return Messages.getString("WorkflowUpgradeTarget_Stepper", locale);
		}
		return "";
	}

	@Override
	public DataEntryWorkflow getWorkflow() {
		return (DataEntryWorkflow) super.getWorkflow();
	}

}
