package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowTaskInstance;

/**
 * Makes the client's view of a legacy workflow instance: the custom label, or else the workflow's
 * name, and the status of its current task while the workflow runs.
 */
public class LegacyWorkflowInfoFactory {

	public LegacyWorkflowInfo getWorkflowInfo(LegacyWorkflowInstance workflow) {
		return LegacyWorkflowInfo.create(workflow.name().toString(), workflow.customLabel().orElse(workflow.name().toString()),
				workflow.priority(), workflow.loadStatus(),
				workflow.loadStatus().isLoadFinished() ? null : LegacyWorkflowTaskInstance.currentTask(workflow).getStatus());
	}
}
