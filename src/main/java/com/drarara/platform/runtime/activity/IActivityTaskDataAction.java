package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

/**
 * A change of the data of a task, run by the activity service after its checks on the task: the
 * action runs, then its changes are committed once the task's revision is stored, or rolled back
 * when that fails.
 *
 * @param <T> the result of the action
 */
public interface IActivityTaskDataAction<T> {

	T executeDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pTask);

	void commitDataChanges();

	void rollbackDataChanges();
}
