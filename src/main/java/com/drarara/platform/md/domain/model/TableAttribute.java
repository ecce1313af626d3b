/*
 * Represents one display attribute of a TableView, with all data held in the ObjMgr under property
 * names. It inherits from AbstractDisplayAttribute the mObjectMgr field, the creation path and
 * copy logic. It adds the TableView owner link and layout properties such as Height, Width and
 * PosInParent. Its entity is found through its table view, and copy extends the superclass copy
 * with the height.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.UUID;

public class TableAttribute extends AbstractDisplayAttribute implements IDomainSubject {
	/**
	 *  instances are created using factory methods and destroyed through the ObjMgr
	 */
	protected TableAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Passes straight to the superclass form that does not create a new managed object.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * para-public constructor
	 */
	TableAttribute(ObjMgr pObjectMgr, TableView pTableView) {
		// mObjectMgr is inherited and is set by this super call, which must run before it is used
		// on the next line.
		super(pObjectMgr);
		// This association is the one that TableView.getAttributes collects, so after this line
		// the new attribute shows in its view's list.
		mObjectMgr.setReference(this, "TableViewOwnsAttributes", pTableView);
	}

	public UUID getInternalID() {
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

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return (retValue);
	}

	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return (retValue);
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return (retValue);
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public Integer getHeight() {
		// Height, Width and PosInParent are Integer objects and can be null.
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Height");
		return (retValue);
	}

	public void setHeight(Integer pHeight) {
		mObjectMgr.setPropVal(this, "Height", pHeight);
	}

	public Integer getPosInParent() {
		// TableView.addTableAttribute fills this with one past the highest position in the view,
		// so the first attribute gets 0.
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
		return (retValue);
	}

	public void setPosInParent(Integer pPosInParent) {
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}

	public Integer getWidth() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Width");
		return (retValue);
	}

	public void setWidth(Integer pWidth) {
		mObjectMgr.setPropVal(this, "Width", pWidth);
	}

	public TableView getTableView() {
		// Returns the view given at creation through "TableViewOwnsAttributes".
		TableView retValue = (TableView) mObjectMgr.getReferencedObject("TableViewOwnsAttributes", this);
		return (retValue);
	}

	public String getDisplayName() {
		String retval = "";
		// Uses Name alone; when it is null the text "<UNKNOWN_NAME>" is used, so this never
		// returns null.
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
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
		// Same association as getTableView, typed as IDomainSubject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("TableViewOwnsAttributes", this);
	}
	@Override
	public Entity getEntity() {
		// Resolves the entity through the owning view, so an attribute with no TableView throws a
		// NullPointerException here.
		return getTableView().getEntity();
	}

	
	@Override
	public void copy(AbstractDisplayAttribute source) {
		// The superclass copies its shared fields first, then Height is copied only when the
		// source is also a TableAttribute.
		super.copy(source);
		if (source instanceof TableAttribute) {
			TableAttribute attr = (TableAttribute) source;
			setHeight(attr.getHeight());
		}
	}

}
