/*
 * Records one deployment of a model edition to a data location, with its date, the edition's
 * status at that time, the install mode and the model handle. The creating constructor registers
 * the object with the object manager, links it to its owning data location and gives it a fixed
 * name. Every getter and setter then reads or writes one named property or reference through that
 * same manager. The deployed jobs hold the link to this history, so they are found by looking up
 * the objects that reference it.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;

/**
 * One deployment to a data location (MTA_DEPLOY_HISTORY): when it took place, the model edition
 * deployed and its status then, how it was installed, and the jobs it deployed.
 */
public class DeploymentHistory extends AbstractRepositoryObject {

	/**
	 * Unlike the other constructor, this one neither registers the object nor links it to a data
	 * location; it only passes the flag and manager up.
	 */
	protected DeploymentHistory(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	DeploymentHistory(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		// The object is registered first, so the reference and name below are written on an object
		// the manager already holds.
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsDeploymentHistory", pDataLocation);
		// Every history gets this same fixed name, so the name never tells two deployments apart;
		// use the deployment date or the edition instead.
		setName("DeploymentHistory");
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsDeploymentHistory", this);
	}

	public Date getDeploymentDate() {
		return (Date) mObjectMgr.getPropVal(this, "DeploymentDate");
	}

	public void setDeploymentDate(Date pDeploymentDate) {
		mObjectMgr.setPropVal(this, "DeploymentDate", pDeploymentDate);
	}

	public ModelEdition getModelEdition() {
		return mObjectMgr.getReferencedObject("DeploymentHistoryReferencesModelEdition", this);
	}

	public void setModelEdition(ModelEdition pModelEdition) {
		mObjectMgr.setReference(this, "DeploymentHistoryReferencesModelEdition", pModelEdition);
	}

	public ModelHandle getModelHandle() {
		return mObjectMgr.getReferencedObject("DeploymentHistoryReferencesModelHandle", this);
	}

	public void setModelHandle(ModelHandle pModelHandle) {
		mObjectMgr.setReference(this, "DeploymentHistoryReferencesModelHandle", pModelHandle);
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

	/** @return the data location jobs deployed with this deployment. */
	@SuppressWarnings("unchecked")
	public Collection<DataLocationJob> getDataLocationJob() {
		// Nothing is stored on the history itself: the jobs are found by asking the manager which
		// jobs reference it through this link.
		return mObjectMgr.getReferencingObjects("DataLocationJobReferencesDeploymentHistory", this);
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner is the same data location that the owning reference set in the constructor
		// points to.
		return getDataLocation();
	}
}
