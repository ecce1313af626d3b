package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.core.domain.ModelName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * A model of the design repository (MTA_ROOT_MODEL): its branches, one of them the root branch,
 * and the runtime template its editions are generated with. Its internal ID is the one of the
 * model's design content.
 */
public class RootModel extends AbstractRepositoryObject {

	protected RootModel(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public RootModel(ObjMgr pObjectMgr) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
	}

	public ModelName getModelName() {
		return getName() == null ? null : ModelName.valueOf(getName());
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

	public String getTemplateID() {
		return (String) mObjectMgr.getPropVal(this, "TemplateID");
	}

	public void setTemplateID(String pTemplateID) {
		mObjectMgr.setPropVal(this, "TemplateID", pTemplateID);
	}

	public ModelBranch getRootModelBranch() {
		return mObjectMgr.getReferencedObject("RootModelReferencesRootModelBranch", this);
	}

	public void setRootModelBranch(ModelBranch pBranch) {
		mObjectMgr.setReference(this, "RootModelReferencesRootModelBranch", pBranch);
	}

	@SuppressWarnings("unchecked")
	public Collection<ModelBranch> getModelBranches() {
		return mObjectMgr.getReferencingObjects("RootModelOwnsModelBranches", this);
	}

	/** @return the branch of that number, or null. */
	public ModelBranch getModelBranch(Long pBranchID) {
		for (ModelBranch branch : getModelBranches()) {
			if (Objects.equals(branch.getBranchID(), pBranchID)) {
				return branch;
			}
		}
		return null;
	}

	/** @return the edition of that branch and number, or null. */
	public ModelEdition getModelEdition(Long pBranchID, Long pEditionID) {
		final ModelBranch branch = getModelBranch(pBranchID);
		return branch == null ? null : branch.getModelEdition(pEditionID);
	}

	/** Adds a branch numbered after the last one (the first is branch 0). */
	public ModelBranch addModelBranch() {
		long next = 0;
		for (ModelBranch branch : getModelBranches()) {
			if (branch.getBranchID() != null && branch.getBranchID() >= next) {
				next = branch.getBranchID() + 1;
			}
		}
		return new ModelBranch(mObjectMgr, this, next);
	}

	public void removeModelBranch(ModelBranch pBranch) {
		if (getModelBranches().contains(pBranch)) {
			mObjectMgr.removeObject(pBranch);
		}
	}

	/** @return the data locations that an edition of this model is deployed to. */
	public Collection<DataLocation> getUsedInDataLocations() {
		final Collection<DataLocation> result = new ArrayList<>();
		for (ModelBranch branch : getModelBranches()) {
			for (ModelEdition edition : branch.getModelEditions()) {
				result.addAll(edition.getUsedInDataLocations());
			}
		}
		return result;
	}

	@Override
	public IDomainSubject getOwner() {
		return null;
	}
}
