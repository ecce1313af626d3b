/*
 * Holds the in-memory state of one node in a tree of execution logs: status, message, start and
 * end dates, seven nullable counters and the list of child task logs. Each node points to its
 * parent report, and every node in a tree shares one root job log. createChildExecutionReport gets
 * a new UUID from the subclass, builds a TaskLogInternal whose parent is this node, stores it in
 * the child list and returns it. Counter values flow upward: setCounters replaces this node's
 * values and can pass them on to the parent, while addCounters adds to them and always passes them
 * on. Subclasses send values to the job log manager and define progress.
 */
package com.drarara.platform.engine.domain.impl;

import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public abstract class AbstractLogInternal implements IExecutionReport, IBaseLog {
    
	protected IJobLogMgr mJobLogMgr;
	/**
	 * A null parent marks the root of the tree; counter values stop travelling upward at a node
	 * without a parent.
	 */
	protected IExecutionReport mParent = null;
	/**
	 * The root job log shared by the whole tree; getJobLogUUID reads through it, so it must be set
	 * before that method is called.
	 */
	protected JobLogInternal jobLog;
	private Date mStartDate;
	private Date mEndDate;
	private Long mRowCount;
	private Long mSelCount;
	private Long mUpdCount;
	private Long mInsCount;
	private Long mDelCount;
	private Long mErrCount;
	private String mMessage;
	/**
	 * Filled only by createChildExecutionReport; getTaskLog hands out this same list, so callers
	 * see later additions.
	 */
	private List<ITaskLog> mTaskLog;
	private Long mMrgCount;
	private ExecutionLogStatus mStatus;
		
	
	public AbstractLogInternal(IJobLogMgr pJobLogMgr, IExecutionReport pParent){
		mTaskLog = new ArrayList<ITaskLog>();
		mJobLogMgr = pJobLogMgr;
		mParent = pParent;
	}	
		
	@Override
	public void setStatus(ExecutionLogStatus pStatus) {
		mStatus = pStatus;
	}
	
	@Override
	public void setMessage(String pMessage) {
		mMessage = pMessage;
	}

	@Override
	public void setStartTime(long pBeginTime) {
		mStartDate = new Date(pBeginTime);
	}

	@Override
	public void setEndTime(long pEndTime) {
		mEndDate = new Date(pEndTime);
	}

	protected abstract UUID createTaskLog(String pTaskDefName, UUID pTaskDefUUID);
	
	@Override
	public IExecutionReport createChildExecutionReport(String pTaskDefName, UUID pTaskDefUUID) {
        // The subclass chooses how the UUID is made, so a task log can name itself as the parent
        // group while the job log names none.
        UUID uuid = createTaskLog(pTaskDefName, pTaskDefUUID);
        TaskLogInternal newLog = new TaskLogInternal(uuid, mJobLogMgr, this);
        // On a TaskLogInternal this status change is also sent to the manager under the new UUID.
        newLog.setStatus(ExecutionLogStatus.STARTING);
        newLog.setTaskDefUUID(pTaskDefUUID);
        // The child takes this node's root job log, so every node in the tree reports the same job
        // log UUID and moves the same progress counter.
        newLog.setJobLog(this.jobLog);
        newLog.setTaskName(pTaskDefName);
        mTaskLog.add(newLog);
        return newLog;
	}

	@Override
	public IBaseLog getBaseLog() {
		return this;
	}

	@Override
	public ExecutionLogStatus getStatus() {
		return this.mStatus;
	}

	@Override
	public void setCounters(boolean pPropagateToParent, Long pSelCount, Long pUpdCount, Long pInsCount, Long pMrgCount, Long pDelCount,
			Long pErrCount, Long pRowCount) {
		mSelCount = pSelCount;
		mUpdCount = pUpdCount;
		mInsCount = pInsCount;
		mMrgCount = pMrgCount;
		mDelCount = pDelCount;
		mErrCount = pErrCount;
		mRowCount = pRowCount;
		
		// The parent receives the passed values through addCounters as increments, not as this
		// node's totals, and only when the flag is true.
		if (mParent != null && pPropagateToParent) {
		    mParent.addCounters(pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);
		}
	}

	/**
	 * Sum in which null counts as missing: add(null, 5) is 5, add(3, null) is 3, add(null, null)
	 * stays null, and add(3, 5) is 8.
	 */
	private Long add(Long pVal1, Long pVal2) {
		if (pVal1 == null) {
			return pVal2;
		} else {
			if (pVal2 == null) {
				return pVal1;
			} else {
				return pVal1 + pVal2;
			}
		}
	}

	@Override
	public void addCounters(Long pSelCount, Long pUpdCount, Long pInsCount, Long pMrgCount, Long pDelCount, Long pErrCount, Long pRowCount) {
		// All seven sums are computed from the current fields before any field is overwritten.
		Long selCount = add(mSelCount, pSelCount);
		Long updCount = add(mUpdCount, pUpdCount);
		Long insCount = add(mInsCount, pInsCount);
		Long mrgCount = add(mMrgCount, pMrgCount);
		Long delCount = add(mDelCount, pDelCount);
		Long errCount = add(mErrCount, pErrCount);
		Long rowCount = add(mRowCount, pRowCount);
		
		mSelCount = selCount;
		mUpdCount = updCount;
		mInsCount = insCount;
		mMrgCount = mrgCount;
		mDelCount = delCount;
		mErrCount = errCount;
		mRowCount = rowCount;
		
		// The incoming increments, not the new totals, go to the parent. A grandchild adding 4
		// updates therefore raises each ancestor by 4, up to the root.
		if (mParent != null) {
			mParent.addCounters(pSelCount, pUpdCount, pInsCount, pMrgCount, pDelCount, pErrCount, pRowCount);		    
		}
	}


	@Override
	public UUID getJobLogUUID() {
		// Needs jobLog to be set; JobLogInternal overrides this to return its own id.
		return this.jobLog.getJobLogUUID();
	}

	public void setJobLog(JobLogInternal jobLog) {
		this.jobLog = jobLog;		
	}

	@Override
	public Date getStartDate() {
		return mStartDate;
	}

	@Override
	public Date getEndDate() {
		return mEndDate;
	}

	@Override
	public Long getRowCount() {
		return mRowCount;
	}

	@Override
	public Long getSelCount() {
		return mSelCount;
	}

	@Override
	public Long getUpdCount() {
		return mUpdCount;
	}

	@Override
	public Long getInsCount() {
		return mInsCount;
	}

	@Override
	public Long getDelCount() {
		return mDelCount;
	}

	@Override
	public Long getErrCount() {
		return mErrCount;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}

	@Override
	public List<ITaskLog> getTaskLog() {
		return mTaskLog;
	}

	public void setStartDate(Date pStartDate) {
		mStartDate = pStartDate;
	}

	public void setEndDate(Date pEndDate) {
		mEndDate = pEndDate;
	}

	public void setRowCount(Long pRowCount) {
		this.mRowCount = pRowCount;
	}

	public void setSelCount(Long pSelCount) {
		this.mSelCount = pSelCount;
	}

	public void setUpdCount(Long pUpdCount) {
		this.mUpdCount = pUpdCount;
	}

	public void setInsCount(Long pInsCount) {
		this.mInsCount = pInsCount;
	}

	public void setDelCount(Long pDelCount) {
		this.mDelCount = pDelCount;
	}

	public void setErrCount(Long pErrCount) {
		this.mErrCount = pErrCount;
	}

	@Override
	public Long getMrgCount() {
		return mMrgCount;
	}

	public void setMrgCount(Long pMrgCount) {
		this.mMrgCount = pMrgCount;
	}
	
	/**
	 * Called as execution advances; subclasses decide what a step of progress updates.
	 */
	public abstract void progress();
}
