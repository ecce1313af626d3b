/*
 * Ties a job definition to an instance UUID, to a parameter set limited to the names the
 * definition supports, and to the log of the latest run, which stays null until
 * setLastExecutionLog is called.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.UUID;

public class JobInstance implements IJobInstance {
	
	private IJobDefinition mJobDefinition;
	private UUID mJobInstUUID;
	private IJobLog mLastExecutionLog;
	private JobParams mJobParams;
	
	public JobInstance(IJobDefinition pJobDefinition, UUID pJobInstUUID) {
		mJobDefinition = pJobDefinition;
		mJobInstUUID = pJobInstUUID;
		// Dereferences the definition, so a null definition fails here; the parameter set starts
		// with no values.
		mJobParams = new JobParams(mJobDefinition.getJobParamsName());
	}

	@Override
	public IJobDefinition getJobDefinition() {
		return mJobDefinition;
	}

	@Override
	public JobParams getJobParams() {
		return mJobParams;
	}

	@Override
	public UUID getJobInstUUID() {
		return mJobInstUUID;
	}

	@Override
	public IJobLog getLastExecutionLog() {
		return mLastExecutionLog;
	}
	
	public void setLastExecutionLog(IJobLog pLastExecutionLog) {
		mLastExecutionLog = pLastExecutionLog;
	}

}
