/*
 * Pairs an execution status with a base log to serve as a logger entry's context; both are set
 * once in the constructor and only read after that.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;

public class ExecutionMonitorLogContext {
	private ExecutionLogStatus mStatus;
	private IBaseLog mBaseLog;

	public ExecutionLogStatus getMonitorInitialStatus() {
		return mStatus;
	}

	public IBaseLog getBaseLog() {
		return mBaseLog;
	}

	public ExecutionMonitorLogContext(ExecutionLogStatus pStatus, IBaseLog pBaseLog) {
		mStatus = pStatus;
		mBaseLog = pBaseLog;
	}
}
