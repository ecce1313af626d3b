package com.drarara.mdm.dataui.restapi.authoring;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowPriority;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowTaskStatus;

import javax.annotation.Nullable;

/**
 * A legacy workflow instance as the client shows it: its label, priority, load status and the status
 * of its current task.
 */
@AutoValue
public abstract class LegacyWorkflowInfo {

	public abstract String getWorkflowName();

	public abstract String getLabel();

	public abstract LegacyWorkflowPriority getPriority();

	public abstract LoadStatus getLoadStatus();

	@Nullable
	public abstract LegacyWorkflowTaskStatus getCurrentTaskStatus();

	public static LegacyWorkflowInfo create(String workflowName, String label, LegacyWorkflowPriority priority, LoadStatus loadStatus,
			@Nullable LegacyWorkflowTaskStatus currentTaskStatus) {
		return new AutoValue_LegacyWorkflowInfo(workflowName, label, priority, loadStatus, currentTaskStatus);
	}
}
