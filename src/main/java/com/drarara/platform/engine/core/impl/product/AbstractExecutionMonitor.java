/*
 * Filters task notifications by a numeric level and turns message keys into localized text before
 * handing it to a subclass's doNotify. A task notification goes through only when the monitor's
 * level is at least the notification's level, so a higher mLevel lets more detailed messages
 * through. Job start and end notices skip that check and always reach the job variant of doNotify,
 * with the job name as the message argument.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

import java.util.Locale;

public abstract class AbstractExecutionMonitor implements IExecutionMonitor
{

  @Override
  public int getLevel()
  {
    return mLevel;
  }

  protected int mLevel = 0;

  public AbstractExecutionMonitor(int pLevel)
  {
    mLevel = pLevel;
  }

  public void setLevel(int pLevel)
  {
    mLevel = pLevel;
  }

  protected abstract void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage);

  @Override
  public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage)
  {
    // Example: with mLevel 2, a level-3 notice such as the batch message is dropped, while a
    // level-1 or level-2 notice is delivered.
    if (mLevel >= pLevel)
    {
      doNotify(pTask, pLog, Messages.getString(pMessage, Locale.getDefault()));
    }
  }

  @Override
  public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage, Object... pArgs)
  {
    if (mLevel >= pLevel)
    {
      doNotify(pTask, pLog, Messages.getString(pMessage, Locale.getDefault(), pArgs));
    }
  }

  @Override
  public void dispose()
  {
  }

  protected abstract void doNotify(IRuntimeJob job, String message);

  @Override
  public String toString()
  {
    return getClass().getName();
  }

  @Override
  public void notifyStartJob(IRuntimeJob job)
  {
    doNotify(job, Messages.getString("JOB_STARTED",  Locale.getDefault(),job.getName()));
  }

  @Override
  public void notifyEndJob(IRuntimeJob job)
  {
    doNotify(job, Messages.getString("JOB_FINISHED",  Locale.getDefault(),job.getName()));

  }
}
