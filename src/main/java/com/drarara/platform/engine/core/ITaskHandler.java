/*
 * Handles one runtime task in a given context and report, receiving a feedback update value.
 */
package com.drarara.platform.engine.core;

public interface ITaskHandler {
	public void handleTask(IRuntimeTask<?> pTask, IExecutionContext pContext,
			IExecutionReport pReport, long pFeedbackUpdate);
}
