package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The purge schedule of a data location (MTA_PURGE_SCHED), one per data location, created with it
 * inactive and an empty cron expression: the cron expression that starts its purge job, and whether
 * the purge also removes the repository's job logs and batches.
 */
public class PurgeScheduler extends AbstractRepositoryObject {

	protected PurgeScheduler(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	PurgeScheduler(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsPurgeScheduler", pDataLocation);
		setName("PurgeScheduler");
		setCronExpression("");
		setActive(false);
		setPurgeRepository(false);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsPurgeScheduler", this);
	}

	public String getCronExpression() {
		return (String) mObjectMgr.getPropVal(this, "CronExpression");
	}

	public void setCronExpression(String pCronExpression) {
		mObjectMgr.setPropVal(this, "CronExpression", pCronExpression);
	}

	public boolean isActive() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "Active"));
	}

	public void setActive(boolean pActive) {
		mObjectMgr.setPropVal(this, "Active", pActive);
	}

	public boolean isPurgeRepository() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "PurgeRepository"));
	}

	public void setPurgeRepository(boolean pPurgeRepository) {
		mObjectMgr.setPropVal(this, "PurgeRepository", pPurgeRepository);
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataLocation();
	}
}
