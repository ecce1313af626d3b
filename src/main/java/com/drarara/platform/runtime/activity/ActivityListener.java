package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.IActivityService;

import java.util.UUID;

/**
 * Listener informed when an action is performed on an activity task  
 */
public interface ActivityListener {
	

	/**
	 * Method called when a new activity has been started.
	 * 
	 * @param activityUUID the activity UUID
	 */
	void activityStarted(UUID activityUUID);
	
	/**
	 * Method called just after a task has been completed.
	 * 
	 * @param activityUUID the activity UUID
	 * @param completionResult the completion result of the task
	 */
	void taskCompleted(UUID activityUUID, IActivityService.ITaskCompletionResult completionResult);


	
	/**
	 * Method called just after a task has been claimed.
	 * 
	 * @param taskUUID the task UUID
	 */
	void taskClaimed(UUID taskUUID);

	
	/**
	 * Method called just after a task has been unclaimed.
	 * 
	 * @param taskUUID the task UUID
	 */
	void taskUnclaimed(UUID taskUUID);
	
	/**
	 * Method called when a task property value is changed.
	 * 
	 * @param taskUUID the task UUID
	 */
	void taskPropertiesUpdated(UUID taskUUID);
	
	/**
	 * Method called when an activity property is changed.
	 * 
	 * @param activityUUID the activity UUID
	 */
	void activityPropertiesUpdated(UUID activityUUID);
}
