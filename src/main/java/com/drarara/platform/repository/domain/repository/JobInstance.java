package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A run request of a job definition (MTA_JOB_INSTANCE) with the values of its parameters
 * (MTA_JOB_INST_PARAM). Each execution of the instance leaves a job log.
 */
public class JobInstance extends AbstractRepositoryObject {

	protected JobInstance(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public JobInstance(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public JobDefinition getJobDefinition() {
		return mObjectMgr.getReferencedObject("JobInstanceReferencesJobDefinition", this);
	}

	public void setJobDefinition(JobDefinition pJobDefinition) {
		mObjectMgr.setReference(this, "JobInstanceReferencesJobDefinition", pJobDefinition);
	}

	@SuppressWarnings("unchecked")
	public Collection<JobInstanceParam> getJobInstanceParams() {
		return mObjectMgr.getReferencingObjects("JobInstanceOwnsParams", this);
	}

	/**
	 * Sets the value of a parameter of the instance, replacing the value it had. The type stored
	 * with it follows the Java type of the value (a null value is stored as a null string).
	 */
	public JobInstanceParam addJobInstanceParam(String pName, Object pValue) {
		JobInstanceParam param = null;
		for (JobInstanceParam existing : getJobInstanceParams()) {
			if (existing.getName().equals(pName)) {
				param = existing;
			}
		}
		if (param == null) {
			param = new JobInstanceParam(mObjectMgr, this);
			param.setName(pName);
		}
		param.setParamType(JobParamType.forValue(pValue));
		param.setParamValue(JobParamType.toText(pValue));
		return param;
	}

	/** @return the parameter values by name, converted back to their types. */
	public Map<String, Object> getParamValues() {
		final Map<String, Object> values = new LinkedHashMap<>();
		for (JobInstanceParam param : getJobInstanceParams()) {
			values.put(param.getName(), param.getParamType() == null ? param.getParamValue()
					: param.getParamType().convertToObject(param.getParamValue()));
		}
		return values;
	}

	@SuppressWarnings("unchecked")
	public Collection<JobLog> getJobLogs() {
		return mObjectMgr.getReferencingObjects("JobLogReferencesJobInstance", this);
	}

	/** Orders job logs by start (or, before it starts, creation) date, the latest first. */
	static final Comparator<JobLog> LATEST_FIRST = Comparator.comparing((JobLog log) -> log.getStartDate() != null
			? log.getStartDate()
			: log.getInternalCreationDate() != null ? log.getInternalCreationDate() : new Date(Long.MAX_VALUE)).reversed();

	/** @return the job logs of the instance, the latest run first. */
	public List<JobLog> getOrderedJobLogs() {
		final List<JobLog> logs = new ArrayList<>(getJobLogs());
		logs.sort(LATEST_FIRST);
		return logs;
	}

	/** @return the integration batch that runs this instance, or null when none does. */
	public IntegrationBatch getIntegrationBatch() {
		return mObjectMgr.getReferencingObject("IntegrationBatchReferencesJobInstance", this);
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
