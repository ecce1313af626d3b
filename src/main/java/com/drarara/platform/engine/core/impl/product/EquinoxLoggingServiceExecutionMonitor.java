/*
 * Logs notifications through an Equinox logger and forwards every one to a wrapped monitor. Its
 * level is copied from the wrapped monitor once, at construction. A task message is logged only
 * when the logger accepts this monitor's level and the level filter passes, while the wrapped
 * monitor receives the call either way. Job start and end notices are logged without the logger
 * check.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;

import org.eclipse.equinox.log.Logger;

public class EquinoxLoggingServiceExecutionMonitor extends AbstractExecutionMonitor
{

  private Logger           mLogger;

  private IExecutionMonitor mExecutionMonitor;

  public EquinoxLoggingServiceExecutionMonitor(Logger pLogger, IExecutionMonitor pMonitor)
  {
    super(pMonitor.getLevel());
    mLogger = pLogger;
    mExecutionMonitor = pMonitor;
  }

  @Override
  protected void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage)
  {
    // Each entry carries a context holding the log's status and the log itself; the logger level
    // argument is fixed at 3.
    mLogger.log(new ExecutionMonitorLogContext(pLog.getStatus(), pLog), 3, pMessage);
  }

  @Override
  public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage)
  {
    // The logger check uses this monitor's mLevel, not the notice's pLevel.
    if (mLogger.isLoggable(mLevel))
      super.notify(pTask, pLog, pLevel, pMessage);

    mExecutionMonitor.notify(pTask, pLog, pLevel, pMessage);
  }

  @Override
  public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage, Object... pArgs)
  {
    if (mLogger.isLoggable(mLevel))
      super.notify(pTask, pLog, pLevel, pMessage, pArgs);

    mExecutionMonitor.notify(pTask, pLog, pLevel, pMessage, pArgs);
  }

  @Override
  public void dispose()
  {
    super.dispose();
    mExecutionMonitor.dispose();
  }



  @Override
  protected void doNotify(IRuntimeJob job, String message)
  {
    // A job notice has no log, so the context gets STARTING and null for both start and end.
    mLogger.log(new ExecutionMonitorLogContext(ExecutionLogStatus.STARTING, null), 3, message);

  }

  @Override
  public void notifyStartJob(IRuntimeJob job)
  {
    super.notifyStartJob(job);
    mExecutionMonitor.notifyStartJob(job);
  }

  @Override
  public void notifyEndJob(IRuntimeJob job)
  {
    super.notifyEndJob(job);
    mExecutionMonitor.notifyEndJob(job);

  }

}
