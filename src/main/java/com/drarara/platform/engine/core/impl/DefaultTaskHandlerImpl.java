package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.ExecutionLogStatus;

/**
 * <p>Task Handler with all functionalities.
 * It extends the basic task handler and adds the other functionalities :
 * <li> setting conditional execution,
 * <li> reporting log handling with variable logging
 */
public  class DefaultTaskHandlerImpl extends BasicTaskHandlerImpl {


  /**
   * <p>Logs the report according to the logging level.</p>
   * If the logging level is high, then all log are written.
   * @see BasicTaskHandlerImpl#doHandleReport(IRuntimeTask, IExecutionContext, IExecutionReport)
   */
  @Override
  protected IExecutionReport doHandleReport(final IRuntimeTask<?> pTask, final IExecutionContext pContext, final IExecutionReport pTaskExecutionReport) {
    // Only log level 2 builds a real report through the basic handler. Every other level returns
    // the shared EMPTY_EXECUTION_REPORT constant, so no per-task report is created.
    if(pContext.getLogLevel() == JobConfig.LOG_LEVEL_ALL_PROCESSED_TASKS){
      return super.doHandleReport(pTask, pContext, pTaskExecutionReport);
    } else{
      // No reporting : we send a constant NULL Object
      return IExecutionReport.EMPTY_EXECUTION_REPORT;
    }
  }

  /**
   * <p>Handles the task execution : if the conditional execution evaluates to true, then the task is executed.</p>
   * If the conditional execution evaluates to false, the task execution is omitted.
   */
  @Override
  protected void doHandleTask(final IRuntimeTask<?> pTask, final IExecutionContext pExecContext, final IExecutionReport pReport, final IExecutionReport pParentReport, final long previousProgress) {
    boolean execute = false;
    try {
      // If the condition throws, the failure is recorded on pReport and the parent, and the task
      // is not run at all.
      execute = pTask.executeWhen(pExecContext, pReport);
    } catch (final Exception e) {
      EngineUtil.processFailure(pReport, e, pTask, "Unexpected failure evaluating execute when condition", pExecContext, pParentReport);
      return;
    }
    if(execute){
      IExecutionReport report;
     // If reporting was suppressed by the log level, a task that does run still gets a report,
     // built from the parent report.
     if(IExecutionReport.EMPTY_EXECUTION_REPORT.equals(pReport)){
      report = super.doHandleReport(pTask, pExecContext, pParentReport);
    } else{
        report = pReport;
    }
      super.doHandleTask(pTask, pExecContext, report, pParentReport, previousProgress);
    }else{
      // A skipped task ends as DONE rather than as an error, and progress is still reported to the
      // parent.
      pReport.setStatus(ExecutionLogStatus.DONE);
      pReport.setMessage("Task execution skipped");
      pExecContext.reportProgress(pParentReport);
    }
  }

}
