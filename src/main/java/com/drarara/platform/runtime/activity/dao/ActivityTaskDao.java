package com.drarara.platform.runtime.activity.dao;

import com.drarara.platform.runtime.activity.impl.Activity;

/**
 * DAO to record activity task history.
 */
public interface ActivityTaskDao {
	
	/**
	 * Add task event to current activity history
	 * 
	 * @param activity
	 */
	void addTaskHistory(@SuppressWarnings("rawtypes") Activity activity);
	
}
