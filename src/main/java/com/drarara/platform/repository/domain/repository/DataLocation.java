package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.datasource.core.PlatformDataSourceName;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * A data location (MTA_DATA_LOCATION): a database schema, reached through a named data source,
 * that holds the data of a deployed model, with the jobs deployed for it.
 */
public class DataLocation extends AbstractRepositoryObject {

	protected DataLocation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public DataLocation(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		new PurgeScheduler(mObjectMgr, this);
	}

	public String getLabel() {
		return (String) mObjectMgr.getPropVal(this, "Label");
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getDataSourceName() {
		return (String) mObjectMgr.getPropVal(this, "DataSourceName");
	}

	public void setDataSourceName(String pDataSourceName) {
		mObjectMgr.setPropVal(this, "DataSourceName", pDataSourceName);
	}

	public DataLocationType getLocationType() {
		return (DataLocationType) mObjectMgr.getPropVal(this, "LocationType");
	}

	public void setLocationType(DataLocationType pLocationType) {
		mObjectMgr.setPropVal(this, "LocationType", pLocationType);
	}

	public DataLocationStatus getStatus() {
		return (DataLocationStatus) mObjectMgr.getPropVal(this, "Status");
	}

	public void setStatus(DataLocationStatus pStatus) {
		mObjectMgr.setPropVal(this, "Status", pStatus);
	}

	public String getSchemaVersion() {
		return (String) mObjectMgr.getPropVal(this, "SchemaVersion");
	}

	public void setSchemaVersion(String pSchemaVersion) {
		mObjectMgr.setPropVal(this, "SchemaVersion", pSchemaVersion);
	}

	public Date getDeploymentDate() {
		return (Date) mObjectMgr.getPropVal(this, "DeploymentDate");
	}

	public void setDeploymentDate(Date pDeploymentDate) {
		mObjectMgr.setPropVal(this, "DeploymentDate", pDeploymentDate);
	}

	public String getAdminProgress() {
		return (String) mObjectMgr.getPropVal(this, "AdminProgress");
	}

	public void setAdminProgress(String pAdminProgress) {
		mObjectMgr.setPropVal(this, "AdminProgress", pAdminProgress);
	}

	@SuppressWarnings("unchecked")
	public Collection<DataLocationJob> getDataLocationJobs() {
		return mObjectMgr.getReferencingObjects("DataLocationOwnsJobs", this);
	}

	public PurgeScheduler getPurgeScheduler() {
		return mObjectMgr.getReferencingObject("DataLocationOwnsPurgeScheduler", this);
	}

	public DataLocationJob addDataLocationJob() {
		return new DataLocationJob(mObjectMgr, this);
	}

	public DataLocationName getDataLocationName() {
		return getName() == null ? null : DataLocationName.valueOf(getName());
	}

	/** @return the name of the model deployed, from its edition or its data hub model handle. */
	public String getDeployedModelName() {
		if (getModelEdition() != null) {
			return getModelEdition().getModelName();
		}
		return getModelHandle() == null ? null : getModelHandle().getModelName();
	}

	public ModelHandle getModelHandle() {
		return mObjectMgr.getReferencedObject("DataLocationReferencesModelHandle", this);
	}

	public void setModelHandle(ModelHandle pModelHandle) {
		mObjectMgr.setReference(this, "DataLocationReferencesModelHandle", pModelHandle);
	}

	/** Adds a handle for a data hub model deployed to the data location. */
	public ModelHandle addModelHandle() {
		return new ModelHandle(mObjectMgr, this);
	}

	public ModelEdition getModelEdition() {
		return mObjectMgr.getReferencedObject("DataLocationReferencesModelEdition", this);
	}

	public void setModelEdition(ModelEdition pModelEdition) {
		mObjectMgr.setReference(this, "DataLocationReferencesModelEdition", pModelEdition);
	}

	public ModelEditionStatus getOnDeployModelEditionStatus() {
		return (ModelEditionStatus) mObjectMgr.getPropVal(this, "OnDeployModelEditionStatus");
	}

	public void setOnDeployModelEditionStatus(ModelEditionStatus pStatus) {
		mObjectMgr.setPropVal(this, "OnDeployModelEditionStatus", pStatus);
	}

	public DeploymentInstallMode getInstallMode() {
		return (DeploymentInstallMode) mObjectMgr.getPropVal(this, "InstallMode");
	}

	public void setInstallMode(DeploymentInstallMode pInstallMode) {
		mObjectMgr.setPropVal(this, "InstallMode", pInstallMode);
	}

	@SuppressWarnings("unchecked")
	public Collection<DeploymentHistory> getDeploymentHistory() {
		return mObjectMgr.getReferencingObjects("DataLocationOwnsDeploymentHistory", this);
	}

	public DeploymentHistory addDeploymentHistory() {
		return new DeploymentHistory(mObjectMgr, this);
	}

	/** @return the loads of the data location, of every kind. */
	@SuppressWarnings("unchecked")
	public Collection<SubmittableLoad> getIntegrationLoads() {
		return mObjectMgr.getReferencingObjects("DataLocationOwnsIntegrationLoads", this);
	}

	/** @return the loads still RUNNING (not yet submitted or canceled), continuous loads aside: they are never submitted. */
	public List<SubmittableLoad> getRunningLoads() {
		return getIntegrationLoads().stream()
				.filter(l -> l.getStatus() == IntegrationLoadStatus.RUNNING && !(l instanceof ContinuousLoad)).toList();
	}

	public List<ContinuousLoad> getContinuousLoads() {
		return getIntegrationLoads().stream().filter(ContinuousLoad.class::isInstance).map(ContinuousLoad.class::cast)
				.toList();
	}

	@SuppressWarnings("unchecked")
	public Collection<IntegrationJobNotificationPolicy> getIntegrationJobNotificationPolicies() {
		return mObjectMgr.getReferencingObjects("DataLocationOwnsNotificationPolicies", this);
	}

	public IntegrationJobNotificationPolicy addIntegrationJobNotificationPolicy() {
		return new IntegrationJobNotificationPolicy(mObjectMgr, this);
	}

	public void removeIntegrationJobNotificationPolicy(IntegrationJobNotificationPolicy pPolicy) {
		if (pPolicy != null && pPolicy.getDataLocation() == this) {
			mObjectMgr.removeObject(pPolicy);
		}
	}

	/** @return the jobs of the current deployment, of all types (not those of an earlier one in the history). */
	public List<DataLocationJob> getCurrentDataLocationJobs() {
		return getDataLocationJobs().stream().filter(j -> j.getDeploymentHistory() == null).toList();
	}

	/** @return the install jobs of the current deployment (not of an earlier one in the history). */
	public List<DataLocationJob> getCurrentInstallJobs() {
		return getDataLocationJobs().stream()
				.filter(j -> j.getJobType() == JobType.INSTALL_DDL_JOB && j.getDeploymentHistory() == null).toList();
	}

	/** @return the purge jobs of the current deployment. */
	public List<DataLocationJob> getCurrentPurgeJobs() {
		return getDataLocationJobs().stream()
				.filter(j -> j.getJobType() == JobType.PURGE_JOB && j.getDeploymentHistory() == null).toList();
	}

	/** @return the lowest batch ID among the batches of the data location, empty without batch. */
	public Optional<Long> getLowestBatchID() {
		return getIntegrationBatches().stream().map(IntegrationBatch::getBatchID).filter(id -> id != null)
				.min(Long::compare);
	}

	/** @return the name of the platform data source that reaches the data location's schema. */
	public PlatformDataSourceName getPlatformDataSourceName() {
		return getDataSourceName() == null ? null : new PlatformDataSourceName(getDataSourceName());
	}

	/** Adds an inactive continuous load, without load ID yet. */
	public ContinuousLoad addContinuousLoad() {
		return new ContinuousLoad(mObjectMgr, this);
	}

	/** Removes a load of the data location. */
	public void removeAbstractLoad(SubmittableLoad pLoad) {
		if (pLoad.getDataLocation() == this) {
			mObjectMgr.removeObject(pLoad);
		}
	}

	@SuppressWarnings("unchecked")
	public Collection<IntegrationBatch> getIntegrationBatches() {
		return mObjectMgr.getReferencingObjects("DataLocationOwnsIntegrationBatches", this);
	}

	/** @return the batches whose job has not completed: pending, scheduled, running or suspended. */
	public List<IntegrationBatch> getUnfinishedBatches() {
		return getIntegrationBatches().stream().filter(b -> b.getStatus() == IntegrationBatchStatus.PENDING
				|| b.getStatus() == IntegrationBatchStatus.SCHEDULED || b.getStatus() == IntegrationBatchStatus.RUNNING
				|| b.getStatus() == IntegrationBatchStatus.SUSPENDED).toList();
	}

	@SuppressWarnings("unchecked")
	public Collection<DataNotification> getDataNotifications() {
		return mObjectMgr.getReferencingObjects("DataLocationOwnsDataNotifications", this);
	}

	/** @return the data notification of that name, empty when there is none. */
	public Optional<DataNotification> getDataNotification(String pName) {
		return getDataNotifications().stream().filter(n -> pName.equals(n.getName())).findFirst();
	}

	public DataNotification addDataNotification() {
		return new DataNotification(mObjectMgr, this);
	}

	public void removeDataNotification(DataNotification pDataNotification) {
		if (pDataNotification != null && pDataNotification.getDataLocation() == this) {
			mObjectMgr.removeObject(pDataNotification);
		}
	}

	/** @return at most that many finished batches (done, warning, error or stopped), the highest batch ID first. */
	public List<IntegrationBatch> getLatestFinishedBatchIds(int pCount) {
		return getIntegrationBatches().stream()
				.filter(b -> b.getBatchID() != null && b.getStatus() != null && b.getStatus().isFinishedStatus())
				.sorted((a, b) -> Long.compare(b.getBatchID(), a.getBatchID())).limit(pCount).toList();
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
