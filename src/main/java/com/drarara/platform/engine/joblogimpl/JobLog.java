/*
 * Root of a log tree that copies the definition's UUID and name at construction and keeps the
 * run's parameters and a progress counter that every task log below it reads.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.UUID;

public class JobLog extends AbstractJobLog implements IJobLog {

	private UUID       mJobDefUUID;
	private String     mJobName;
	private IJobParams joblogParams;
	private long executionProgress;
	
	public JobLog(UUID pJobLogUUID, IJobDefinition pJobDefinition, IJobParams params) {
		super(pJobLogUUID);
		mJobDefUUID = pJobDefinition.getJobDefUUID();
		mJobName = pJobDefinition.getName();
		// Keeps getName and getJobName equal for the root log.
		setName(mJobName);
		this.joblogParams = params;
		this.executionProgress = 0;
	}

	@Override
	public UUID getJobDefUUID() {
		return mJobDefUUID;
	}

	@Override
	public String getJobName() {
		return mJobName;
	}

	@Override
	public IJobParams getJobParams() {
		return joblogParams;
	}

	@Override
	public long getExecutionProgress() {
		return executionProgress;
	}
	
	/**
	 * Counts finished tasks; JobLogUtil calls it once for each task it marks DONE, and TaskLog
	 * reads this same counter.
	 */
	public void progress() {
		executionProgress++;
	}

	@Override
	public JobLog getJobLog() {
		return this;
	}
	
	
}
