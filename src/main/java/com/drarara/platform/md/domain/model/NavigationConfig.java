/*
 * Holds the navigation settings owned by an Application and keeps all of its state in the ObjMgr,
 * under named properties and references. Groups are children found through the
 * NavigationConfigOwnsNavigationGroups reference. Each add method first constructs the child, then
 * gives it a position one above the current highest, so new groups sort last. The overload that
 * takes a name and a folder action builds on the plain folder add, then names the group and binds
 * it to that folder. Removal only acts on a group owned by this config, and the display name is a
 * fixed label.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;


public class NavigationConfig implements IDomainSubject {
	protected ObjMgr mObjectMgr;
	/**
	 * Constructor only provided for deserialization purposes.
	 * @param dummyForConstructorUniqueSignature not used.
	 */
	protected NavigationConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	NavigationConfig(ObjMgr pObjectMgr, Application pApplication) {
	    mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);

		//Reference features defaults
		mObjectMgr.setReference(this, "ApplicationOwnsNavigationConfig", pApplication);
	 
	}


	public java.util.UUID getInternalID() {
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	 }
	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	 }
	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	 }
	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	 }
	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	 }
	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	 }
	public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	 }
	public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	 }
 /**
	* Get the owner Application.
	* @return the Application owner.
	*/
	public Application getApplication() {
		Application retValue = (Application) mObjectMgr.getReferencedObject("ApplicationOwnsNavigationConfig", this);	 
		return retValue;
	}
 /**
	* Add a new Folder Navigation Group, placed after the existing groups.
	* @return the created new Folder Navigation Group.
	*/
	public FolderNavigationGroup addFolderNavigationGroup() {
		FolderNavigationGroup child = new FolderNavigationGroup(mObjectMgr, this);
// New groups get a position one past the current highest: existing positions 0, 3 and 5 give 6, so
// gaps left by removed groups are never refilled.
child.setPosition(computeNextPosition());
		return child;
	}

 /**
	* Add a new Navigation Group, placed after the existing groups.
	* @return the created new Navigation Group.
	*/
	public NavigationGroup addNavigationGroup() {
		NavigationGroup child = new NavigationGroup(mObjectMgr, this);
child.setPosition(computeNextPosition());
		return child;
	}

 /**
	* Remove a Navigation Group owned by this configuration.
	*/
	public void removeAbstractNavigationGroup(AbstractNavigationGroup child) {
		// The ownership check turns a null group, or a group owned by another config, into a
		// silent no-op.
		if ((child != null) && (child.getNavigationConfig() == this)) {
			mObjectMgr.removeObject(child);
		}
	}
 /**
	* Get the children collection.
	* @return the children collection.
	*/
	public Collection<AbstractNavigationGroup> getNavigationGroups() {
		Collection<AbstractNavigationGroup> retList = mObjectMgr.getReferencingObjects("NavigationConfigOwnsNavigationGroups", this);
		return retList;
	}
	@Override
	public String getDisplayName() {
		String retval = "";
		retval = this.getClass().getSimpleName()+" - "+this.getIDValue();
		// Every config shows this same label, whatever its ID.
		retval = "Navigation Drawer";
		return retval;
	}
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
	public RealmID getRealmID(){
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Resolves the same reference as getApplication, returned through the IDomainSubject
		// interface.
		return (IDomainSubject) mObjectMgr.getReferencedObject("ApplicationOwnsNavigationConfig", this);
	}	


	
	public FolderNavigationGroup addFolderNavigationGroup(String name, FolderAction rootFolderAction)
	{
		// Goes through the no-argument add, so the group is positioned before it is named and
		// bound to the folder action.
		FolderNavigationGroup group = this.addFolderNavigationGroup();
		group.setName(name);
		group.setUnderlyingFolder(rootFolderAction);
		return group;
	}
	
	// Next position is one past the highest position currently used by the groups.
	private int computeNextPosition() {
		// The transform is lazy, so positions are read from the groups only when max iterates over
		// them.
		Iterable<Integer> usedPositions = Iterables.transform(
				this.getNavigationGroups(),
				navigationGroup -> navigationGroup.getPosition());
		// Guava's max throws NoSuchElementException on an empty iterable, and natural ordering
		// cannot compare a null, so at least one group with a set position must be present when
		// this runs.
		return Ordering.<Integer>natural().max(usedPositions) + 1;
	}


}
