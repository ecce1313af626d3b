package com.drarara.platform.engine.domain.impl;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.Date;
import java.util.UUID;

/**
 * Basic memory implementation of the IJobLogMgr.
 * 
 */
public class InMemoryJobLogMgr implements IJobLogMgr {
  
  /**
   * Only builds an id. Nothing is stored, so the later calls have nothing to update and only check
   * their arguments.
   */
  @Override
  public UUID createJobLog(
      String pJobDefinitionName,
      UUID pJobDefinitionId,
      IJobParams pStartupBindings) {
    // In memory gateway : return a uuid.
    assert pJobDefinitionId != null;
    assert pStartupBindings != null;
    // Each call gives a new random id, even for the same job definition.
    return UUID.randomUUID();
  }

  @Override
  public void setTaskLogCounters(
      UUID taskLogId, Long selCount,
      Long updCount, Long insCount, Long mrgCount,
      Long delCount, Long errCount, Long rowCount) {
    // These asserts run only when assertions are enabled; otherwise a null id passes unnoticed.
    assert taskLogId != null;
    // In memory gateway : do nothing
  }

  @Override
  public void setJobLogMessage(UUID jobLogId, String message) {
    assert jobLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public void setTaskLogMessage(UUID pTaskLogId, String pMessage) {
    assert pTaskLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public void setJobLogStatus(UUID jobLogId, ExecutionLogStatus pStatus) {
    assert jobLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public void setTaskLogStatus(UUID pTaskLogId, ExecutionLogStatus pStatus) {
    assert pTaskLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public void setJobLogStartDate(UUID jobLogId, Date date) {
    assert jobLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public void setJobLogEndDate(UUID jobLogId, Date date) {
    assert jobLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public void setTaskLogEndDate(UUID pTaskLogId, Date pDate) {
    assert pTaskLogId != null;
    // In memory gateway : do nothing  
  }

  @Override
  public UUID createTaskLog(
      String taskDefinitionName,
      UUID taskDefinitionId,
      UUID jobLogId,
      UUID parentGroupTaskLogID) {
    // The parent group id is not checked because top-level tasks pass null for it.
    assert jobLogId != null;
    assert taskDefinitionId != null;
    return UUID.randomUUID();
  }

  @Override
  public void dispose() {
    // In memory gateway : do nothing  
  }

  @Override
  public void setJobLogVariable(UUID jobLogId, String varName, Object value) {
    assert (jobLogId != null);
    assert (varName != null);
  }

  /**
   * Progress and counters are dropped; only the id is checked.
   */
  @Override
  public void setJobLogProgress(UUID jobLogId, long execProgress, Long selCount,
      Long updCount, Long insCount, Long mrCount, Long delCount, Long errCount,
      Long rowCount) {
    assert (jobLogId != null);    
  }

  @Override
  public void setTaskLogStartTask(UUID pTaskLogId, Date pDate, String taskName) {
    assert (pTaskLogId != null); 
  }
  
}
