package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * <p>Callable interface implemented by the Execution Engine</p>
 * Provides basic runtime info.
 */
public interface IEngineCallable extends Callable<IJobLog>{

	/**
	 * @return the current runtime job.
	 */
	public IRuntimeJob getCurrentJob();

	/**
	 * @return the current instance id
	 */
	public UUID getCurrentInstanceId();

	/**
	 * @return the Execution Context
	 */
	public IExecutionContext getExecutionContext();
}
