/*
 * Runs a custom task by looking up an IRunnable in the context by the definition's key and calling
 * it. If the runnable is an IReportProcessor, it fills the task report itself. Otherwise its
 * returned count is stored as the report's last counter. Any exception, including an unknown key,
 * is turned into a failure report by EngineUtil.processFailure with no parent report.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IReportProcessor;
import com.drarara.platform.engine.core.IRunnable;
import com.drarara.platform.engine.domain.ICustomJavaTaskDefinition;

public class CustomJavaTaskImpl extends AbstractTaskImpl<ICustomJavaTaskDefinition>
{

	/**
	 * Constructor of the class.
	 * @param pTaskDefinition the custom java task definition
	 */
	public CustomJavaTaskImpl(ICustomJavaTaskDefinition pTaskDefinition)
	{
		super(pTaskDefinition);
	}

	@Override
	public void execute(IExecutionContext pContext, IExecutionReport pTaskExecution, long previousProgress) 
	{
		try
		{
			IRunnable runnable = pContext.getRunnable(getTaskDefinition().getRunnableKey());
			if (runnable == null)
			{
				// This is thrown inside the try, so an unknown key ends as a reported failure
				// rather than reaching the caller.
				throw new IllegalStateException("Unknown custom IRunnable "+getTaskDefinition().getRunnableKey());
			}
			long res = runnable.run(pContext);
			if (runnable instanceof IReportProcessor)
			{
				((IReportProcessor)runnable).process(pTaskExecution);
			}
			else
			{
				// The result goes into the last counter slot, the one DefaultJobImpl fills from
				// the previous log's getRowCount.
				pTaskExecution.setCounters(true, null, null, null, null, null, null, res);
			}
		}
		catch(Exception e)
		{
			EngineUtil.processFailure(pTaskExecution, e, this, "unexpected failure", pContext, null);
		}
		
	}
	
}
