package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;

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

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
