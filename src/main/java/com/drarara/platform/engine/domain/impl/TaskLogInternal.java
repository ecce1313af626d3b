/*
 * A log node for one task under a job or under another task. It sends its status, message, start
 * and end times and counters to the job log manager, keyed by its own task log UUID. Its name and
 * definition UUID are set by the parent in createChildExecutionReport after construction. Progress
 * is not kept per task: getExecutionProgress and progress go to the shared root job log, so every
 * task in a tree moves one counter. Nested tasks pass this task's UUID as their parent group,
 * which lets the manager record the task hierarchy.
 */
package com.drarara.platform.engine.domain.impl;

import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.UUID;

public class TaskLogInternal extends AbstractLogInternal implements ITaskLog {

	private UUID mTaskDefUUID;
	private String mTaskName;
	private UUID mTaskLogUUID;
		
	public TaskLogInternal(UUID pTaskLogUUID, IJobLogMgr pJobLogMgr, IExecutionReport pParent){
		// The parent must not be null here, because getParent reads through it and counters are
		// passed up to it.
		super(pJobLogMgr, pParent);
		mTaskLogUUID = pTaskLogUUID;
	}
		
	@Override
	public UUID getTaskLogUUID() {
		return mTaskLogUUID;
	}

	@Override
	public UUID getTaskDefUUID() {
		return mTaskDefUUID;
	}

	@Override
	public String getTaskName() {
		return mTaskName;
	}
	
	@Override
	public void setStatus(ExecutionLogStatus pStatus) {
		super.setStatus(pStatus);
		this.mJobLogMgr.setTaskLogStatus(this.mTaskLogUUID, pStatus);
	}

	public void setTaskName(String pName) {
		mTaskName = pName;
	}

	public void setTaskDefUUID(UUID pTaskDefUUID) {
		mTaskDefUUID = pTaskDefUUID;
	}

	@Override
	public void setMessage(String pMessage) {
		super.setMessage(pMessage);
		this.mJobLogMgr.setTaskLogMessage(this.mTaskLogUUID, pMessage);
	}
	
	@Override
	public void setCounters(boolean pPropagateToParent, Long pSelCount, Long pUpdCount,
			Long pInsCount, Long pMrgCount, Long pDelCount, Long pErrCount, Long pRowCount) {
		// The manager gets the values as passed, before the superclass stores them and optionally
		// forwards them to the parent.
		this.mJobLogMgr.setTaskLogCounters(this.mTaskLogUUID, pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
		super.setCounters(pPropagateToParent, pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
	}

	@Override
	public void setStartTime(long pBeginTime) {
		super.setStartTime(pBeginTime);
		// The task name is sent with the start date; createChildExecutionReport sets it before
		// returning the log, so it is normally present by now.
		this.mJobLogMgr.setTaskLogStartTask(this.mTaskLogUUID, this.getStartDate(), getTaskName());
	}

	@Override
	public void setEndTime(long pEndTime) {
		super.setEndTime(pEndTime);
		this.mJobLogMgr.setTaskLogEndDate(this.mTaskLogUUID, this.getEndDate());
	}

	@Override
	protected UUID createTaskLog(String pDefName, UUID pDefUUID) {
		// The job log UUID comes from the shared root, and this task's own UUID becomes the parent
		// group of the nested task.
		return this.mJobLogMgr.createTaskLog(pDefName, pDefUUID, this.getJobLogUUID(), this.mTaskLogUUID);
	}

	@Override
	public void addCounters(Long pSelCount, Long pUpdCount, Long pInsCount,
			Long pMrgCount, Long pDelCount, Long pErrCount, Long pRowCount) {
		super.addCounters(pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
		// After the superclass has added the increments, the manager receives this task's new
		// totals, not the increments. For example, 10 plus 5 selected rows sends 15.
		this.mJobLogMgr.setTaskLogCounters(this.mTaskLogUUID,
				                           this.getSelCount(),
				                           this.getUpdCount(),
				                           this.getInsCount(),
                                           this.getMrgCount(),
				                           this.getDelCount(),
				                           this.getErrCount(),
				                           this.getRowCount());
	}

	/**
	 * @return The base log of the parent execution report.
	 */
	@Override
	public IBaseLog getParent() {
		// Returns the parent's base log; the parent is expected to be non-null for every task.
		return mParent.getBaseLog();
	}
	
	@Override
	public String getName() {
		return getTaskName();
	}

  @Override
  public void errorOccured() {
      // A task-level error is marked ERROR, whereas the job log uses SUSPENDED for the same call.
      this.setStatus(ExecutionLogStatus.ERROR);
  }

  @Override
  public long getExecutionProgress() {
    // Reads the root job's step count, so sibling tasks all see the same value.
    return jobLog.getExecutionProgress();
  }

  @Override
  public void progress() {
    jobLog.progress();
  }
  
  @Override
  public String toString() {
    // A task named "load" prints as TaskLog_load; an unset name gives TaskLog_null.
    return "TaskLog_"+getName();
  }
}
