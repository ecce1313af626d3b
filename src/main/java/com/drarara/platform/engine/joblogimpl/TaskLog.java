/*
 * A log node below the root that records which task definition it logs and links to its parent log
 * and to the root JobLog. Progress is read from the root, so all task logs of one run report the
 * same count.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.UUID;

public class TaskLog extends AbstractJobLog implements ITaskLog {

	private UUID         mTaskDefUUID;
	private UUID         mTaskLogUUID;
	private IBaseLog    mParentLog;
	private String       mTaskName;
	private JobLog jobLog;
	
	/**
	 * Package-private, so children come from AbstractJobLog.addTaskLog, which supplies the parent
	 * and the root.
	 */
	TaskLog(IBaseLog pParentLog, UUID pTaskLogUUID, ITaskDefinition pTaskDefinition, JobLog jobLog) {
		super(pParentLog.getJobLogUUID());
		this.mParentLog = pParentLog;
		this.mTaskLogUUID = pTaskLogUUID;
		this.mTaskDefUUID = pTaskDefinition.getTaskDefUUID();
		this.mTaskName = pTaskDefinition.getName();
		this.setName(mTaskName);
		this.jobLog = jobLog;
	}
	
	@Override
	public UUID getTaskLogUUID() {
		return mTaskLogUUID;
	}

	@Override
	public UUID getTaskDefUUID() {
		return mTaskDefUUID;
	}

	@Override
	public String getTaskName() {
		return mTaskName;
	}


	@Override
	public IBaseLog getParent() {
		return mParentLog;
	}

	@Override
	public long getExecutionProgress() {
		return jobLog.getExecutionProgress();
	}

	@Override
	public JobLog getJobLog() {
		return jobLog;
	}
	
}
