/*
 * Execution monitor that ignores every notification and every start, end and dispose call, so it
 * can stand in wherever a monitor is required but nothing should be observed.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

public class NullExecutionMonitor implements IExecutionMonitor {

	@Override
	public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage) {
		// DO Nothing

	}

	@Override
	public void dispose() {
		// DO Nothing
	}

	@Override
	public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage, final Object... pArgs) {
		// DO Nothing
	}

	@Override
	public int getLevel() {
		// A constant zero that no call can change.
		return 0;
	}

	@Override
	public void notifyStartJob(final IRuntimeJob job) {
		// Do Nothing

	}

	@Override
	public void notifyEndJob(final IRuntimeJob job) {
		// Do Nothing
	}


}
