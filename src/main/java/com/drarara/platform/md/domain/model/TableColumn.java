/*
 * Models one column of a CollectionView as an ObjMgr-managed field, extending AbstractField for
 * its shared state and creation path. The package-private constructor seeds defaults for alignment
 * and visibility and then links the column to its collection through
 * "CollectionViewOwnsTableColumns". getCollection, getOwner and getEntity all use that link. Every
 * property, from Name to LabelColor, is read and written through mObjectMgr by its name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.UUID;

public class TableColumn extends AbstractField implements IDomainSubject {
	/**
	 *  instances are created using factory methods and destroyed through the ObjMgr
	 */
	protected TableColumn(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Hands off to AbstractField without seeding defaults or setting an owner, so the ObjMgr
		// must already hold this column's values.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * para-public constructor
	 */
	TableColumn(ObjMgr pObjectMgr, CollectionView pCollection) {
		// The superclass sets the inherited mObjectMgr that the following lines depend on.
		super(pObjectMgr);
		mObjectMgr.setPropVal(this, "ColumnAlign", TextAlign.LEFT);
		// isVisibleByDefault unboxes the stored Boolean into a boolean, so this seed of true gives
		// it a value from creation on.
		mObjectMgr.setPropVal(this, "VisibleByDefault", true);
		// The owner link is set last, after the defaults, so the column is joined to its
		// collection with its defaults already in place.
		mObjectMgr.setReference(this, "CollectionViewOwnsTableColumns", pCollection);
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

	public TextAlign getColumnAlign() {
		// A new column starts at TextAlign.LEFT from the constructor.
		TextAlign retValue = (TextAlign) mObjectMgr.getPropVal(this, "ColumnAlign");
		return (retValue);
	}

	public void setColumnAlign(TextAlign pColumnAlign) {
		mObjectMgr.setPropVal(this, "ColumnAlign", pColumnAlign);
	}

	public Integer getDefaultWidth() {
		// Integer, so it can be null, for example when no width has been set.
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "DefaultWidth");
		return (retValue);
	}

	public void setDefaultWidth(Integer pDefaultWidth) {
		mObjectMgr.setPropVal(this, "DefaultWidth", pDefaultWidth);
	}

	public String getLabelColor() {
		// Stored as plain text with no format check.
		String retValue = (String) mObjectMgr.getPropVal(this, "LabelColor");
		return (retValue);
	}

	public void setLabelColor(String pLabelColor) {
		mObjectMgr.setPropVal(this, "LabelColor", pLabelColor);
	}

	public boolean isVisibleByDefault() {
		// Casts to Boolean and then unboxes, so a missing or non-Boolean value fails here; the
		// protected constructor does not seed it.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "VisibleByDefault");
		return (retValue);
	}

	public void setVisibleByDefault(boolean pVisibleByDefault) {
		mObjectMgr.setPropVal(this, "VisibleByDefault", pVisibleByDefault);
	}

	public CollectionView getCollection() {
		// Same association as getOwner and getEntity.
		CollectionView retValue = (CollectionView) mObjectMgr.getReferencedObject("CollectionViewOwnsTableColumns", this);
		return (retValue);
	}

	@ComputedProperty(	dependencies = 
		"name"
	)
	 public String getDisplayName() {
		String retval = "";
		// When Name is null, "<UNKNOWN_NAME>" is returned instead, so callers never get null.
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
		// Returns the collection view set at creation, typed as IDomainSubject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("CollectionViewOwnsTableColumns", this);
	}

	@Override
	public Entity getEntity() {
		// Delegates to the collection view, so a column without one throws a NullPointerException.
		return getCollection().getEntity();
	}

}
