/*
 * Diagram link that points at a Reference and is owned by a ModelDiagram. It keeps no property
 * values in fields of its own: every value and relation is read or written through the shared
 * ObjMgr by string key. The package constructor attaches the link to its diagram through
 * "ModelDiagramOwnsReferenceLinks", and getModelDiagram and getOwner read that same relation back.
 * The display name falls back to class name and ID until a Reference is set. Whether the link is a
 * self-reference is cached in the inherited mSelfReference field, and clearBendPoints uses that
 * flag to restore a fixed loop.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class ReferenceLink extends AbstractLink implements IDomainSubject {

	protected ReferenceLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ReferenceLink(ObjMgr pObjectMgr, ModelDiagram pModelDiagram) {
		super(pObjectMgr);
		// This containment link is what getModelDiagram and getOwner later resolve, so a link
		// built here always has its diagram as owner.
		mObjectMgr.setReference(this, "ModelDiagramOwnsReferenceLinks", pModelDiagram);

	}

	public java.util.UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public java.lang.Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public java.lang.Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public java.lang.Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public java.lang.Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public java.util.Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public java.util.Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public java.lang.String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public java.lang.String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public ModelDiagram getModelDiagram() {
		ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("ModelDiagramOwnsReferenceLinks", this);
		return retValue;
	}

	public Reference getReference() {
		Reference retValue = (Reference) mObjectMgr.getReferencedObject("ReferenceLinkReferencesReference", this);
		return retValue;
	}

	public void setReference(Reference toObject) {
		mObjectMgr.setReference(this, "ReferenceLinkReferencesReference", toObject);
	}

	/**
	 * The candidates come from ObjMgr for the same relation that setReference writes, so a picker
	 * can offer only objects that relation accepts.
	 */
	public java.util.Collection<?> getReferenceCandidates() {
		Collection<?> retList = mObjectMgr.getCandidateObjects("ReferenceLinkReferencesReference", this);
		return retList;
	}

	public String getDisplayName() {
		String retval = "";
		// The class-and-ID text is only a fallback; it is still computed, including the getIDValue
		// call, even when a Reference label replaces it below.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();

		Reference ref = getReference();

		if (ref != null) {
			retval = ref.getLabel();
		}

		return retval;

	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelDiagramOwnsReferenceLinks", this);
	}

	/**
	 * Sets the cached flag to true and passes the same two arrays for both coordinate pairs,
	 * giving three bend points at (100,0), (100,-100) and (0,-100).
	 */
	public void selfReference() {

		mSelfReference = true;

		int[] px = { 100, 100, 0 };
		int[] py = { 0, -100, -100 };
		setBendPoints(px, py, px, py);

	}

	@Override
	public boolean isSelfReference() {
		// Computed lazily, and only once both shapes exist; while either is missing the method
		// returns false without caching, so a later call tries again. Both shapes are cast to
		// EntityShape, and once a value is cached later calls return it without comparing entities
		// again.
		if (mSelfReference == null) {
			if (this.getFromShape() != null && this.getToShape() != null) {
				mSelfReference = ((EntityShape) getFromShape()).getEntity().equals(((EntityShape) getToShape()).getEntity());
			} else {
				return false;
			}
		}

		return mSelfReference;
	}

	@Override
	public void clearBendPoints() {
		// A self-reference gets its fixed loop back instead of going through the parent's
		// clearing.
		if (isSelfReference()) {
			selfReference();
		} else {
			super.clearBendPoints();
		}
	}

}
