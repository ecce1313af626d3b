package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.UUID;

/**
 * <p>Job Parameters that persists their values.</p>
 * Each value set is also stored through the JobLog Manager.
 * 
 *
 */
public class JobLogParamsImpl extends JobParamsImpl {

  private IJobLogMgr jobLogMgr;
  private UUID jobLogId;

  /**
   * The super constructor copies origParams; only later changes are persisted.
   */
  public JobLogParamsImpl(final UUID jobLogId, final IJobParams origParams, final IJobLogMgr jobLogMgr) {
    super(origParams);
    this.jobLogMgr = jobLogMgr;
    this.jobLogId = jobLogId;
  }

  @Override
  /**
   * <p>Sets the parameter value and persists it through the JobLog Manager.</p>
   */
  public void setParamValue(final String paramName, final Object paramValue){
    // The in-memory value is set first, then persisted under this job log id. If persisting
    // throws, the in-memory value has already changed.
    super.setParamValue(paramName, paramValue);
    jobLogMgr.setJobLogVariable(jobLogId, paramName, paramValue);
  }

}
