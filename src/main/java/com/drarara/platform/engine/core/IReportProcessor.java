/*
 * Single-method callback that receives an execution report to process.
 */
package com.drarara.platform.engine.core;

public interface IReportProcessor {
	public void process(IExecutionReport pReport);
}
