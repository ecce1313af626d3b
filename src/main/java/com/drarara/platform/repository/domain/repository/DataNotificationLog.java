/*
 * Keeps the record of one data notification run as object-manager properties owned by the
 * notification, with an optional link to the instance it ran. DataNotification reads these logs to
 * find the latest one overall by log ID, the latest one of a given instance, and those whose high
 * batch ID lies below a given batch. Counts, durations, timestamps and the error message are plain
 * stored values with no defaults.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;

/**
 * The log of the run of a data notification instance (MTA_DATA_NOTIF_LOG), kept across its
 * attempts: its number (from SEQ_DATANOTIFLOGID), the batches it covers, its status, counts,
 * durations in milliseconds and error message.
 */
public class DataNotificationLog extends AbstractRepositoryObject {

	protected DataNotificationLog(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Sets only the owner; the instance link, log ID, status and every count stay unset until set.
	 */
	DataNotificationLog(ObjMgr pObjectMgr, DataNotification pDataNotification) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataNotificationOwnsLogs", pDataNotification);
	}

	public DataNotification getDataNotification() {
		return mObjectMgr.getReferencedObject("DataNotificationOwnsLogs", this);
	}

	/** @return the instance run, null once the instance is removed. */
	public DataNotificationInstance getDataNotificationInstance() {
		return mObjectMgr.getReferencedObject("DataNotificationLogReferencesInstance", this);
	}

	/**
	 * DataNotification.getLastLogOfInstance matches logs to an instance by identity of this link,
	 * so logs whose link is unset are the ones found when null is passed.
	 */
	public void setDataNotificationInstance(DataNotificationInstance pInstance) {
		mObjectMgr.setReference(this, "DataNotificationLogReferencesInstance", pInstance);
	}

	/**
	 * A log with no ID is skipped by getLastDataNotificationLog; getLastLogOfInstance ranks it
	 * below any ID, so given logs with IDs unset, 7 and 12 it picks 12, and it picks an ID-less
	 * log only when every log of that instance has none.
	 */
	public Long getLogID() {
		return (Long) mObjectMgr.getPropVal(this, "LogID");
	}

	public void setLogID(Long pLogID) {
		mObjectMgr.setPropVal(this, "LogID", pLogID);
	}

	/**
	 * Unset until first set, since the constructor gives no initial status, unlike
	 * DataNotification, which starts in its WAITING processing status.
	 */
	public DataNotificationExecutionStatus getExecutionStatus() {
		return (DataNotificationExecutionStatus) mObjectMgr.getPropVal(this, "ExecutionStatus");
	}

	public void setExecutionStatus(DataNotificationExecutionStatus pStatus) {
		mObjectMgr.setPropVal(this, "ExecutionStatus", pStatus);
	}

	/**
	 * A separate property from the instance's AttemptNumber; nothing in these classes keeps the
	 * two in step.
	 */
	public Integer getAttemptCount() {
		return (Integer) mObjectMgr.getPropVal(this, "AttemptCount");
	}

	public void setAttemptCount(Integer pAttemptCount) {
		mObjectMgr.setPropVal(this, "AttemptCount", pAttemptCount);
	}

	public Date getTriggerTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "TriggerTimestamp");
	}

	public void setTriggerTimestamp(Date pTriggerTimestamp) {
		mObjectMgr.setPropVal(this, "TriggerTimestamp", pTriggerTimestamp);
	}

	public Long getLowBatchID() {
		return (Long) mObjectMgr.getPropVal(this, "LowBatchID");
	}

	public void setLowBatchID(Long pLowBatchID) {
		mObjectMgr.setPropVal(this, "LowBatchID", pLowBatchID);
	}

	public Date getLowBatchTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "LowBatchTimestamp");
	}

	public void setLowBatchTimestamp(Date pLowBatchTimestamp) {
		mObjectMgr.setPropVal(this, "LowBatchTimestamp", pLowBatchTimestamp);
	}

	/**
	 * getLogsBelow keeps a log only when this is set and strictly lower: for a batch of 100, logs
	 * ending at 99 are kept, while those at 100 or unset are not.
	 */
	public Long getHighBatchID() {
		return (Long) mObjectMgr.getPropVal(this, "HighBatchID");
	}

	public void setHighBatchID(Long pHighBatchID) {
		mObjectMgr.setPropVal(this, "HighBatchID", pHighBatchID);
	}

	public Date getHighBatchTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "HighBatchTimestamp");
	}

	public void setHighBatchTimestamp(Date pHighBatchTimestamp) {
		mObjectMgr.setPropVal(this, "HighBatchTimestamp", pHighBatchTimestamp);
	}

	/** @return when the log was last updated. */
	public Date getTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "Timestamp");
	}

	public void setTimestamp(Date pTimestamp) {
		mObjectMgr.setPropVal(this, "Timestamp", pTimestamp);
	}

	public Integer getMessageCount() {
		return (Integer) mObjectMgr.getPropVal(this, "MessageCount");
	}

	public void setMessageCount(Integer pMessageCount) {
		mObjectMgr.setPropVal(this, "MessageCount", pMessageCount);
	}

	public Integer getRecordCount() {
		return (Integer) mObjectMgr.getPropVal(this, "RecordCount");
	}

	public void setRecordCount(Integer pRecordCount) {
		mObjectMgr.setPropVal(this, "RecordCount", pRecordCount);
	}

	public Integer getQueryDuration() {
		return (Integer) mObjectMgr.getPropVal(this, "QueryDuration");
	}

	public void setQueryDuration(Integer pQueryDuration) {
		mObjectMgr.setPropVal(this, "QueryDuration", pQueryDuration);
	}

	public Integer getSendingDuration() {
		return (Integer) mObjectMgr.getPropVal(this, "SendingDuration");
	}

	public void setSendingDuration(Integer pSendingDuration) {
		mObjectMgr.setPropVal(this, "SendingDuration", pSendingDuration);
	}

	public String getErrorMessage() {
		return (String) mObjectMgr.getPropVal(this, "ErrorMessage");
	}

	public void setErrorMessage(String pErrorMessage) {
		mObjectMgr.setPropVal(this, "ErrorMessage", pErrorMessage);
	}

	/**
	 * Ownership follows the notification link, not the instance link.
	 */
	@Override
	public IDomainSubject getOwner() {
		return getDataNotification();
	}
}
