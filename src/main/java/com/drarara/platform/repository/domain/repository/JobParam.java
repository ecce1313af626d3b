package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A parameter of a job definition (MTA_JOB_PARAM): a variable that each job instance gives a
 * value, with its type and the default value it takes when an instance gives none.
 */
public class JobParam extends AbstractRepositoryObject {

	protected JobParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	JobParam(ObjMgr pObjectMgr, JobDefinition pJobDefinition) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "JobDefinitionOwnsJobParams", pJobDefinition);
	}

	public JobDefinition getJobDefinition() {
		return mObjectMgr.getReferencedObject("JobDefinitionOwnsJobParams", this);
	}

	public JobParamType getParamType() {
		return (JobParamType) mObjectMgr.getPropVal(this, "ParamType");
	}

	public void setParamType(JobParamType pParamType) {
		mObjectMgr.setPropVal(this, "ParamType", pParamType);
	}

	/** @return the default value, as stored text. */
	public String getDefaultValue() {
		return (String) mObjectMgr.getPropVal(this, "DefaultValue");
	}

	public void setDefaultValue(Object pDefaultValue) {
		mObjectMgr.setPropVal(this, "DefaultValue", JobParamType.toText(pDefaultValue));
	}

	/** @return the default value converted to the parameter's type, or null. */
	public Object getValueAsObject() {
		return getParamType() == null ? getDefaultValue() : getParamType().convertToObject(getDefaultValue());
	}

	@Override
	public IDomainSubject getOwner() {
		return getJobDefinition();
	}
}
