/*
 * Wraps one persisted object kept by an ObjMgr, so that every getter and setter reads or writes a
 * named property or association through that manager rather than through Java fields. An instance
 * is tied to its owning AbstractSubjectName through the
 * "AbstractSubjectNameOwnsSubjectNameAttributes" association, which both getSubjectName and
 * getOwner read. It can also point at one AbstractAttribute, whose name becomes the display name
 * once linked. The choices offered for that link come from getAbstractAttributeCandidates.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.UUID;

public class SubjectNameAttribute implements IDomainSubject {
	/**
	 *  instances are created using factory methods and destroyed through the ObjMgr
	 */
	protected SubjectNameAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Only stores the manager: the object is neither registered nor linked to an owner, so the
		// caller must already hold its state in the ObjMgr.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * para-public constructor
	 */
	SubjectNameAttribute(ObjMgr pObjectMgr, AbstractSubjectName pSubjectName) {
		mObjectMgr = pObjectMgr;
		// Registration comes first because the manager must know this object before the owner
		// association can be set on it.
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "AbstractSubjectNameOwnsSubjectNameAttributes", pSubjectName);
	}

	protected ObjMgr mObjectMgr;

	public UUID getInternalID() {
		// Each Internal* getter fetches a property by name from the ObjMgr and casts it, so a
		// stored value of another type fails here with a ClassCastException.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return (retValue);
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return (retValue);
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return (retValue);
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return (retValue);
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return (retValue);
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return (retValue);
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return (retValue);
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return (retValue);
	}

	public Integer getPosInName() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInName");
		return (retValue);
	}

	public void setPosInName(Integer pPosInName) {
		mObjectMgr.setPropVal(this, "PosInName", pPosInName);
	}

	public AbstractSubjectName getSubjectName() {
		// Reads the same association that the constructor set, so it returns the subject name
		// passed in at creation unless that link was changed later.
		AbstractSubjectName retValue = (AbstractSubjectName) mObjectMgr.getReferencedObject("AbstractSubjectNameOwnsSubjectNameAttributes", this);
		return (retValue);
	}

	public AbstractAttribute getAbstractAttribute() {
		AbstractAttribute retValue = (AbstractAttribute) mObjectMgr.getReferencedObject("SubjectNameAttributeReferencesAbstractAttribute", this);
		return (retValue);
	}

	public void setAbstractAttribute(AbstractAttribute toObject) {
		mObjectMgr.setReference(this, "SubjectNameAttributeReferencesAbstractAttribute", toObject);
	}

	public Collection<AbstractAttribute> getAbstractAttributeCandidates() {
		// The ObjMgr supplies the list, so what counts as a valid candidate is decided there and
		// not in this class.
		java.util.Collection<AbstractAttribute> retList = mObjectMgr.getCandidateObjects("SubjectNameAttributeReferencesAbstractAttribute", this);
		return (retList);
	}

	@ComputedProperty(	dependencies = 
		"abstractAttribute.name"
	)
	 public String getDisplayName() {
		// The first assignment is always replaced by one of the branches below.
		String retval = "";
		retval = getClass().getSimpleName() + " - " + getIDValue();
		// getAbstractAttribute is looked up through the ObjMgr on each call, once for the check
		// and once for the name.
		if (getAbstractAttribute() != null) {
			retval = getAbstractAttribute().getName();
		} else {
			// With no linked attribute the result looks like "SubjectNameAttribute (No Attribute
			// linked) - " followed by the ID value's string form.
			retval = getClass().getSimpleName() + " (No Attribute linked) - " + getIDValue();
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

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Reads the same association as getSubjectName but returns it typed as IDomainSubject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("AbstractSubjectNameOwnsSubjectNameAttributes", this);
	}


}
