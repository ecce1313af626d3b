/*
 * Holds the state shared by job logs and task logs: status, start and end dates, row and operation
 * counts, a message, a name and an ordered list of child task logs. TaskLog also extends this
 * class, so task logs can hold their own children, forming a tree rooted at a JobLog. Counts,
 * dates and status stay null until their setters are called. New children are made through
 * addTaskLog, which links each one to its parent and to the root JobLog.
 */
package com.drarara.platform.engine.joblogimpl;

import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.ITaskLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public abstract class AbstractJobLog implements IBaseLog {

	/**
	 * Job log UUID; TaskLog passes its parent's value here, so every node of one tree carries the
	 * root's UUID.
	 */
	private UUID                 mJobLogUUID;
	private Date                 mEndDate;
	private ExecutionLogStatus   mStatus;
	private Date                 mStartDate;
	private Long                 mRowCount;
	private Long                 mSelCount;
	private Long                 mUpdCount;
	private Long                 mInsCount;
	private Long                 mMgrCount;
	private Long                 mDelCount;
	private Long                 mErrCount;
	private String               mMessage;
	private String               mName;
	/**
	 * Child logs in the order they were added; getTaskLog returns this list itself, not a copy.
	 */
	private List<ITaskLog>       mTaskLogs = new ArrayList<ITaskLog>();

	public AbstractJobLog(UUID pJobLogUUID) {
		this.mJobLogUUID = pJobLogUUID;
	}

	@Override
	public UUID getJobLogUUID() {
		return mJobLogUUID;
	}

	@Override
	public ExecutionLogStatus getStatus() {
		return mStatus;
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
	public Long getMrgCount() {
		return mMgrCount;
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
		return mTaskLogs;
	}

	@Override
	public String getName() {
		return mName;
	}

	public void setJobLogUUID(UUID pJobLogUUID) {
		mJobLogUUID = pJobLogUUID;
	}

	public void setEndDate(Date pEndDate) {
		mEndDate = pEndDate;
	}

	public void setStatus(ExecutionLogStatus pStatus) {
		mStatus = pStatus;
	}

	public void setStartDate(Date pStartDate) {
		mStartDate = pStartDate;
	}

	public void setRowCount(Long pRowCount) {
		mRowCount = pRowCount;
	}

	public void setSelCount(Long pSelCount) {
		mSelCount = pSelCount;
	}

	public void setUpdCount(Long pUpdCount) {
		mUpdCount = pUpdCount;
	}

	public void setInsCount(Long pInsCount) {
		mInsCount = pInsCount;
	}

	public void setMgrCount(Long pMgrCount) {
		mMgrCount = pMgrCount;
	}

	public void setDelCount(Long pDelCount) {
		mDelCount = pDelCount;
	}

	public void setErrCount(Long pErrCount) {
		mErrCount = pErrCount;
	}

	public void setMessage(String pMessage) {
		mMessage = pMessage;
	}

	public void setName(String pName) {
		this.mName = pName;
	}

	/**
	 * Creates a child whose parent is this log and whose root comes from getJobLog, appends it
	 * after existing children, and returns it so the caller can set its status and dates.
	 */
	public TaskLog addTaskLog(UUID pTaskLogUUID, ITaskDefinition pTaskDefinition) {
		TaskLog tlog = new TaskLog(this, pTaskLogUUID, pTaskDefinition, getJobLog());
		mTaskLogs.add(tlog);
		return tlog;
	}
	
	/**
	 * Root of the tree: a JobLog returns itself, while a TaskLog returns the JobLog it was given.
	 */
	public abstract JobLog getJobLog();
}
