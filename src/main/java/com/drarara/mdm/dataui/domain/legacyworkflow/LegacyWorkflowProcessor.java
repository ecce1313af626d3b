package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;

import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Main interface for processing legacy workflows.
 */
public interface LegacyWorkflowProcessor {

	/**
	 * This is the permission check that goes with startWorkflow. An unknown workflow name makes it
	 * throw NoSuchLegacyWorkflowException.
	 */
	boolean canStartWorkflow(String username, DataLocationName dataLocationName, ApplicationName applicationName, LegacyWorkflowName workflowName)
			throws NoSuchLegacyWorkflowException;

	/**
	 * Starts a new workflow.
	 *
	 * @param username the current user
	 * @param dataLocationName the data location name
	 * @param applicationName the application name
	 * @param workflowName the name of the workflow
	 * @param authoringType the authoring mode
	 * @param authoringContext the authoring context
	 * @return the ID of the newly created workflow instance
	 * @throws NoSuchLegacyWorkflowException if the workflow could not be found
	 */
	LegacyWorkflowId startWorkflow(String username, DataLocationName dataLocationName, ApplicationName applicationName, LegacyWorkflowName workflowName,
			AuthoringType authoringType, AuthoringContext authoringContext) throws NoSuchLegacyWorkflowException;

	/**
	 * Gets a workflow by its ID.
	 *
	 * @param workflowId the ID of the workflow instance
	 * @return the workflow instance
	 * @throws NoSuchLegacyWorkflowException if the workflow instance could not be found
	 */
	LegacyWorkflowInstance getWorkflow(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * This is the permission check that goes with updateWorkflowProperties, for the same user and
	 * workflow instance.
	 */
	boolean canUpdateWorkflowProperties(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * comments is Optional, so an update can be made without comments. priority is always
	 * required, because parameters in this package are non-null by default.
	 */
	void updateWorkflowProperties(String username, LegacyWorkflowId workflowId, Optional<String> comments, LegacyWorkflowPriority priority)
			throws NoSuchLegacyWorkflowException;

	/**
	 * Gets detailed information about the current task.
	 *
	 * @param workflowId the ID of the workflow instance
	 * @return additional information of the current task
	 * @throws NoSuchLegacyWorkflowException if the workflow instance could not be found
	 */
	LegacyWorkflowTaskInstance getCurrentTask(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	// ----------------------------------------------------------------------------------------------------------------------
	// Running and pending tasks
	// ----------------------------------------------------------------------------------------------------------------------

	/**
	 * Gets the candidate transitions for the current task.
	 *
	 * @param username the current user
	 * @param workflowId the Workflow Instance ID.
	 * @return the candidates transitions
	 * @throws NoSuchLegacyWorkflowException if the workflow instance could not be found
	 */
	List<LegacyWorkflowTransitionDefinition> getTransitionCandidates(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * Unlike the other lookups, this declares no NoSuchLegacyWorkflowException. The exception is
	 * unchecked, so an unknown ID can still surface as it.
	 */
	LegacyWorkflowTransitionDefinition getTransition(LegacyWorkflowId workflowId, LegacyWorkflowTransitionName transitionName);

	/**
	 * Candidates are computed per transition, so the set may differ for each transition returned
	 * by getTransitionCandidates. Unlike getAssigneeCandidates, this one also takes the acting
	 * user.
	 */
	Set<String> getAssigneeCandidatesForTransition(String username, LegacyWorkflowId workflowId, LegacyWorkflowTransitionName transitionName)
			throws NoSuchLegacyWorkflowException;

	/**
	 * Perform a transition.
	 *
	 * @param username the current user
	 * @param workflowId the Workflow Instance ID.
	 * @param transitionName the transition name.
	 * @param assigneeName the name of the user to assign the next task to.
	 * @param comments the transition comments.
	 * @throws NoSuchLegacyWorkflowException if no workflow was found for this id
	 */
	void performTransition(String username, LegacyWorkflowId workflowId, LegacyWorkflowTransitionName transitionName, Optional<String> assigneeName,
			Optional<String> comments) throws NoSuchLegacyWorkflowException;

	// ----------------------------------------------------------------------------------------------------------------------
	// Pending tasks
	// ----------------------------------------------------------------------------------------------------------------------

	/**
	 * Indicates whether a given user can start the current task
	 *
	 * @param username the current user
	 * @param workflowId the Workflow Instance ID.
	 * @return <code>true</code> if the task can be started, <code>false</code> else
	 * @throws NoSuchLegacyWorkflowException if no workflow was found for this id
	 */
	boolean canStartCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * Starts the current task.
	 *
	 * @param username the current user
	 * @param workflowId the Workflow Instance ID.
	 * @throws NoSuchLegacyWorkflowException if no workflow was found for this id
	 */
	void startCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	// ----------------------------------------------------------------------------------------------------------------------
	// Running tasks
	// ----------------------------------------------------------------------------------------------------------------------

	boolean canViewCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * Indicates whether the current task can be continued or restarted.
	 *
	 * @param username the current user
	 * @param workflowId the Workflow Instance ID.
	 * @return <code>true</code> if the task can be resumed, <code>false</code> else
	 */
	boolean canResumeCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * The ignore action has only a permission check here. It is grouped with the running-task
	 * checks.
	 */
	boolean canIgnoreCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	// ----------------------------------------------------------------------------------------------------------------------
	// Assignation
	// ----------------------------------------------------------------------------------------------------------------------

	Set<String> getAssigneeCandidates(LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * This is the permission check that goes with assignCurrentTask.
	 */
	boolean canAssignCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * assigneeName and comments are plain non-null Strings here. performTransition takes the same
	 * values as Optional.
	 */
	void assignCurrentTask(String username, LegacyWorkflowId workflowId, String assigneeName, String comments) throws NoSuchLegacyWorkflowException;

	/**
	 * This is the permission check that goes with unassignCurrentTask.
	 */
	boolean canUnassignCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * Unassigning takes a reason but no new assignee.
	 */
	void unassignCurrentTask(String username, LegacyWorkflowId workflowId, String reason) throws NoSuchLegacyWorkflowException;

	/**
	 * This is the permission check that goes with reassignCurrentTask. It has the same signature
	 * as the assign and unassign checks.
	 */
	boolean canReassignCurrentTask(String username, LegacyWorkflowId workflowId) throws NoSuchLegacyWorkflowException;

	/**
	 * This takes the same arguments as assignCurrentTask. The difference is which permission check
	 * gates it.
	 */
	void reassignCurrentTask(String username, LegacyWorkflowId workflowId, String assigneeName, String comments) throws NoSuchLegacyWorkflowException;

}
