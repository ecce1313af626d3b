package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Objects;

/**
 * A branch of a model (MTA_MODEL_BRANCH), numbered in its model: the editions that follow one
 * another in it, and the closed edition of another branch it started from.
 */
public class ModelBranch extends AbstractRepositoryObject {

	protected ModelBranch(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ModelBranch(ObjMgr pObjectMgr, RootModel pRootModel, long pBranchID) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "RootModelOwnsModelBranches", pRootModel);
		mObjectMgr.setPropVal(this, "BranchID", pBranchID);
		setName(String.valueOf(pBranchID));
	}

	public RootModel getRootModel() {
		return mObjectMgr.getReferencedObject("RootModelOwnsModelBranches", this);
	}

	public Long getBranchID() {
		return (Long) mObjectMgr.getPropVal(this, "BranchID");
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

	public ModelEdition getParentModelEdition() {
		return mObjectMgr.getReferencedObject("ModelBranchReferencesParentModelEdition", this);
	}

	public void setParentModelEdition(ModelEdition pEdition) {
		mObjectMgr.setReference(this, "ModelBranchReferencesParentModelEdition", pEdition);
	}

	@SuppressWarnings("unchecked")
	public Collection<ModelEdition> getModelEditions() {
		return mObjectMgr.getReferencingObjects("ModelBranchOwnsModelEditions", this);
	}

	/** @return the edition of that number, or null. */
	public ModelEdition getModelEdition(Long pEditionID) {
		for (ModelEdition edition : getModelEditions()) {
			if (Objects.equals(edition.getEditionID(), pEditionID)) {
				return edition;
			}
		}
		return null;
	}

	/** @return the edition with the highest number, or null when the branch has none. */
	public ModelEdition getLatestModelEdition() {
		ModelEdition latest = null;
		for (ModelEdition edition : getModelEditions()) {
			if (latest == null || edition.getEditionID() > latest.getEditionID()) {
				latest = edition;
			}
		}
		return latest;
	}

	/** Adds an open edition numbered after the latest one (the first is edition 0). */
	public ModelEdition addModelEdition() {
		final ModelEdition latest = getLatestModelEdition();
		return new ModelEdition(mObjectMgr, this, latest == null ? 0L : latest.getEditionID() + 1);
	}

	public void removeModelEdition(ModelEdition pEdition) {
		if (getModelEditions().contains(pEdition)) {
			mObjectMgr.removeObject(pEdition);
		}
	}

	@Override
	public IDomainSubject getOwner() {
		return getRootModel();
	}
}
