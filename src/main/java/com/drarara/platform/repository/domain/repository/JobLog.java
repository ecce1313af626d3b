package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The log of one run of a job instance (MTA_JOB_LOG with CLASSNAME JobLog): the parameters it ran
 * with, its progress and its task logs.
 */
public class JobLog extends AbstractTaskLog {

	protected JobLog(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public JobLog(ObjMgr pObjectMgr, JobInstance pJobInstance) {
		super(pObjectMgr);
		setJobInstance(pJobInstance);
		setStatus(JobLogStatus.STARTING);
	}

	public JobInstance getJobInstance() {
		return mObjectMgr.getReferencedObject("JobLogReferencesJobInstance", this);
	}

	public void setJobInstance(JobInstance pJobInstance) {
		mObjectMgr.setReference(this, "JobLogReferencesJobInstance", pJobInstance);
	}

	/** @return the job definition of the instance run. */
	public JobDefinition getJobDefinition() {
		return getJobInstance() == null ? null : getJobInstance().getJobDefinition();
	}

	public Long getExecutionProgress() {
		return (Long) mObjectMgr.getPropVal(this, "ExecutionProgress");
	}

	public void setExecutionProgress(Long pExecutionProgress) {
		mObjectMgr.setPropVal(this, "ExecutionProgress", pExecutionProgress);
	}

	@SuppressWarnings("unchecked")
	public Collection<JobLogParam> getJobLogParams() {
		return mObjectMgr.getReferencingObjects("JobLogOwnsParams", this);
	}

	public JobLogParam addJobLogParam(String pName, Object pValue) {
		final JobLogParam param = new JobLogParam(mObjectMgr, this);
		param.setName(pName);
		param.setParamType(JobParamType.forValue(pValue));
		param.setParamValue(JobParamType.toText(pValue));
		return param;
	}

	/** @return every task log of the run, at any depth. */
	@SuppressWarnings("unchecked")
	public Collection<TaskLog> getTaskLogs() {
		return mObjectMgr.getReferencingObjects("JobLogOwnsTaskLogs", this);
	}

	@Override
	public List<TaskLog> getOrderedChildTaskLogs() {
		return ordered(getTaskLogs().stream().filter(t -> t.getParentTaskLog() == null).collect(Collectors.toList()));
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
