package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * BO which represents an entry of a NavigationGroup in the business application. 
 * It contains :
  * <ul><li> position: Position of the NavigationItem relatively to the other elements of the NavigationGroup
  * <li> appAction : The app action referenced by this item
  * </ul>
 * */
public class NavigationItem implements IDomainSubject{

	/**
	 * Object manager which holds this object. 
	 * */
	protected ObjMgr mObjectMgr;

	/**
	 * Default protected constructor, which is only called by ObjMgr, the object manager of this domain subject.
	 * */
	protected NavigationItem(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		// Only stores the manager. Nothing is registered and no Position is set, so getPosition
		// relies on the manager to supply one.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Creates a new navigation item owned by the given navigation group
	 * */
	NavigationItem(ObjMgr pObjectMgr, NavigationGroup pNavigationGroup)
	{
		mObjectMgr = pObjectMgr;
		// Registration comes before any property or reference write, since every write below is
		// keyed on this instance.
		mObjectMgr.registerObject(this);
		// Starts at 0; the owner's computeNextPosition() is not consulted here.
		mObjectMgr.setPropVal(this, "Position", 0);
		mObjectMgr.setReference(this, "NavigationGroupOwnsNavigationItems", pNavigationGroup);
	}

	/**
	 * Returns the internal ID, as a UUID
	 * @return the corresponding UUID
	 * */
	public UUID getInternalID()
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}



	/**
	 * Returns the internal key responsible for branching
	 * @return the internal branch id
	 * */
	public Long getInternalBranchID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Returns the internal key responsible for editions
	 * @return the internal edition id
	 * */
	public Long getInternalEditionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	/**
	 * Returns the internal revision key
	 * @return the internal revision id
	 * */
	public Long getInternalRevisionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Returns the creation date of the object
	 * @return the creation date of the object
	 * */
	public Date getInternalCreationDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Returns the update date of the object
	 * @return the update date
	 * */
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Returns the user that created the object. 
	 * @return the creation user
	 * */
	public String getInternalCreationUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Returns the user that updated the object. 
	 * @return the update user
	 * */
	public String getInternalUpdateUser()
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Returns the position : Position in the navigation group
	 * @return position
	 * */
	public int getPosition()
	{
		// Unboxes the stored Integer, so a missing Position throws NullPointerException.
		int retValue = (Integer)mObjectMgr.getPropVal(this, "Position");
		return retValue;
	}

	/**
	 * Sets the position
	 * @param pPosition position to set : Position in the navigation group
	 * */
	public void setPosition(int pPosition)
	{
		mObjectMgr.setPropVal(this, "Position", pPosition); 	
	}

	/**
	 * Returns the owning navigation group
	 * @return the navigation group
	 * */
	public NavigationGroup getNavigationGroup()
	{
		// Same relation as getOwner(); both return the owning group.
		NavigationGroup retValue = (NavigationGroup)mObjectMgr.getReferencedObject("NavigationGroupOwnsNavigationItems", this);
		return retValue;
	}

	/**
	 * Returns the referenced app action
	 * @return the app action
	 * */
	public AbstractAppAction getAppAction()
	{
		AbstractAppAction retValue = (AbstractAppAction)mObjectMgr.getReferencedObject("NavigationItemReferencesAppAction", this);
		return retValue;
	}

	/**
	 * Sets the app action 
	 * @param toObject the referenced app action
	 * @see #getAppActionCandidates()
	 * */
	public void setAppAction(AbstractAppAction toObject)
	{
		// The app action is held as a reference; getAppActionCandidates() lists what the manager
		// offers for it.
		mObjectMgr.setReference(this, "NavigationItemReferencesAppAction", toObject); 
	}

	/**
	 * Returns the app actions candidates which can be referenced 
	 * @see #setAppAction(AbstractAppAction)
	 * @return Collection of candidates
	 * */
	public Collection<AbstractAppAction> getAppActionCandidates()
	{
		Collection<AbstractAppAction> retList = mObjectMgr.getCandidateObjects("NavigationItemReferencesAppAction", this);
		return retList;
	}

	/**
	 * A computed display name.
	 * @return the name of the referenced app action
	 * */
	@Override
	public String getDisplayName()
	{
		String retval = ""; 
		retval = this.getClass().getSimpleName() + " - "+getIDValue();
		// The display name is the app action's name, or null when no action is set.
		retval = getConfigDisplayName();
		return retval;
	}


	/**
	 * Returns the ID value of the domain object
	 * */
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}


	/**
	 * Returns the display name of the domain object
	 * */
	@Override
	public String toString()
	{
		// Unlike the name-based classes, this can return null when no app action is set.
		return getDisplayName();
	}


	/**
	 * Returns the realm id of the object
	 * @return the realm ID of the object
	 * */
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}


	/**
	 * Returns the owner of the object
	 * @return the owner of the object
	 * see IDomainSubject#getOwner()
	 * */
	@Override
	public IDomainSubject getOwner()
	{
		return (IDomainSubject)mObjectMgr.getReferencedObject("NavigationGroupOwnsNavigationItems", this);
	}

	/**
	 * Returns the Name of the referenced app action, or null if there is none
	 * */
	@ComputedProperty(dependencies = {"appAction.name"} )
	public String getConfigDisplayName() {
		
		// Each getAppAction() call is a separate manager lookup, and both read the same reference.
		if (getAppAction() != null) {
			return getAppAction().getName();
		}
		
		return null;
	}
	
	/**
	 * Returns the Label of the referenced app action, or null if there is none
	 * */
	@ComputedProperty(dependencies = {"appAction.label"} )
	public String getConfigDisplayLabel() {
		
		// Returns null both when no action is set and when the action has no label.
		if (getAppAction() != null) {
			return getAppAction().getLabel();
		}
		
		return null;
	}
}
