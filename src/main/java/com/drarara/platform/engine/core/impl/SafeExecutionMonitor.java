/*
 * Wraps another execution monitor so that its failures do not reach the caller. The notify,
 * dispose, start and end calls are forwarded inside a try block that catches any Throwable, errors
 * included, and logs a warning naming the wrapped class. getLevel is the only method forwarded
 * without that guard.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IBaseLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <p>Execution Monitor implementation to ensure its fault tolerance.</p>
 * Each notification call is encapsulated in a try/catch block, and thus no exception can be thrown to the execution engine.</p>
 *
 *
 */
public class SafeExecutionMonitor implements IExecutionMonitor{

  private static final Logger sLogger = LoggerFactory.getLogger(SafeExecutionMonitor.class);

  /**
   * Target of every forwarded call, set once in the constructor.
   */
  private IExecutionMonitor mExecutionMonitor;

  public SafeExecutionMonitor(final IExecutionMonitor pExecutionMonitor) {
    mExecutionMonitor = pExecutionMonitor;
  }


  @Override
  public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage) {
    try{
      mExecutionMonitor.notify(pTask, pLog, pLevel, pMessage);
    } catch(final Throwable t){
      // The class name fills the placeholder, the trailing throwable is logged with its stack
      // trace, and the method then returns normally.
      sLogger.warn("Unexpected exception thrown by Execution monitor {}",mExecutionMonitor.getClass().getName(), t);
    }
  }


  @Override
  public void notify(final IRuntimeTask<?> pTask, final IBaseLog pLog, final int pLevel, final String pMessage, final Object... pArgs) {
    try{
      // The varargs array is passed on unchanged.
      mExecutionMonitor.notify(pTask, pLog, pLevel, pMessage, pArgs);
    } catch(final Throwable t){
      sLogger.warn("Unexpected exception thrown by Execution monitor {}",mExecutionMonitor.getClass().getName(), t);
    }
  }


  @Override
  public void dispose() {
    try{
      // A failing dispose is only logged, so the caller cannot tell whether the wrapped monitor
      // released anything.
      mExecutionMonitor.dispose();
    } catch(final Throwable t){
      sLogger.warn("Unexpected exception thrown by Execution monitor {}",mExecutionMonitor.getClass().getName(), t);
    }
  }


  @Override
  public int getLevel() {
    // Delegated directly, without a try/catch.
    return mExecutionMonitor.getLevel();
  }


  @Override
  public void notifyStartJob(final IRuntimeJob job) {
    try{
      mExecutionMonitor.notifyStartJob(job);
    } catch(final Throwable t){
      sLogger.warn("Unexpected exception thrown by Execution monitor {}",mExecutionMonitor.getClass().getName(), t);
    }
  }


  @Override
  public void notifyEndJob(final IRuntimeJob job) {
    try{
      mExecutionMonitor.notifyEndJob(job);
    } catch(final Throwable t){
      sLogger.warn("Unexpected exception thrown by Execution monitor {}",mExecutionMonitor.getClass().getName(), t);
    }

  }
}
