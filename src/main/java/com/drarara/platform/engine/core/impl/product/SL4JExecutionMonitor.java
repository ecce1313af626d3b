/*
 * Writes task and job notifications to an SLF4J logger at debug level only. A task notification
 * checks whether debug is enabled first, so when it is off the message is neither level-filtered
 * nor localized. When it is on, the base class's level filter applies on top. Task lines follow
 * sFormat: status, message and task definition name.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SL4JExecutionMonitor extends AbstractExecutionMonitor
{

  private final Logger logger;
  /**
   * The format of the display message
   */
  public static final String sFormat = "{} \t {} (task: {})";

  public SL4JExecutionMonitor(int pLevel)
  {
    super(pLevel);
    // Without a logger name, this class's own logger is used.
    this.logger = LoggerFactory.getLogger(SL4JExecutionMonitor.class);

  }

  public SL4JExecutionMonitor(int pLevel, String loggerName)
  {
    super(pLevel);
    logger = LoggerFactory.getLogger(loggerName);
  }

  @Override
  protected void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage)
  {

    if (logger.isDebugEnabled())
      logger.debug(sFormat, pLog.getStatus(), pMessage, pTask.getTaskDefinition().getName());
  }

  @Override
  public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage)
  {
    if (logger.isDebugEnabled())
      super.notify(pTask, pLog, pLevel, pMessage);
  }

  @Override
  public void notify(IRuntimeTask<?> pTask, IBaseLog pLog, int pLevel, String pMessage, Object... pArgs)
  {

    if (logger.isDebugEnabled())
      super.notify(pTask, pLog, pLevel, pMessage, pArgs);

  }

  @Override
  protected void doNotify(IRuntimeJob job, String message)
  {
    // Job messages are written as they are, without sFormat or a task name.
    if (logger.isDebugEnabled())
      logger.debug(message);

  }

}
