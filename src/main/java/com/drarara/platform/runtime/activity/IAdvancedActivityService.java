package com.drarara.platform.runtime.activity;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Adds task listing, filter factories, listener registration and property persistence to
 * IActivityService. The filters returned by the factory methods feed listTasks and countTasks. Use
 * the same filter in both so that the count matches the list. claimedByMeTaskFilter and
 * completedTaskFilter take no user argument, unlike pendingTaskFilter, claimedByOthersTaskFilter
 * and allActivitiesFilter. Pair each addActionListener call with a removeActionListener call.
 */
public interface IAdvancedActivityService extends IActivityService {

	/**
	 * List activity tasks using a DAO query.
	 * 
	 * @param userID
	 * @param query
	 * @return a list of activity tasks.
	 */
	List<IActivityTask> listTasks(String userID, DAOQuery query);

	/**
	 * List activity tasks using a filter.
	 * 
	 * @param userID
	 * @param filter
	 * @return a list of activity tasks.
	 */
	List<IActivityTask> listTasks(String userID, IFilterDefinition filter);
	
	/**
	 * Counts the number of activity tasks matching the filter.
	 * 
	 * @param userID
	 * @param filterDefinition
	 * @return the number of matching activity tasks
	 */
	long countTasks(String userID, IFilterDefinition filterDefinition);
	
	

	/**
	 * Returns a tasks filter for pending tasks.
	 * 
	 * @param currentUser the current user
	 * @return the pending activity task filter
	 */
	IFilterDefinition pendingTaskFilter(String currentUser);

	/**
	 * Returns a tasks filter for tasks claimed but not completed by the current
	 * user.
	 * 
	 * @return the tasks claimed by me filter
	 */
	IFilterDefinition claimedByMeTaskFilter();

	/**
	 * Returns tasks filter for tasks claimed but not completed by another user.
	 * 
	 * @param currentUser the current user
	 * @return the tasks filter
	 */
	IFilterDefinition claimedByOthersTaskFilter(String currentUser);
	
	/**
	 * Returns tasks filter for all activities.
	 * 
	 * @param currentUser the current user
	 * @return the tasks filter
	 */
	IFilterDefinition allActivitiesFilter(String currentUser);
	
	/**
	 * Returns a tasks filter for completed tasks.
	 * 
	 * @return the completed activity task filter
	 */
	IFilterDefinition completedTaskFilter(); 
	
	/**
	 * Executes an action on an activity data.
	 * 
	 * @param taskUUID
	 * @param action the action to execute.
	 * @return the result of the action
	 * @throws ActivityIllegalStateException
	 */
	<T> T executeDataAction(UUID taskUUID, IActivityTaskDataAction<T> action) throws ActivityIllegalStateException;
	
	/**
	 * Returns the activity task prior to the action.
	 * 
	 * @param taskUUID
	 * @return the activity task
	 */
	IActivityTask assertBeforeAction(UUID taskUUID);
	
	/**
	 * Returns true if notifications are supported.
	 * 
	 * @return true if notifications are supported
	 */
	boolean isNotificationSupported();

	/**
	 * Adds an activity listener.
	 * 
	 * @param listener
	 */
	void addActionListener(ActivityListener listener);

	/**
	 * Removes an activity listener.
	 * 
	 * @param listener
	 */
	void removeActionListener(ActivityListener listener);

	/**
	 * Validates pre-transition of the activity taskUUID against the given
	 * transitionName.
	 * 
	 * @param taskUUID
	 * @param transitionName
	 * @param monitor
	 */
	IPreTransitionProblemsReport validatePreTransition(UUID taskUUID, String transitionName, ISemProgressMonitor monitor);

	
	/**
	 * Persists activity properties (start comment, priority and administrator
	 * role).
	 * 
	 * @param taskUUID
	 * @param taskStartComment
	 * @param priority
	 * @param adminRole
	 */
	void persistProperties(UUID taskUUID, String taskStartComment, ActivityPriority priority, String adminRole);

	
	
	/**
	 * Stores only the latest comment. The start comment, priority and administrator role go
	 * through persistProperties.
	 */
	void persistTaskComment(UUID taskUUID, String latestComment);
	
	/**
	 * The result is a Set, so its iteration order must not be relied upon; sort it if display
	 * order matters.
	 */
	Set<IWorkflowTransition> getOutgoingTransitions(UUID activityTaskUUID);
}
