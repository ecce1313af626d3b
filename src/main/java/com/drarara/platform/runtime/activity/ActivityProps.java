/*
 * Holds string keys for activity properties as interface constants, which are implicitly public,
 * static and final whether or not declared so.
 */
package com.drarara.platform.runtime.activity;

/**
 * Names of the activity properties (shared by the task properties of
 * {@link ActivityTaskProperties}).
 */
@Deprecated
public interface ActivityProps {

	static final String ACTIVITY_LABEL_PROP = "activityLabel";
	static final String ACTIVITY_PRIORITY_PROP = "activityPriority";
	static final String ACTIVITY_STATUS_PROP = "activityStatus";
	static final String ACTIVITY_INITIATOR_PROP = "activityInitiator";
	static final String ACTIVITY_CREATION_DATE_PROP = "activityCreationDate";
	static final String ACTIVITY_SUBMIT_DATE_PROP = "activitySubmitDate";
	static final String ACTIVITY_START_COMMENTS_PROP = "activityStartComments";
	/**
	 * Unlike the other keys, this one has no activity prefix.
	 */
	static final String LOAD_ID_PROP = "loadID";
}
