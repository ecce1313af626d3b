/*
 * Root of the log tree for one job run. It has no parent, so counter values stop here, and it
 * registers itself as the shared job log that every child inherits. Each overridden setter first
 * updates the in-memory state through the superclass and then sends the value to the job log
 * manager under this job's UUID. progress counts steps and sends the step count together with the
 * current counter totals to the manager.
 */
package com.drarara.platform.engine.domain.impl;

import com.drarara.platform.engine.core.impl.JobLogParamsImpl;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.IJobParams;

import java.util.UUID;

public class JobLogInternal extends AbstractLogInternal implements IJobLog {
  private UUID mJobDefUUID;
  private String mJobName;
  private JobLogParamsImpl jobParams;
  private long executionProgress = 0;
	private UUID jobLogId;

  public JobLogInternal(UUID pJobLogUUID, IJobLogMgr pJobLogMgr, IJobParams jobParams) {
    // A null parent makes this node the root, where addCounters stops propagating.
    super(pJobLogMgr, null);
    this.jobLogId = pJobLogUUID;
    // The overridden setStatus already sends the status to the manager, so jobLogId must be
    // assigned on the line before this one.
    setStatus(ExecutionLogStatus.STARTING);
    this.jobParams = new JobLogParamsImpl(pJobLogUUID, jobParams, pJobLogMgr);
    // Children copy this reference in createChildExecutionReport, which makes this object the
    // shared progress counter and job id source for the tree.
    setJobLog(this);
  }
   
  @Override
  public UUID getJobLogUUID() {
		return this.jobLogId;
	}

  @Override
  public void setStatus(ExecutionLogStatus pStatus) {
    super.setStatus(pStatus);
    this.mJobLogMgr.setJobLogStatus(this.jobLogId, pStatus);
  }
  
  @Override
  public void setMessage(String pMessage) {
    super.setMessage(pMessage);
    this.mJobLogMgr.setJobLogMessage(this.jobLogId, pMessage);
  }

  @Override
  public void setStartTime(long pBeginTime) {
    super.setStartTime(pBeginTime);
    // The date is read back after the superclass stores it, so the manager gets the same Date
    // object that the log holds.
    this.mJobLogMgr.setJobLogStartDate(this.jobLogId, this.getStartDate());
  }

  @Override
  public void setEndTime(long pEndTime) {
    super.setEndTime(pEndTime);
    this.mJobLogMgr.setJobLogEndDate(this.jobLogId, this.getEndDate());
  }

  @Override
  public UUID getJobDefUUID() {
    return mJobDefUUID;
  }

  @Override
  public String getJobName() {
    return mJobName;
  }

  public void setJobName(String pJobName) {
    mJobName = pJobName;
  }

  @Override
  protected UUID createTaskLog(String pDefName, UUID pDefUUID) {
    // Top-level tasks are created with no parent group id; nested ones come from TaskLogInternal.
    return this.mJobLogMgr.createTaskLog(pDefName, pDefUUID, this.jobLogId, null);
  }

  public void setJobDefUUID(UUID pJobDefUUID) {
    mJobDefUUID = pJobDefUUID;
  }

  @Override
  public String getName() {
    return getJobName();
  }

  @Override
  public void errorOccured() {
      // A job-level error moves the job to SUSPENDED, and setStatus sends that to the manager.
      this.setStatus(ExecutionLogStatus.SUSPENDED);
  }

  @Override
  public JobLogParamsImpl getJobParams() {
    return jobParams;
  }

  @Override
  public long getExecutionProgress() {
     return executionProgress;
  }

  @Override
  public void progress() {
	// Every call adds one step. For example, the third call sends 3 along with the totals that
	// child tasks have built up so far.
	executionProgress++;  
    mJobLogMgr.setJobLogProgress(jobLogId, executionProgress, 
    		                      getSelCount(), 
    		                      getUpdCount(), 
    		                      getInsCount(), 
    		                      getMrgCount(),
    		                      getDelCount(), 
    		                      getErrCount(), 
    		                      getRowCount());
  }
}
