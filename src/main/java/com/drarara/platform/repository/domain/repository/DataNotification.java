package com.drarara.platform.repository.domain.repository;

import com.drarara.mdm.datahub.admin.model.ViewType;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A data notification of a data location (MTA_DATA_NOTIF): on its schedule or when a batch
 * completes, it sends the records that a named query returns for the batches since its low batch
 * ID to a JMS, Kafka or REST target. It owns its named query parameter values, target properties,
 * pending instances and run logs.
 */
public class DataNotification extends AbstractRepositoryObject {

	/** Usage of the secret context that the notifications' secrets are encrypted under. */
	public static final String SECRET_USAGE = "data-notification";

	/** Oldest first: by trigger timestamp, then by high batch ID. */
	private static final Comparator<DataNotificationInstance> TRIGGER_ORDER = Comparator
			.comparing(DataNotificationInstance::getTriggerTimestamp, Comparator.nullsLast(Comparator.naturalOrder()))
			.thenComparing(DataNotificationInstance::getHighBatchID, Comparator.nullsLast(Comparator.naturalOrder()));

	protected DataNotification(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/** Creates a WAITING notification of the data location. */
	DataNotification(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsDataNotifications", pDataLocation);
		setProcessingStatus(DataNotificationProcessingStatus.WAITING);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsDataNotifications", this);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/** @return the batch after which the next run starts sending changes. */
	public Long getLowBatchID() {
		return (Long) mObjectMgr.getPropVal(this, "LowBatchID");
	}

	public void setLowBatchID(Long pLowBatchID) {
		mObjectMgr.setPropVal(this, "LowBatchID", pLowBatchID);
	}

	public boolean isTriggerActive() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "TriggerActive"));
	}

	public void setTriggerActive(boolean pTriggerActive) {
		mObjectMgr.setPropVal(this, "TriggerActive", pTriggerActive);
	}

	public DataNotificationTriggerType getTriggerType() {
		return (DataNotificationTriggerType) mObjectMgr.getPropVal(this, "TriggerType");
	}

	public void setTriggerType(DataNotificationTriggerType pTriggerType) {
		mObjectMgr.setPropVal(this, "TriggerType", pTriggerType);
	}

	/** @return the entities whose processing in a batch triggers the notification, stored comma-separated. */
	public Set<String> getWatchedEntitiesSet() {
		final String entities = (String) mObjectMgr.getPropVal(this, "WatchedEntities");
		final Set<String> result = new TreeSet<>();
		if (entities != null) {
			Arrays.stream(entities.split(",")).map(String::trim).filter(e -> !e.isEmpty()).forEach(result::add);
		}
		return result;
	}

	public void setWatchedEntitiesSet(Set<String> pEntities) {
		mObjectMgr.setPropVal(this, "WatchedEntities",
				pEntities == null || pEntities.isEmpty() ? null : String.join(",", new TreeSet<>(pEntities)));
	}

	public String getNamedQuery() {
		return (String) mObjectMgr.getPropVal(this, "NamedQuery");
	}

	public void setNamedQuery(String pNamedQuery) {
		mObjectMgr.setPropVal(this, "NamedQuery", pNamedQuery);
	}

	public ViewType getNamedQueryViewType() {
		return (ViewType) mObjectMgr.getPropVal(this, "NamedQueryViewType");
	}

	public void setNamedQueryViewType(ViewType pViewType) {
		mObjectMgr.setPropVal(this, "NamedQueryViewType", pViewType);
	}

	@SuppressWarnings("unchecked")
	public Collection<DataNotificationNamedQueryParam> getQueryParams() {
		return mObjectMgr.getReferencingObjects("DataNotificationOwnsQueryParams", this);
	}

	public DataNotificationNamedQueryParam addDataNotificationNamedQueryParam() {
		return new DataNotificationNamedQueryParam(mObjectMgr, this);
	}

	public void removeAllQueryParams() {
		mObjectMgr.removeObjects(List.copyOf(getQueryParams()));
	}

	public String getRunAsUser() {
		return (String) mObjectMgr.getPropVal(this, "RunAsUser");
	}

	public void setRunAsUser(String pRunAsUser) {
		mObjectMgr.setPropVal(this, "RunAsUser", pRunAsUser);
	}

	/** @return the most root records that a run may send; a run that finds more fails. */
	public Integer getRootRecordsLimit() {
		return (Integer) mObjectMgr.getPropVal(this, "RootRecordsLimit");
	}

	public void setRootRecordsLimit(Integer pRootRecordsLimit) {
		mObjectMgr.setPropVal(this, "RootRecordsLimit", pRootRecordsLimit);
	}

	public boolean isNotifyOnEmptyDataset() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "NotifyOnEmptyDataset"));
	}

	public void setNotifyOnEmptyDataset(boolean pNotifyOnEmptyDataset) {
		mObjectMgr.setPropVal(this, "NotifyOnEmptyDataset", pNotifyOnEmptyDataset);
	}

	/** @return the records per message; null sends them all in one. */
	public Integer getRecordsPerMessage() {
		return (Integer) mObjectMgr.getPropVal(this, "RecordsPerMessage");
	}

	public void setRecordsPerMessage(Integer pRecordsPerMessage) {
		mObjectMgr.setPropVal(this, "RecordsPerMessage", pRecordsPerMessage);
	}

	public Integer getMaxRetries() {
		return (Integer) mObjectMgr.getPropVal(this, "MaxRetries");
	}

	public void setMaxRetries(Integer pMaxRetries) {
		mObjectMgr.setPropVal(this, "MaxRetries", pMaxRetries);
	}

	/** @return the seconds between two attempts of an instance. */
	public Integer getRetryInterval() {
		return (Integer) mObjectMgr.getPropVal(this, "RetryInterval");
	}

	public void setRetryInterval(Integer pRetryInterval) {
		mObjectMgr.setPropVal(this, "RetryInterval", pRetryInterval);
	}

	public String getCronExpression() {
		return (String) mObjectMgr.getPropVal(this, "CronExpression");
	}

	public void setCronExpression(String pCronExpression) {
		mObjectMgr.setPropVal(this, "CronExpression", pCronExpression);
	}

	public DataNotificationTargetType getTargetType() {
		return (DataNotificationTargetType) mObjectMgr.getPropVal(this, "TargetType");
	}

	public void setTargetType(DataNotificationTargetType pTargetType) {
		mObjectMgr.setPropVal(this, "TargetType", pTargetType);
	}

	@SuppressWarnings("unchecked")
	public Collection<DataNotificationTargetProperty> getTargetProperties() {
		return mObjectMgr.getReferencingObjects("DataNotificationOwnsTargetProperties", this);
	}

	public DataNotificationTargetProperty addDataNotificationTargetProperty() {
		return new DataNotificationTargetProperty(mObjectMgr, this);
	}

	public void removeAllTargetProperties() {
		mObjectMgr.removeObjects(List.copyOf(getTargetProperties()));
	}

	/** @return the JNDI name of the JMS connection factory; null uses the default one. */
	public String getConnectionFactory() {
		return (String) mObjectMgr.getPropVal(this, "ConnectionFactory");
	}

	public void setConnectionFactory(String pConnectionFactory) {
		mObjectMgr.setPropVal(this, "ConnectionFactory", pConnectionFactory);
	}

	public String getJmsTargetDestination() {
		return (String) mObjectMgr.getPropVal(this, "JmsTargetDestination");
	}

	public void setJmsTargetDestination(String pDestination) {
		mObjectMgr.setPropVal(this, "JmsTargetDestination", pDestination);
	}

	/** @return the user name as stored: plain or the stored form of a secret */
	public String getJmsTargetUsername() {
		return (String) mObjectMgr.getPropVal(this, "JmsTargetUsername");
	}

	/** @param pUsername the user name, plain or the stored form of a secret */
	public void setJmsTargetUsername(String pUsername) {
		mObjectMgr.setPropVal(this, "JmsTargetUsername", pUsername);
	}

	public MaybeSecret getJmsTargetUsernameMaybeSecret() {
		return toMaybeSecret(getJmsTargetUsername());
	}

	/** @return the stored form of the password's secret */
	public String getJmsTargetPassword() {
		return (String) mObjectMgr.getPropVal(this, "JmsTargetPassword");
	}

	/** @param pPassword the stored form of the password's secret */
	public void setJmsTargetPassword(String pPassword) {
		mObjectMgr.setPropVal(this, "JmsTargetPassword", pPassword);
	}

	public Secret getJmsTargetPasswordSecret() {
		final String password = getJmsTargetPassword();
		return password == null ? null : Secret.fromString(password);
	}

	public String getKafkaTargetTopic() {
		return (String) mObjectMgr.getPropVal(this, "KafkaTargetTopic");
	}

	public void setKafkaTargetTopic(String pTopic) {
		mObjectMgr.setPropVal(this, "KafkaTargetTopic", pTopic);
	}

	public String getKafkaTargetKey() {
		return (String) mObjectMgr.getPropVal(this, "KafkaTargetKey");
	}

	public void setKafkaTargetKey(String pKey) {
		mObjectMgr.setPropVal(this, "KafkaTargetKey", pKey);
	}

	public String getRestTargetRequestUrl() {
		return (String) mObjectMgr.getPropVal(this, "RestTargetRequestUrl");
	}

	public void setRestTargetRequestUrl(String pUrl) {
		mObjectMgr.setPropVal(this, "RestTargetRequestUrl", pUrl);
	}

	/** @return the HTTP timeout of the REST target, in seconds. */
	public Integer getRestTargetHTTPTimeout() {
		return (Integer) mObjectMgr.getPropVal(this, "RestTargetHTTPTimeout");
	}

	public void setRestTargetHTTPTimeout(Integer pTimeout) {
		mObjectMgr.setPropVal(this, "RestTargetHTTPTimeout", pTimeout);
	}

	public DataNotificationProcessingStatus getProcessingStatus() {
		return (DataNotificationProcessingStatus) mObjectMgr.getPropVal(this, "ProcessingStatus");
	}

	public void setProcessingStatus(DataNotificationProcessingStatus pStatus) {
		mObjectMgr.setPropVal(this, "ProcessingStatus", pStatus);
	}

	/** @return when the last successful run was due. */
	public Date getLastExecutionTimestamp() {
		return (Date) mObjectMgr.getPropVal(this, "LastExecutionTimestamp");
	}

	public void setLastExecutionTimestamp(Date pTimestamp) {
		mObjectMgr.setPropVal(this, "LastExecutionTimestamp", pTimestamp);
	}

	@SuppressWarnings("unchecked")
	public Collection<DataNotificationInstance> getDataNotificationInstances() {
		return mObjectMgr.getReferencingObjects("DataNotificationOwnsInstances", this);
	}

	/** @return the pending instances, the oldest trigger first. */
	public List<DataNotificationInstance> getSortedInstances() {
		return getDataNotificationInstances().stream().sorted(TRIGGER_ORDER).toList();
	}

	public DataNotificationInstance addDataNotificationInstance() {
		return new DataNotificationInstance(mObjectMgr, this);
	}

	/** Removes a pending instance of this notification; its logs keep no instance. */
	public void removeDataNotificationInstance(DataNotificationInstance pInstance) {
		if (pInstance != null && pInstance.getDataNotification() == this) {
			mObjectMgr.removeObject(pInstance);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<DataNotificationLog> getDataNotificationLogs() {
		return mObjectMgr.getReferencingObjects("DataNotificationOwnsLogs", this);
	}

	public DataNotificationLog addDataNotificationLog() {
		return new DataNotificationLog(mObjectMgr, this);
	}

	/** @return the log of the highest log ID, null without log. */
	public DataNotificationLog getLastDataNotificationLog() {
		return getDataNotificationLogs().stream().filter(l -> l.getLogID() != null)
				.max(Comparator.comparing(DataNotificationLog::getLogID)).orElse(null);
	}

	/** @return the latest log of that instance, null when it has none. */
	public DataNotificationLog getLastLogOfInstance(DataNotificationInstance pInstance) {
		return getDataNotificationLogs().stream().filter(l -> l.getDataNotificationInstance() == pInstance)
				.max(Comparator.comparing(DataNotificationLog::getLogID, Comparator.nullsFirst(Comparator.naturalOrder())))
				.orElse(null);
	}

	/** @return the logs of runs that ended before that batch: their high batch ID is lower. */
	public List<DataNotificationLog> getLogsBelow(long pBatchID) {
		return getDataNotificationLogs().stream().filter(l -> l.getHighBatchID() != null && l.getHighBatchID() < pBatchID)
				.toList();
	}

	/** Reads a stored value: a secret in its stored form, else a plain value; null stays null. */
	static MaybeSecret toMaybeSecret(String pValue) {
		if (pValue == null) {
			return null;
		}
		try {
			return new MaybeSecret.ActualSecret(Secret.fromString(pValue));
		} catch (IllegalArgumentException notASecret) {
			return new MaybeSecret.NonSecret(pValue);
		}
	}

	@Override
	public IDomainSubject getOwner() {
		return getDataLocation();
	}
}
