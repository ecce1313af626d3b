package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import java.time.Instant;
import java.util.Collection;
import java.util.Optional;

/**
 * Storage for workflow instances. Single-instance operations take a LegacyWorkflowId and declare
 * NoSuchLegacyWorkflowException for unknown IDs. The collection queries have no such clause.
 */
public interface LegacyWorkflowRepository {

	/**
	 * Creates a new workflow instance.
	 *
	 * @param dataLocationName the data location name
	 * @param applicationName the application name
	 * @param workflowName the workflow name
	 * @param username the current username
	 * @param timestamp the creation timestamp
	 * @return the details of the created instance
	 */
	LegacyWorkflowInstance createWorkflowInstance(DataLocationName dataLocationName, ApplicationName applicationName, LegacyWorkflowName workflowName,
			String username, Instant timestamp);

	/**
	 * Retrieves an existing workflow instance.
	 *
	 * @param workflowId the workflow instance ID
	 * @return the workflow instance
	 * @throws NoSuchLegacyWorkflowException
	 */
	LegacyWorkflowInstance getWorkflowInstance(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * Gets all the workflow instances associated to a given job execution.
	 *
	 * @param loadId the load ID
	 * @return the set of workflow instances that belong to the job execution
	 */
	Collection<LegacyWorkflowInstance> getWorkflowInstancesByLoadId(LoadId loadId);

	/**
	 * Gets all the currently running workflow instances.
	 *
	 * @return all the running workflows instances
	 */
	Collection<LegacyWorkflowInstance> getRunningWorkflowInstances();

	/**
	 * This has the same value shape as LegacyWorkflowProcessor.updateWorkflowProperties, minus the
	 * acting user. comments is optional and priority is required.
	 */
	void updateWorkflowInstance(LegacyWorkflowId workflowId, Optional<String> comments, LegacyWorkflowPriority priority) throws NoSuchLegacyWorkflowException;

	/**
	 * LegacyWorkflowTaskInstance reads status, assignee and timestamps from an instance's events.
	 * The event list therefore drives what the current task looks like.
	 */
	void logEvent(LegacyWorkflowId workflowId, LegacyWorkflowEvent event) throws NoSuchLegacyWorkflowException;

	/**
	 * This takes the integration job name and the acting user. cancelWorkflowLoad is its
	 * counterpart and takes no job name.
	 */
	void submitWorkflowLoad(LegacyWorkflowId workflowId, IntegrationJobName jobName, String username) throws NoSuchLegacyWorkflowException;

	void cancelWorkflowLoad(LegacyWorkflowId workflowId, String username) throws NoSuchLegacyWorkflowException;

}
