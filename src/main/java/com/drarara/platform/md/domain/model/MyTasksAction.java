/*
 * Models an application action whose state lives in the shared ObjMgr, not in fields: each getter
 * and setter reads or writes a named property slot for this instance and casts the stored value
 * back to its Java type. The package-private constructor lets the superclass initialise first,
 * then hides the badge by default and links the action to its owning Application. The boolean
 * constructor skips those defaults, so a deserializer can supply the state itself. Display name
 * and string form come from the inherited name, and the owner comes from the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

public class MyTasksAction extends AbstractAppAction implements IDomainSubject	{


	/**
	 * Constructor only provided for deserialization purposes.
	 * @param dummyForConstructorUniqueSignature not used.
	 */
	protected MyTasksAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Nothing is defaulted here, unlike the other constructor, so BadgeVisible holds only what
		// the deserializer stores.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	MyTasksAction(ObjMgr pObjectMgr, Application pApplication) {
		// The writes below go through the inherited mObjectMgr field, so they can only run after
		// the superclass constructor has received the object manager.
		super(pObjectMgr, pApplication);
	    
		//Set feature's defaults
		mObjectMgr.setPropVal(this, "BadgeVisible", false);

		//Reference features defaults
		mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
	 
	}


	@Override
	public java.util.UUID getInternalID() {
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	 }

	@Override
	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	 }

	@Override
	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	 }

	@Override
	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	 }

	@Override
	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	 }

	@Override
	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	 }

	@Override
	public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	 }

	@Override
	public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	 }



	public java.lang.String getBadgeBackgroundColor() {
		// This property has no default, so the result is null until a color is set.
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "BadgeBackgroundColor");
		return retValue;
	 }
	public void setBadgeBackgroundColor(String pBadgeBackgroundColor) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "BadgeBackgroundColor", pBadgeBackgroundColor);
	 }
	public boolean isBadgeVisible() {
		// The cast unboxes the stored value and would throw on null; the false default written by
		// the constructor prevents that for objects built there.
		boolean retValue = (boolean) mObjectMgr.getPropVal(this, "BadgeVisible");
		return retValue;
	 }
	public void setBadgeVisible(boolean pBadgeVisible) {
		 // Perform the change
		mObjectMgr.setPropVal(this, "BadgeVisible", pBadgeVisible);
	 }



	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		// A null name becomes the marker text, so an action that was never named displays as
		// <UNKNOWN_NAME> and toString never returns null.
		retval = retval == null? "<UNKNOWN_NAME>" : retval;
		return retval;
	}
	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
	@Override
	public RealmID getRealmID(){
		return mObjectMgr.getRealmID();
	}



	@Override
	public IDomainSubject getOwner() {
		// Adds no logic of its own; the owner is whatever the superclass resolves.
		return super.getOwner();
	}

}
