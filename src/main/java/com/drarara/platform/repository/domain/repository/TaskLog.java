package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The log of one task of a job run (MTA_JOB_LOG with CLASSNAME TaskLog), owned by the job log and
 * placed under the log of the group task that holds it, if any.
 */
public class TaskLog extends AbstractTaskLog {

	protected TaskLog(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public TaskLog(ObjMgr pObjectMgr, JobLog pJobLog, TaskLog pParentTaskLog) {
		super(pObjectMgr);
		mObjectMgr.setReference(this, "JobLogOwnsTaskLogs", pJobLog);
		mObjectMgr.setReference(this, "TaskLogReferencesParentTaskLog", pParentTaskLog);
		setSeqNum((long) pJobLog.getTaskLogs().size());
		setStatus(JobLogStatus.STARTING);
	}

	public JobLog getJobLog() {
		return mObjectMgr.getReferencedObject("JobLogOwnsTaskLogs", this);
	}

	public TaskLog getParentTaskLog() {
		return mObjectMgr.getReferencedObject("TaskLogReferencesParentTaskLog", this);
	}

	@Override
	public List<TaskLog> getOrderedChildTaskLogs() {
		return ordered(getJobLog().getTaskLogs().stream().filter(t -> t.getParentTaskLog() == this)
				.collect(Collectors.toList()));
	}

	@Override
	public IDomainSubject getOwner() {
		return getJobLog();
	}
}
