/*
 * Unit of work run against an execution context that returns a long and can be asked to suspend.
 */
package com.drarara.platform.engine.core;

import java.util.function.Function;

public interface IRunnable {
	public long run(IExecutionContext pExecutionContext);

	public void suspend();

	/**
	 * The function's Long result is unboxed, so a null return throws NullPointerException; suspend
	 * on the adapter does nothing.
	 */
	static IRunnable fromRunFunction(Function<IExecutionContext,Long> runFn){
		return new IRunnable(){

			@Override
			public long run(IExecutionContext pExecutionContext) {
				return runFn.apply(pExecutionContext);
			}

			@Override
			public void suspend() {
			}

		};

	}
}
