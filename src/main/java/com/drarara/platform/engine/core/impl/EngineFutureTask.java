package com.drarara.platform.engine.core.impl;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 *
 * <p>Future Task associated with the engine.</p>
 * This class simply extends the FutureTask, and returns the associated callable object.
 * The engine can then obtain more information on the runtime infos regarding the task instance queued to the executor service
 *
 */
public  class EngineFutureTask<T> extends FutureTask<T> {

	/**
	 * Keeps the callable so the engine can read the job, instance id and context of a queued task.
	 * FutureTask itself does not expose its callable.
	 */
	private IEngineCallable mCallable;

	public EngineFutureTask(final IEngineCallable pCallable) {
		super((Callable<T>) (Callable<?>) pCallable);
		mCallable = pCallable;
	}

	public IEngineCallable getCallable(){
		return mCallable;
	}


}
