/*
 * Models a table view belonging to an Entity, holding its own properties and its TableAttribute
 * children in an ObjMgr. At most one view per entity is meant to carry the Default flag:
 * setDefault clears the flag on every sibling before setting it, and the constructor makes a new
 * view the default only when the entity reports none. Children are created only through the
 * addTableAttribute methods, which place each new one after the highest existing PosInParent.
 * getSortedAttributes returns them in that order. Removal goes through the ObjMgr and only for
 * attributes this view owns.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class TableView implements IDomainSubject {
	/**
	 *  instances are created using factory methods and destroyed through the ObjMgr
	 */
	protected TableView(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Keeps only the manager; no registration, owner link or Default seed happens here.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * para-public constructor
	 */
	TableView(ObjMgr pObjectMgr, Entity pEntity) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		// Seeds Default with false before anything reads it, since setDefault below calls
		// isDefault, which unboxes the stored Boolean.
		mObjectMgr.setPropVal(this, "Default", false);
		// The entity link must exist before the next line, because setDefault and getEntity go
		// through it.
		mObjectMgr.setReference(this, "EntityOwnsTableViews", pEntity);
		// If the entity reports no default table view, this one becomes the default; otherwise it
		// stays false.
		setDefault(getEntity().getDefaultTableView() == null);
	}

	protected ObjMgr mObjectMgr;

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

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return (retValue);
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public boolean isDefault() {
		// Unboxing fails if Default was never stored, which only the package-private constructor
		// makes sure of.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Default");
		return (retValue);
	}

	public void setDefault(boolean pDefault) {
		// Only a change from false to true clears the siblings; a view already default, or a call
		// with false, just writes the value.
		if(pDefault && !isDefault()) {
			for(TableView tblView: getEntity().getTableViews()) {
				// The loop also reaches this view, and since each call passes false it does not
				// loop again.
				tblView.setDefault(false);
			}
		}
		mObjectMgr.setPropVal(this, "Default", pDefault);
	}

	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsTableViews", this);
		return (retValue);
	}

	public TableAttribute addTableAttribute() {
		TableAttribute child = new TableAttribute(mObjectMgr, this);
		  // starts at 0
		child.setPosInParent(nextPos());
		return (child);
	}

	public void removeTableAttribute(TableAttribute child) {
		// A null child, or one owned by another view, is ignored rather than removed.
		if (child != null && child.getTableView() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	public java.util.Collection<TableAttribute> getAttributes() {
		// The children are whatever the ObjMgr finds referring to this view through
		// "TableViewOwnsAttributes".
		java.util.Collection<TableAttribute> retList = mObjectMgr.getReferencingObjects("TableViewOwnsAttributes", this);
		return (retList);
	}

	public java.util.Collection<BOViewEntity> getUsedInBOViewEntities() {
		java.util.Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesTableView", this);
		return (retList);
	}

	public java.util.Collection<DupsWorkflow> getUsedInDupsWorkflows() {
		java.util.Collection<DupsWorkflow> retList = mObjectMgr.getReferencingObjects("DupsWorkflowReferencesTableView", this);
		return (retList);
	}

	@ComputedProperty(	dependencies = 
		"name"
	)
	 public String getDisplayName() {
		String retval = "";
		// The display name is the view's Name, or "<UNKNOWN_NAME>" when Name is null.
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
		return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsTableViews", this);
	}
	
	public List<TableAttribute> getSortedAttributes(){
		// Copies into a new list so sorting leaves the collection returned by getAttributes
		// unchanged.
		List<TableAttribute> attributes = new ArrayList<>(getAttributes());
		Collections.sort(attributes, new Comparator<TableAttribute>() {
			@Override
			public int compare(TableAttribute pO1, TableAttribute pO2) {
				if(pO1==pO2) {
					return 0;
				}
				// Null entries sort before any attribute.
				if(pO1==null) {
					return -1;
				}
				if(pO2==null) {
					return 1;
				}
				// Ordering rests on PosInParent, which can hold gaps, for example 0 then 3 after
				// removals.
				return ObjectUtils.defaultCompare(pO1.getPosInParent(), pO2.getPosInParent());
			}
		});
		return attributes;
	}
	
	/**
	 * Adds a table attribute on the view using the provided expression, and
	 * also uses it as its name.
	 * @param pSemQLExpression The expression used, also used as name.
	 * @return the new table attribute
	 */
	public TableAttribute addTableAttribute(String pSemQLExpression) {
		// Passes the expression twice, so it also becomes the attribute's name.
		return addTableAttribute(pSemQLExpression, pSemQLExpression);
	}
	
	/**
	 * Adds a table attribute on the view 
	 * @param pName Name of the table attribute
	 * @param pSemQLExpression The expression used.
	 * @return the new table attribute
	 */
	public TableAttribute addTableAttribute(String pName, String pSemQLExpression){
		// Creates the attribute and positions it first; the name and expression are set
		// afterwards.
		TableAttribute attr = addTableAttribute();
		attr.setName(pName);
		// setSemQLExpression is inherited, since TableAttribute does not declare it.
		attr.setSemQLExpression(pSemQLExpression);
		return attr;
	}
	
	private Integer nextPos(){
		// Starting at -1 makes an empty view yield 0, and attributes with a null position are
		// skipped.
		int max = -1;
		for(TableAttribute attr : getAttributes()) {
			if(attr.getPosInParent()!=null) {
				max = Math.max(attr.getPosInParent(), max);
			}
		}
		// Positions 0 and 2 give 3, so freed slots are never reused.
		return max + 1;
	}


}
