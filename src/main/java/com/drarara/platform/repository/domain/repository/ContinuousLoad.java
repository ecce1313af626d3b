package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A continuous load: a load kept open that submits its data at regular intervals. Stored in MTA_INTEG_LOAD with CLASSNAME ContinuousLoad.
 */
public class ContinuousLoad extends IntegrationLoad {

	protected ContinuousLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/** Creates an active continuous load that submits its data to the job every pSubmitInterval ms. */
	public ContinuousLoad(ObjMgr pObjectMgr, DataLocation pDataLocation, long pLoadID, DataLocationJob pJob,
			long pSubmitInterval) {
		super(pObjectMgr, pDataLocation, pLoadID);
		setDataLocationJob(pJob);
		setSubmitInterval(pSubmitInterval);
		setActive(true);
	}

	ContinuousLoad(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(pObjectMgr, pDataLocation);
		setActive(false);
	}

	/** @return the name of the continuous load in its data location. */
	public String getContinuousLoadName() {
		return (String) mObjectMgr.getPropVal(this, "ContinuousLoadName");
	}

	public void setContinuousLoadName(String pName) {
		mObjectMgr.setPropVal(this, "ContinuousLoadName", pName);
	}

	/** @return the deployed job that the load's batches run. */
	public DataLocationJob getDataLocationJob() {
		return mObjectMgr.getReferencedObject("ContinuousLoadReferencesDataLocationJob", this);
	}

	public void setDataLocationJob(DataLocationJob pJob) {
		mObjectMgr.setReference(this, "ContinuousLoadReferencesDataLocationJob", pJob);
	}

	public boolean isActive() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "Active"));
	}

	public void setActive(boolean pActive) {
		mObjectMgr.setPropVal(this, "Active", pActive);
	}

	/** @return the interval between two submissions, in milliseconds (0 when not set). */
	public long getSubmitInterval() {
		final Long value = (Long) mObjectMgr.getPropVal(this, "SubmitInterval");
		return value == null ? 0L : value;
	}

	public void setSubmitInterval(long pSubmitInterval) {
		mObjectMgr.setPropVal(this, "SubmitInterval", pSubmitInterval);
	}
}
