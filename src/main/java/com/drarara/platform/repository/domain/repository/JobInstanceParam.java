/*
 * Holds one parameter value of a job instance as text plus a JobParamType, both kept as properties
 * in the object manager rather than in fields. The package constructor registers the object and
 * ties it to its job instance, and getOwner walks that same owning reference back.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The value of a parameter of a job instance (MTA_JOB_INST_PARAM), as text with its type.
 */
public class JobInstanceParam extends AbstractRepositoryObject {

	protected JobInstanceParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Registers first, then sets the owning reference that getJobInstance and getOwner read back
	 * under the same reference name.
	 */
	JobInstanceParam(ObjMgr pObjectMgr, JobInstance pJobInstance) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "JobInstanceOwnsParams", pJobInstance);
	}

	public JobInstance getJobInstance() {
		return mObjectMgr.getReferencedObject("JobInstanceOwnsParams", this);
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
		return getJobInstance();
	}
}
