package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * gives the definition a job parameter to a model job.
 *
 */

public class ModelJobParam implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * This constructor only keeps the manager. It does not register the param or link it to a job.
	 */
	protected ModelJobParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * The param is registered, then attached to its owning job. Name and value are left unset;
	 * ModelJob.setJobParam fills them in.
	 */
	ModelJobParam(ObjMgr pObjectMgr, ModelJob pModelJob) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ModelJobOwnsJobParams", pModelJob);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr
				.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * gets the physical name of the object
	 */
	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"Name");
		return retValue;
	}

	/**
	 * sets the physical name of the object
	 * 
	 * @param pName physical name
	 */
	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * gets the value of the job parameter.
	 * 
	 */
	public String getValue() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"Value");
		return retValue;
	}

	/**
	 * sets the value of the job parameter.
	 * 
	 * @param pValue the value for the job parameter
	 */
	public void setValue(String pValue) {
		mObjectMgr.setPropVal(this, "Value", pValue);
	}

	/**
	 * gets the parent model job ({@link ModelJob})
	 * 
	 * @return the model job owning this parameter
	 */
	public ModelJob getModelJob() {
		// ModelJob.removeModelJobParam compares this result by identity with the job to decide
		// whether removal applies.
		ModelJob retValue = (ModelJob) mObjectMgr
				.getReferencedObject("ModelJobOwnsJobParams", this);
		return retValue;
	}

	/**
	 * gets the display name of the object defined as the physical name by default.
	 */
	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		// A null name shows as "<UNKNOWN_NAME>", so toString never returns null.
		String retval = "";
		retval = getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// This follows the same reference as getModelJob, typed as the domain subject owner.
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelJobOwnsJobParams", this);
	}
}
