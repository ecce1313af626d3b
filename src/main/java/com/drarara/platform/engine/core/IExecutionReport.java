/*
 * Records the status, start and end times, message and row counters of one execution, and can
 * create child reports for task definitions identified by name and UUID.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.core.impl.NullExecutionReport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;

import java.util.UUID;

public interface IExecutionReport {
	public ExecutionLogStatus getStatus();

	public void setStatus(ExecutionLogStatus pStatus);

	public void setStartTime(long pDateValue);

	public void setEndTime(long pDateValue);

	public void setMessage(String pMessage);

	/**
	 * Child reports are created per task definition, so a group of tasks can build a tree of
	 * reports under one parent.
	 */
	public IExecutionReport createChildExecutionReport(
			String pTaskDefinitionName, UUID pTaskDefinitionUUID);

	public IBaseLog getBaseLog();

	/**
	 * Counters are boxed Long, so callers can pass null; only setCounters takes a reset flag.
	 */
	public void setCounters(boolean pReset, Long pNewCount, Long pUpdCount,
			Long pInsCount, Long pMrgCount, Long pDelCount, Long pErrCount, Long pRowCount);

	public void addCounters(Long pNewCount, Long pUpdCount, Long pInsCount,
			Long pMrgCount, Long pDelCount, Long pErrCount, Long pRowCount);

	public void errorOccured();

	/**
	 * Shared NullExecutionReport instance, usable where a report is required.
	 */
	static IExecutionReport EMPTY_EXECUTION_REPORT = new NullExecutionReport();
}
