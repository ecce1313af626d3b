/*
 * Records one parameter of a job run as text plus a JobParamType, stored as object-manager
 * properties. JobLog.addJobLogParam creates it and fills the name, the type from
 * JobParamType.forValue and the text from JobParamType.toText. Ownership runs through the
 * JobLogOwnsParams reference, which getJobLog and getOwner read.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The value of a parameter of a job run, as the job log recorded it (MTA_JOB_LOG_PARAM), as text with its type.
 */
public class JobLogParam extends AbstractRepositoryObject {

	protected JobLogParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	JobLogParam(ObjMgr pObjectMgr, JobLog pJobLog) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "JobLogOwnsParams", pJobLog);
	}

	public JobLog getJobLog() {
		return mObjectMgr.getReferencedObject("JobLogOwnsParams", this);
	}

	/**
	 * The parameter name is the object's own name, as set by JobLog.addJobLogParam; no separate
	 * property holds it.
	 */
	public String getParamName() {
		return getName();
	}

	public JobParamType getParamType() {
		return (JobParamType) mObjectMgr.getPropVal(this, "ParamType");
	}

	public void setParamType(JobParamType pParamType) {
		mObjectMgr.setPropVal(this, "ParamType", pParamType);
	}

	public String getParamValue() {
		return (String) mObjectMgr.getPropVal(this, "ParamValue");
	}

	public void setParamValue(String pParamValue) {
		mObjectMgr.setPropVal(this, "ParamValue", pParamValue);
	}

	@Override
	public IDomainSubject getOwner() {
		return getJobLog();
	}
}
