/*
 * Upgrade row whose getWorkflow narrows the stored workflow to DupsWorkflow, the only type its
 * constructor accepts.
 */
package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.DupsWorkflow;

public class DupsWorkflowUpgradeRow extends AbstractHumanWorkflowUpgradeRow {

	public DupsWorkflowUpgradeRow(DupsWorkflow workflow) {
		super(workflow);
	}

	@Override
	public DupsWorkflow getWorkflow() {
		return (DupsWorkflow) super.getWorkflow();
	}

}
