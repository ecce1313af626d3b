package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.mdm.core.domain.ModelBranchId;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.core.domain.ModelName;

import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * An edition of a model branch (MTA_MODEL_EDITION): open while it is designed, closed once it is
 * frozen for deployment. A lock (its lock UUID) keeps others from changing it while a long
 * operation runs on it. It holds the translations of the model's labels.
 */
public class ModelEdition extends AbstractRepositoryObject {

	protected ModelEdition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ModelEdition(ObjMgr pObjectMgr, ModelBranch pBranch, long pEditionID) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ModelBranchOwnsModelEditions", pBranch);
		setEditionID(pEditionID);
		setStatus(ModelEditionStatus.OPEN);
	}

	public ModelBranch getModelBranch() {
		return mObjectMgr.getReferencedObject("ModelBranchOwnsModelEditions", this);
	}

	public Long getEditionID() {
		return (Long) mObjectMgr.getPropVal(this, "EditionID");
	}

	public void setEditionID(Long pEditionID) {
		mObjectMgr.setPropVal(this, "EditionID", pEditionID);
		setName(String.valueOf(pEditionID));
	}

	public Long getBranchID() {
		return getModelBranch().getBranchID();
	}

	public String getModelName() {
		return getModelBranch().getRootModel().getName();
	}

	/** @return the internal ID of the model (its root model). */
	public UUID getModelUUID() {
		return getModelBranch().getRootModel().getInternalID();
	}

	public ModelEditionId getModelEditionId() {
		return ModelEditionId.create(ModelBranchId.create(ModelName.valueOf(getModelName()), getBranchID()),
				getEditionID());
	}

	public ModelEditionStatus getStatus() {
		return (ModelEditionStatus) mObjectMgr.getPropVal(this, "Status");
	}

	public void setStatus(ModelEditionStatus pStatus) {
		mObjectMgr.setPropVal(this, "Status", pStatus);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public UUID getLockUUID() {
		return (UUID) mObjectMgr.getPropVal(this, "LockUUID");
	}

	public void setLockUUID(UUID pLockUUID) {
		mObjectMgr.setPropVal(this, "LockUUID", pLockUUID);
	}

	/** Locks the edition with the lock; fails when another lock holds it. */
	public void lock(PersistenceLock pLock) {
		final UUID current = getLockUUID();
		if (current != null && !current.equals(pLock.getLockUUID())) {
			throw new IllegalStateException("Model edition " + getDisplayName() + " is locked by another operation");
		}
		setLockUUID(pLock.getLockUUID());
		if (getStatus() != ModelEditionStatus.CLOSED) {
			setStatus(ModelEditionStatus.LOCKED);
		}
	}

	/** Releases the lock; fails when the edition is held by another lock. */
	public void unlock(PersistenceLock pLock) {
		final UUID current = getLockUUID();
		if (current != null && !current.equals(pLock.getLockUUID())) {
			throw new IllegalStateException("Model edition " + getDisplayName() + " is locked by another operation");
		}
		setLockUUID(null);
		if (getStatus() == ModelEditionStatus.LOCKED) {
			setStatus(ModelEditionStatus.OPEN);
		}
	}

	/** Closes the edition held by the lock (as {@link #unlock} checks it); fails when another lock holds it. */
	public void close(PersistenceLock pLock) {
		final UUID current = getLockUUID();
		if (current != null && !current.equals(pLock.getLockUUID())) {
			throw new IllegalStateException("Model edition " + getDisplayName() + " is locked by another operation");
		}
		setStatus(ModelEditionStatus.CLOSED);
	}

	@SuppressWarnings("unchecked")
	public Collection<ModelEditionI18n> getTranslations() {
		return mObjectMgr.getReferencingObjects("ModelEditionOwnsTranslations", this);
	}

	/** @return the translation of that locale, or null. */
	public ModelEditionI18n getTranslation(Locale pLocale) {
		for (ModelEditionI18n translation : getTranslations()) {
			if (Objects.equals(translation.getLocale(), pLocale)) {
				return translation;
			}
		}
		return null;
	}

	public ModelEditionI18n addModelEditionI18n() {
		return new ModelEditionI18n(mObjectMgr, this);
	}

	@SuppressWarnings("unchecked")
	public Collection<DataLocation> getUsedInDataLocations() {
		return mObjectMgr.getReferencingObjects("DataLocationReferencesModelEdition", this);
	}

	@SuppressWarnings("unchecked")
	public Collection<DeploymentHistory> getUsedInDeploymentHistory() {
		return mObjectMgr.getReferencingObjects("DeploymentHistoryReferencesModelEdition", this);
	}

	@Override
	public String getDisplayName() {
		return getModelName() + " [" + getBranchID() + "/" + getEditionID() + "]";
	}

	@Override
	public IDomainSubject getOwner() {
		return getModelBranch();
	}
}
