/*
 * Holds one pending run of a data notification as object-manager properties, owned by that
 * notification. DataNotification sorts its instances by trigger timestamp, then by high batch ID,
 * and removes one only when it is the instance's owner.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;

/**
 * A pending run of a data notification (MTA_DATA_NOTIF_INST): the batch up to which it sends the
 * changes, when it was triggered, when it runs next and how many attempts it has made.
 */
public class DataNotificationInstance extends AbstractRepositoryObject {

	protected DataNotificationInstance(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Sets only the owner; the attempt number, batch and timestamps stay unset until their setters
	 * are called.
	 */
	DataNotificationInstance(ObjMgr pObjectMgr, DataNotification pDataNotification) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataNotificationOwnsInstances", pDataNotification);
	}

	/**
	 * DataNotification.removeDataNotificationInstance compares this result with itself before
	 * removing the instance.
	 */
	public DataNotification getDataNotification() {
		return mObjectMgr.getReferencedObject("DataNotificationOwnsInstances", this);
	}

	public Integer getAttemptNumber() {
		return (Integer) mObjectMgr.getPropVal(this, "AttemptNumber");
	}

	public void setAttemptNumber(Integer pAttemptNumber) {
		mObjectMgr.setPropVal(this, "AttemptNumber", pAttemptNumber);
	}

	/**
	 * Second key of DataNotification's trigger order, breaking ties between equal timestamps;
	 * unset values sort last.
	 */
	public Long getHighBatchID() {
		return (Long) mObjectMgr.getPropVal(this, "HighBatchID");
	}

	public void setHighBatchID(Long pHighBatchID) {
		mObjectMgr.setPropVal(this, "HighBatchID", pHighBatchID);
	}

	/**
	 * First key of DataNotification's trigger order; an unset timestamp sorts after every set one.
	 */
	public Date getTriggerTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "TriggerTimestamp");
	}

	public void setTriggerTimestamp(Date pTriggerTimestamp) {
		mObjectMgr.setPropVal(this, "TriggerTimestamp", pTriggerTimestamp);
	}

	public Date getNextExecutionTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "NextExecutionTimestamp");
	}

	public void setNextExecutionTimestamp(Date pNextExecutionTimestamp) {
		mObjectMgr.setPropVal(this, "NextExecutionTimestamp", pNextExecutionTimestamp);
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataNotification();
	}
}
