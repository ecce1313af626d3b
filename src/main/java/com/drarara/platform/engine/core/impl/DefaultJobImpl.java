/*
 * Runs a job's tasks in list order, giving each one to the handler the context picks for it, on
 * the job's own report. The progress and counters of a previous run's log are passed in, so
 * handlers can skip work that run already covered. Once the context reports an error, the
 * remaining tasks are skipped but the loop still walks to the end. The job is marked DONE only if
 * its report is still RUNNING afterwards.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.List;

public class DefaultJobImpl implements IRuntimeJob
{

	private List<IRuntimeTask<?>> mChildren;
	private IJobDefinition mJobDefinition;

	public DefaultJobImpl(IJobDefinition pJobDef, List<IRuntimeTask<?>> pChildren)
	{
		mChildren = pChildren;
		mJobDefinition = pJobDef;
	}
	

	/**
	 * @see com.drarara.platform.engine.core.IRuntimeJob#execute(com.drarara.platform.engine.core.IExecutionContext,
	 *      com.drarara.platform.engine.core.IExecutionReport, com.drarara.platform.engine.domain.IJobLog)
	 */
	@Override
	public void execute(IExecutionContext pContext, IExecutionReport pTaskExecution, IJobLog pPreviousExecutionLog)
	{
		pTaskExecution.setStartTime(System.currentTimeMillis());
		pTaskExecution.setStatus(ExecutionLogStatus.RUNNING);
		// -1 means no previous run; a log whose progress is -1 also leaves the counters untouched.
		long previousProgress = -1;
		if (pPreviousExecutionLog != null )
		{
			previousProgress = pPreviousExecutionLog.getExecutionProgress();
			if (previousProgress > -1)
			{
				// Counters start from the previous run's totals, so a resumed job adds to them
				// rather than starting from zero.
				pTaskExecution.setCounters(
						false, 
						pPreviousExecutionLog.getSelCount(), 
						pPreviousExecutionLog.getUpdCount(), 
						pPreviousExecutionLog.getInsCount(), 
						pPreviousExecutionLog.getMrgCount(), 
						pPreviousExecutionLog.getDelCount(), 
						pPreviousExecutionLog.getErrCount(), 
						pPreviousExecutionLog.getRowCount()
						);
			}
		}
		try
		{
			for (IRuntimeTask<?> task : mChildren)
			{
				 // A task that fails or stops sets the context error, and every later task is then
				 // skipped.
				 if (!pContext.hasErrorOccured())
				 {
					 ITaskHandler handler = pContext.getTaskHandler(task);
					handler.handleTask(task, pContext, pTaskExecution, previousProgress);
				}
			}
		}
		finally
		{
			pTaskExecution.setEndTime(System.currentTimeMillis());
		}
		// If a handler throws, the end time is still set, but the exception propagates before this
		// check, so the status stays as it was.
		if (ExecutionLogStatus.RUNNING.equals(pTaskExecution.getStatus()))
		{
			pTaskExecution.setStatus(ExecutionLogStatus.DONE);
		}
	}

	/**
	 * @see com.drarara.platform.engine.core.IRuntimeJob#getName()
	 */
	@Override
	public String getName()
	{
		return mJobDefinition.getName();
	}

	/**
	 * @see com.drarara.platform.engine.core.IRuntimeJob#getJobDefinition()
	 */
	@Override
	public IJobDefinition getJobDefinition()
	{
		return mJobDefinition;
	}

}
