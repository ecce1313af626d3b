/*
 * Declares one notification callback per workflow event: task start, finish, assignment,
 * unassignment and reassignment, three kinds of time expiry, a transition and a post-job step.
 * Each callback receives the workflow instance and, except post-job, the task or transition
 * definition involved.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;

public interface LegacyWorkflowNotificationService {

	void notifyOnTaskStarted(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition nextTaskDef);

	void notifyOnTaskFinished(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition nextTaskDef);

	void notifyOnTaskAssigned(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef);

	/**
	 * Unassignment and reassignment also receive the previous assignee as a plain string, and
	 * unassignment's task parameter is named nextTaskDef rather than currentTaskDef.
	 */
	void notifyOnTaskUnassigned(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition nextTaskDef, String previousAssignee);

	void notifyOnTaskReassigned(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef, String previousAssignee);

	void notifyOnTotalTimeExpired(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef);

	void notifyOnRunningTimeExpired(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef);

	void notifyOnPendingTimeExpired(LegacyWorkflowInstance workflow, LegacyWorkflowTaskDefinition currentTaskDef);

	void notifyOnTransition(LegacyWorkflowInstance workflow, LegacyWorkflowTransitionDefinition transitionDef);

	void notifyOnPostJob(LegacyWorkflowInstance workflow);

}
