/*
 * Runs one runtime task under a parent report, or skips it when progress from a previous run
 * already covers it. managePreviousReport walks the task definition depth-first with a shared
 * MutableLong counter and compares it with previousProgress. If the task is covered, cloneReport
 * records ALREADY_DONE child reports for the whole definition tree. Otherwise doHandleReport
 * creates a STARTING child report, the monitor is notified, and doHandleTask runs the task and its
 * post-execute step. The resulting status is then mapped onto the report, the parent report and
 * the context.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;

import org.apache.commons.lang3.mutable.MutableLong;

public class BasicTaskHandlerImpl implements ITaskHandler
{

	@Override
	public final void handleTask(IRuntimeTask<?> pTask, IExecutionContext pContext, IExecutionReport pTaskExecutionReport, 
			long previousProgress)
	{
		if (!managePreviousReport(pContext, pTaskExecutionReport, pTask.getTaskDefinition(), previousProgress))
		{
			IExecutionReport report = doHandleReport(pTask, pContext, pTaskExecutionReport);
			pContext.getExecutionMonitor().notify(pTask, report.getBaseLog(), 1, "STARTING");

			doHandleTask(pTask, pContext, report, pTaskExecutionReport, previousProgress);
		}
	}

	/**
	 * Counts the definition and, for a group, each child, while the counter stays below
	 * previousProgress; one child that fails the test makes the whole group run. Example with
	 * counter 3 and previousProgress 5, for a group of two plain tasks: child one goes 3 to 4,
	 * child two goes 4 to 5, then the group goes to 6, so the group is skipped. With
	 * previousProgress 4, child two fails at 4 < 4 and the group runs.
	 */
	private boolean checkPrevious(MutableLong currentProgress, ITaskDefinition def, long previousProgress)
	{
		if (currentProgress.longValue() < previousProgress) 
		{
			if (def instanceof IGroupTaskDefinition)
			{
				for (ITaskDefinition child : ((IGroupTaskDefinition)def).getTaskDefinitions())
				{
					if (!checkPrevious(currentProgress, child, previousProgress))
					{
						return false;
					}
				}
			}
			// The increment comes after the children, so a group uses one count beyond those of
			// its children.
			currentProgress.increment();
			return true;
		}
		return false;
	}


	private boolean managePreviousReport(IExecutionContext context, IExecutionReport pTaskExecutionReport, ITaskDefinition def, 
			long previousProgress)
	{
		// The counter is a fresh copy of the parent's recorded progress and only lives for this
		// check.
		MutableLong currentProgress = new MutableLong(pTaskExecutionReport.getBaseLog().getExecutionProgress());
		if (checkPrevious(currentProgress, def, previousProgress))
		{
			// task already performed : cloning previous report.
			cloneReport(context, pTaskExecutionReport, def);
			return true;
		}
		return false;
	}


	/**
	 * Children are reported before their parent, and each node gets its own start and end time.
	 */
	private void cloneReport(IExecutionContext context, IExecutionReport pTaskExecutionReport, ITaskDefinition def)
	{
		IExecutionReport newReport = pTaskExecutionReport.createChildExecutionReport(def.getName(), def.getTaskDefUUID());
		newReport.setStartTime(System.currentTimeMillis());
		if (def instanceof IGroupTaskDefinition)
		{
			for (ITaskDefinition child : ((IGroupTaskDefinition)def).getTaskDefinitions())
			{
				cloneReport(context, newReport, child);
			}
		}
		newReport.setStatus(ExecutionLogStatus.ALREADY_DONE);
		newReport.setEndTime(System.currentTimeMillis());		
		context.reportProgress(newReport);
	}


	/**
	 * Subclasses may override this; the returned report is the one passed to doHandleTask as
	 * pReport.
	 */
	protected IExecutionReport doHandleReport(IRuntimeTask<?> pTask, IExecutionContext pContext, IExecutionReport pTaskExecutionReport)
	{
		IExecutionReport report = pTaskExecutionReport.createChildExecutionReport(pTask.getTaskDefinition().getName(), pTask.getTaskDefinition().getTaskDefUUID());
		report.setStartTime(System.currentTimeMillis());
		report.setStatus(ExecutionLogStatus.STARTING);
		return report;
	}

	protected void doHandleTask(IRuntimeTask<?> pTask, IExecutionContext pExecContext, IExecutionReport pReport, 
			IExecutionReport pParentExecutionReport, long previousProgress)
	{
		try
		{
			pReport.setStatus(ExecutionLogStatus.RUNNING);
			pTask.execute(pExecContext, pReport, previousProgress);
			// The status is read here, before postExecute, so a WARNING raised by execute is kept
			// even though the status is rewritten afterwards.
			boolean warning = ExecutionLogStatus.WARNING.equals(pReport.getStatus());
			if (ExecutionLogStatus.RUNNING.equals(pReport.getStatus()) || warning)
			{
				try
				{
					pTask.postExecute(pExecContext, pReport);
				}
				catch(Exception e)
				{
					EngineUtil.processFailure(pReport, e, pTask, "Unexpected failure evaluating post execute action", pExecContext, pParentExecutionReport);
					// The finally block still sets the end time on this early return.
					return;
				}
				// A stop requested inside the context overrides DONE or WARNING and is also
				// propagated to the parent report.
				if (pExecContext.isInternalStopExecution())
				{
					pExecContext.getExecutionMonitor().notify(pTask, pReport.getBaseLog(), 1, "STOP");
					String message = pExecContext.getLastErrorMessage();
					pReport.setStatus(ExecutionLogStatus.STOPPED);
					pReport.setMessage(message);
					pParentExecutionReport.setStatus(ExecutionLogStatus.STOPPED);
					pParentExecutionReport.setMessage(message);
					
					// DefaultJobImpl checks hasErrorOccured on the context before each task, which
					// is where this flag is meant to be seen.
					pExecContext.errorOccured();
					pExecContext.getExecutionMonitor().notify(pTask, pReport.getBaseLog(), 1, "STOPPED");
				}
				else
				{
					if(warning)
					{
						pReport.setStatus(ExecutionLogStatus.WARNING);
						pExecContext.getExecutionMonitor().notify(pTask, pReport.getBaseLog(), 1, "WARNING", pReport.getBaseLog().getMessage());
					}
					else
					{
						pReport.setStatus(ExecutionLogStatus.DONE);
						pExecContext.getExecutionMonitor().notify(pTask, pReport.getBaseLog(), 1, "DONE");						
					}
					// Progress is reported only on DONE or WARNING; the stop, error and failure
					// paths skip it.
					pExecContext.reportProgress(pReport);
				}
			}
			else if (ExecutionLogStatus.ERROR.equals(pReport.getStatus()))
			{
				pParentExecutionReport.errorOccured();
				pParentExecutionReport.setMessage(pReport.getBaseLog().getMessage());
				
				pExecContext.errorOccured();
				pExecContext.getExecutionMonitor().notify(pTask, pReport.getBaseLog(), 1, "ERROR", pReport.getBaseLog().getMessage());
			}
			else {
				pParentExecutionReport.setStatus(pReport.getStatus());
				pParentExecutionReport.setMessage(pReport.getBaseLog().getMessage());

				pExecContext.errorOccured();
				pExecContext.getExecutionMonitor().notify(pTask, pReport.getBaseLog(), 1, "ERROR", pReport.getBaseLog().getMessage());
			}
		}
		finally
		{
			pReport.setEndTime(System.currentTimeMillis());
		}
	}

}
