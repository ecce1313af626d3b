/*
 * Receives task notifications with a level and message, plus job start and end events, and reports
 * its own level.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.core.impl.NullExecutionMonitor;
import com.drarara.platform.engine.domain.IBaseLog;

public interface IExecutionMonitor {

	public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel,
			String pMessage);

	public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel,
			String pMessage, Object... pExtraInfo);

	public void notifyStartJob(IRuntimeJob job);

	public void notifyEndJob(IRuntimeJob job);

	public void dispose();

	public int getLevel();

	/**
	 * Shared NullExecutionMonitor instance; JobConfig starts with this monitor until
	 * setExecutionMonitor replaces it.
	 */
	static IExecutionMonitor DEFAULT_EXECUTION_MONITOR = new NullExecutionMonitor();

}
