package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A row of MTA_JOB_LOG: the log of a job run (a {@link JobLog}) or of one of its tasks (a
 * {@link TaskLog}), with its status, dates, message and row counters.
 */
public abstract class AbstractTaskLog extends AbstractRepositoryObject {

	protected AbstractTaskLog(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	protected AbstractTaskLog(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public JobLogStatus getStatus() {
		return (JobLogStatus) mObjectMgr.getPropVal(this, "Status");
	}

	public void setStatus(JobLogStatus pStatus) {
		mObjectMgr.setPropVal(this, "Status", pStatus);
	}

	public Date getStartDate() {
		return (Date) mObjectMgr.getPropVal(this, "StartDate");
	}

	public void setStartDate(Date pStartDate) {
		mObjectMgr.setPropVal(this, "StartDate", pStartDate);
	}

	public Date getEndDate() {
		return (Date) mObjectMgr.getPropVal(this, "EndDate");
	}

	public void setEndDate(Date pEndDate) {
		mObjectMgr.setPropVal(this, "EndDate", pEndDate);
	}

	public String getMessage() {
		return (String) mObjectMgr.getPropVal(this, "Message");
	}

	public void setMessage(String pMessage) {
		mObjectMgr.setPropVal(this, "Message", pMessage);
	}

	/** @return the task definition logged, or the job definition for a job log. */
	public UUID getTaskDefinitionID() {
		return (UUID) mObjectMgr.getPropVal(this, "TaskDefinitionID");
	}

	public void setTaskDefinitionID(UUID pTaskDefinitionID) {
		mObjectMgr.setPropVal(this, "TaskDefinitionID", pTaskDefinitionID);
	}

	public Long getSeqNum() {
		return (Long) mObjectMgr.getPropVal(this, "SeqNum");
	}

	public void setSeqNum(Long pSeqNum) {
		mObjectMgr.setPropVal(this, "SeqNum", pSeqNum);
	}

	public Long getSelectCount() {
		return (Long) mObjectMgr.getPropVal(this, "SelectCount");
	}

	public Long getUpdateCount() {
		return (Long) mObjectMgr.getPropVal(this, "UpdateCount");
	}

	public Long getInsertCount() {
		return (Long) mObjectMgr.getPropVal(this, "InsertCount");
	}

	public Long getMergeCount() {
		return (Long) mObjectMgr.getPropVal(this, "MergeCount");
	}

	public Long getDeleteCount() {
		return (Long) mObjectMgr.getPropVal(this, "DeleteCount");
	}

	public Long getErrorCount() {
		return (Long) mObjectMgr.getPropVal(this, "ErrorCount");
	}

	public Long getRowCount() {
		return (Long) mObjectMgr.getPropVal(this, "RowCount");
	}

	/** Sets the counters, in the engine's order; a null counter keeps no value. */
	public void setCounters(Long pSel, Long pUpd, Long pIns, Long pMrg, Long pDel, Long pErr, Long pRow) {
		mObjectMgr.setPropVal(this, "SelectCount", pSel);
		mObjectMgr.setPropVal(this, "UpdateCount", pUpd);
		mObjectMgr.setPropVal(this, "InsertCount", pIns);
		mObjectMgr.setPropVal(this, "MergeCount", pMrg);
		mObjectMgr.setPropVal(this, "DeleteCount", pDel);
		mObjectMgr.setPropVal(this, "ErrorCount", pErr);
		mObjectMgr.setPropVal(this, "RowCount", pRow);
	}

	/** @return the task logs directly under this log, in the order the tasks started. */
	public abstract List<TaskLog> getOrderedChildTaskLogs();

	static List<TaskLog> ordered(Collection<TaskLog> pTaskLogs) {
		final List<TaskLog> logs = new ArrayList<>(pTaskLogs);
		logs.sort(Comparator.comparing(TaskLog::getSeqNum, Comparator.nullsLast(Comparator.naturalOrder())));
		return logs;
	}
}
