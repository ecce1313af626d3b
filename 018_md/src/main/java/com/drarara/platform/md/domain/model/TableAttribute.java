/*
 * Models one column of a table view. It is a display attribute owned by a TableView, adding width,
 * height and position to the name, label and description it exposes. Every value lives in the
 * ObjMgr held by the base class and is read or written by property name, so this class declares no
 * fields. New instances are built through the base constructor and then linked to their owning
 * view, which getTableView, getOwner and getEntity all depend on. The entity is not stored but
 * found through the owning view, and copy extends the base copy with the height.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class TableAttribute extends AbstractDisplayAttribute
		implements IDomainSubject {

	// Default constructor for the root aggregate instance.
	protected TableAttribute(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	// Constructor for a newly created instance.
	TableAttribute(ObjMgr pObjectMgr, TableView pTableView) {
		// The base constructor runs first so mObjectMgr is set before the owner link is written.
		// That link, under the same association name TableView.getAttributes queries, is what
		// makes this column show up in its view.
		super(pObjectMgr);
		mObjectMgr.setReference(this, "TableViewOwnsAttributes", pTableView);
	}

	@Override
	public UUID getInternalID() {
		final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalFromEdition() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalFromEdition");
		return retValue;
	}

	@Override
	public Long getInternalToEdition() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalToEdition");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID() {
		final Long retValue = (Long) mObjectMgr.getPropVal(this,
				"InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate() {
		final Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate() {
		final Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalUpdateUser");
		return retValue;
	}

	@Override
	public String getName() {
		final String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	@Override
	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	@Override
	public String getLabel() {
		final String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	@Override
	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	@Override
	public String getDescription() {
		final String retValue = (String) mObjectMgr.getPropVal(this,
				"Description");
		return retValue;
	}

	@Override
	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public Integer getHeight() {
		final Integer retValue = (Integer) mObjectMgr.getPropVal(this,
				"Height");
		return retValue;
	}

	public void setHeight(Integer pHeight) {
		mObjectMgr.setPropVal(this, "Height", pHeight);
	}

	/**
	 * Order of the column within its view. TableView assigns one past the current highest value on
	 * creation and sorts by it in getSortedAttributes.
	 */
	public Integer getPosInParent() {
		final Integer retValue = (Integer) mObjectMgr.getPropVal(this,
				"PosInParent");
		return retValue;
	}

	public void setPosInParent(Integer pPosInParent) {
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}

	public Integer getWidth() {
		final Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Width");
		return retValue;
	}

	public void setWidth(Integer pWidth) {
		mObjectMgr.setPropVal(this, "Width", pWidth);
	}

	public TableView getTableView() {
		// 1 to * association
		final TableView retValue = (TableView) mObjectMgr.getReferencedObject(
				"TableViewOwnsAttributes", this);
		return retValue;
	}

	/* (non-Javadoc)
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName() */
	@Override
	public String getDisplayName() {
		String retval = "";

		// A null name becomes the literal "<UNKNOWN_NAME>", so the display name is never null; an
		// empty name is returned as it is.
		retval = getName();
		// Turn "null" name into pretty string
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;

		return retval;
	}

	@Override
	public IDValue getIDValue() {
		final IDValue retval = mObjectMgr.getIDValue(this);
		return retval;
	}

	@Override
	public String toString() {
		final String retval = getDisplayName();
		return retval;
	}

	@Override
	public RealmID getRealmID() {
		final RealmID retval = mObjectMgr.getRealmID();
		return retval;
	}

	@Override
	public IDomainSubject getOwner() {
		// Same association as getTableView, returned as the generic owner.
		final IDomainSubject retval = (IDomainSubject) mObjectMgr
				.getReferencedObject("TableViewOwnsAttributes", this);
		return retval;
	}

	@Override
	public Entity getEntity() {
		// Derives the entity through the owning view rather than a stored link, so it needs the
		// owner reference from the constructor to be in place.
		return getTableView().getEntity();
	}

	@Override
	public void copy(AbstractDisplayAttribute source) {
		// Base fields are copied first. Height is carried over only when the source is also a
		// TableAttribute, so copying from another kind of display attribute leaves this height
		// unchanged.
		super.copy(source);
		if (source instanceof TableAttribute) {
			TableAttribute attr = (TableAttribute) source;
			setHeight(attr.getHeight());
		}
	}

}
