/*
 * Models one attribute slot within a subject name. Each slot is owned by an AbstractSubjectName,
 * points across to one AbstractAttribute, and carries its position in the name. It keeps no data
 * in fields of its own: every getter and setter reads or writes a named property or association in
 * the shared ObjMgr, keyed by this instance. New instances register themselves and link to their
 * owner at once, while the protected constructor only stores the manager. The display name follows
 * the linked attribute's name and falls back to the class name and ID when nothing is linked.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class SubjectNameAttribute implements IDomainSubject {

	/** The Object Manager for this object. */
	protected ObjMgr mObjectMgr;

	/**
	 * Default constructor for the root aggregate instance.
	 * <p>
	 * This also handle the case of a nested sub-objects that is the sole way
	 * navigable aggregate member of another aggregate.
	 */
	protected SubjectNameAttribute(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor for a newly created instance.
	 *
	 * @param pObjectMgr
	 *            The Object Manager that will hold this new objects
	 * @param pSubjectName
	 *            The parent owning aggregate
	 */
	SubjectNameAttribute(ObjMgr pObjectMgr, AbstractSubjectName pSubjectName) {
		// Order matters here: the object is registered with the manager first and linked to its
		// owner second, so both are done before any other call can reach the new instance.
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this); // A sub-object needs to be explicitely
											// registered.

		// Setup containing object owning reference immediately to make sure the
		// owner is available during the construction phase.
		mObjectMgr.setReference(this,
				"AbstractSubjectNameOwnsSubjectNameAttributes",
				pSubjectName);
	}

	public UUID getInternalID() {
		final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		final Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		final Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalUpdateUser");
		return retValue;
	}

	/**
	 * Position of this slot within its subject name. SubjectName.addSubjectNameAttribute assigns
	 * one past the highest existing value and unboxes this value for every existing slot without a
	 * null check, so each slot in a name needs a position.
	 */
	public Integer getPosInName() {
		final Integer retValue = (Integer) mObjectMgr.getPropVal(this,
				"PosInName");
		return retValue;
	}

	public void setPosInName(Integer pPosInName) {
		mObjectMgr.setPropVal(this, "PosInName", pPosInName);
	}

	public AbstractSubjectName getSubjectName() {
		// 1 to * association
		final AbstractSubjectName retValue = (AbstractSubjectName) mObjectMgr
				.getReferencedObject(
						"AbstractSubjectNameOwnsSubjectNameAttributes",
						this);
		return retValue;
	}

	public AbstractAttribute getAbstractAttribute() {
		// Cross-reference association
		final AbstractAttribute retValue = (AbstractAttribute) mObjectMgr
				.getReferencedObject(
						"SubjectNameAttributeReferencesAbstractAttribute",
						this);
		return retValue;
	}

	public void setAbstractAttribute(AbstractAttribute toObject) {
		mObjectMgr
				.setReference(
						this,
						"SubjectNameAttributeReferencesAbstractAttribute",
						toObject);
	}

	/**
	 * Returns the objects the manager offers as valid targets for the attribute cross-reference
	 * that setAbstractAttribute writes.
	 */
	public Collection<?> getAbstractAttributeCandidates() {
		final Collection<?> retList = mObjectMgr
				.getCandidateObjects(
						"SubjectNameAttributeReferencesAbstractAttribute",
						this);
		return retList;
	}

	@ComputedProperty(dependencies = { "abstractAttribute.name" })
	@Override
	public String getDisplayName() {
		// Shows the linked attribute's name when one is set. With no link it yields the runtime
		// class's simple name, then " (No Attribute linked) - ", then the ID value. The annotation
		// lists abstractAttribute.name so this computed value is tied to that name.
		String retval = "";

		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		if (getAbstractAttribute() != null) {
			retval = getAbstractAttribute().getName();
		} else {
			retval = this.getClass().getSimpleName()
					+ " (No Attribute linked) - " + getIDValue();
		}

		return retval;
	}

	public IDValue getIDValue() {
		final IDValue retval = mObjectMgr.getIDValue(this);
		return retval;
	}

	@Override
	public String toString() {
		final String retval = getDisplayName();
		return retval;
	}

	public RealmID getRealmID() {
		final RealmID retval = mObjectMgr.getRealmID();
		return retval;
	}

	@Override
	public IDomainSubject getOwner() {
		// Reads the same owning association as getSubjectName but returns it through the generic
		// IDomainSubject type.
		final IDomainSubject retval = (IDomainSubject) mObjectMgr
				.getReferencedObject(
						"AbstractSubjectNameOwnsSubjectNameAttributes",
						this);
		return retval;
	}
}
