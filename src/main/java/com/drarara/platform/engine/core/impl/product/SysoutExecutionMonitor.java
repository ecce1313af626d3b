package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

import java.text.MessageFormat;

/**
 * An implementation print on output stream the results
 */
public class SysoutExecutionMonitor extends AbstractExecutionMonitor {
    
    /**
     * Argument 0 is the log status, 1 the message and 2 the task definition name; the tab
     * separates status from message.
     */
    public static final String sFormat = "{0} \t {1} (task: {2})";

  /**
   * creates sysout monitor
   *
   * @param pLevel the max Log Level
   */
  public SysoutExecutionMonitor(int pLevel) {
    super(pLevel);
  }

 

  /**
   * @see AbstractExecutionMonitor#doNotify(IRuntimeTask,IBaseLog,String)
   */
  @Override  
  protected void doNotify(IRuntimeTask<?> pTask, IBaseLog pLog, String pMessage) {
    // Only the pattern is parsed by MessageFormat; the message goes in as an argument, so braces
    // or quotes inside it print as they are.
    System.out.println(MessageFormat.format(sFormat, pLog.getStatus(), pMessage, pTask.getTaskDefinition().getName()));          
  }

  /**
   * @see AbstractExecutionMonitor#doNotify(IRuntimeJob, String)
   */
  @Override
  protected void doNotify(IRuntimeJob job, String message) {
    // Job-level notices carry no status or task, so the message is printed without the pattern.
    System.out.println(message);
  }

  
    

}
