package com.drarara.platform.md.domain.model;

import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * BO which represents a set of navigation items in the business application. 
 * A navigation group is part of the Navigation Config.
 * It contains :
  * <ul><li> name, label: Name and label of the navigation group displayed to the user
  * <li> items: Each entry in the navigation group menu
  * </ul>
 * */
public class NavigationGroup extends AbstractNavigationGroup implements IDomainSubject{

  /**
   * Held on this instance only, not through the object manager, so it is false for every instance
   * either constructor creates.
   */
  private boolean autoCalc = false;

  /**
   * Default protected constructor, which is only called by ObjMgr, the object manager of this domain subject.
   * */
  protected NavigationGroup(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Used by the object manager only; unlike the constructor taking a config, it writes no
    // ownership reference.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * Creates a new navigation group owned by the given navigation config
   * */
  NavigationGroup(ObjMgr pObjectMgr, NavigationConfig pNavigationConfig)
  {
    super(pObjectMgr, pNavigationConfig);
    // Ties the group to its config under this relation name. Lookups by relation must use the same
    // string.
    mObjectMgr.setReference(this, "NavigationConfigOwnsNavigationGroups", pNavigationConfig);
  }

  /**
   * Returns the internal ID, as a UUID
   * @return the corresponding UUID
   * */
  @Override
  public UUID getInternalID()
  {
    // Each internal getter reads a property by its exact key and casts it; a stored value of
    // another type fails with ClassCastException.
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  
  
  /**
   * Returns the internal key responsible for branching
   * @return the internal branch id
   * */
  @Override
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }
  
  /**
   * Returns the internal key responsible for editions
   * @return the internal edition id
   * */
  @Override
  public Long getInternalEditionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }
  
  /**
   * Returns the internal revision key
   * @return the internal revision id
   * */
  @Override
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  
  /**
   * Returns the creation date of the object
   * @return the creation date of the object
   * */
  @Override
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }
  
  
  /**
   * Returns the update date of the object
   * @return the update date
   * */
  @Override
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }
  
  /**
   * Returns the user that created the object. 
   * @return the creation user
   * */
  @Override
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }
  
  /**
   * Returns the user that updated the object. 
   * @return the update user
   * */
  @Override
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Returns the label : Name of the navigation group displayed to the user
   * @return label
   * */
  public String getLabel()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  /**
   * Sets the label
   * @param pLabel label to set : Name of the navigation group displayed to the user
   * */
  public void setLabel(String pLabel)
  {
    mObjectMgr.setPropVal(this, "Label", pLabel); 	
  }

  /**
   * Adds a navigation item. 
   * @return the created navigation item
   * */
  public NavigationItem addNavigationItem()
  {
    // The item constructor registers the item and points it back at this group, so it shows in
    // getNavigationItems at once. Its position starts at 0, not at computeNextPosition().
    NavigationItem child = new NavigationItem(mObjectMgr, this); 
    return child;
  }

  /**
   * Removes the given navigation item.
   * @param child navigation item to be removed. 
   * */
  public void removeNavigationItem(NavigationItem child)
  {
    // Identity check: null items and items owned by another group are ignored without error.
    if (child != null && child.getNavigationGroup() == this)
    {
      mObjectMgr.removeObject(child); 
    }
  }

  /**
   * Returns the navigation items
   * @return the navigation items
   * */
  public Collection<NavigationItem> getNavigationItems()
  {
    // Built from the items that reference this group, not from a list held here.
    Collection<NavigationItem> retList = mObjectMgr.getReferencingObjects("NavigationGroupOwnsNavigationItems",this);
    return retList;
  }

  /**
   * A computed display name.
   * @return the name, or &lt;UNKNOWN_NAME&gt; if there is none
   * */
  @Override
  @ComputedProperty(dependencies = {"name"} )

  public String getDisplayName()
  {
    String retval = ""; 
    retval = getName();
    // Only a null name is replaced by the placeholder text, so toString() never returns null.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval ; 
    return retval;
  }

  
  /**
   * Returns the ID value of the domain object
   * */
  @Override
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
    return getDisplayName();
  }

  
  /**
   * Returns the realm id of the object
   * @return the realm ID of the object
   * */
  @Override
  public RealmID getRealmID()
  {
     // Realm comes from the object manager, so every object it holds reports the same realm.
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
    return super.getOwner();
  }
  

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public void setName(final String pName) {
		// The label is derived only while autoCalc is on, and it is written before the name
		// itself.
		if(isAutoCalc()) {
			final String label = NameUtil.getLabelFromName(pName);
			// A null result from NameUtil leaves the existing label unchanged.
			if(label != null) {
				setLabel(label);
			}
		}
		super.setName(pName);
	}

	@ComputedProperty(dependencies = "name")
	public String getConfigDisplayName() {
		// Unlike getDisplayName, this returns the raw name, null included.
		return this.getName();
	}
	
	/**
	 * Returns the Label
	 * @see #getLabel()
	 * */
	@ComputedProperty(dependencies = "label")
	public String getConfigDisplayLabel() {
		return this.getLabel();
	}
	
	public void setAutoCalc(final boolean autoCalc) {
		this.autoCalc = autoCalc;
	}

	public boolean isAutoCalc() {
		return autoCalc;
	}
	
	public int computeNextPosition() {
		// Lazy view over the items; getPosition runs while max() iterates.
		final Iterable<Integer> usedPositions = Iterables.transform(getNavigationItems(),item-> item.getPosition());
		// With no items there is no maximum to take, so the first position is 1.
		if (usedPositions.iterator().hasNext()) {
			// Highest used position plus one; gaps are not reused, e.g. positions 0, 3 and 7 give
			// 8. At Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE.
			return Ordering.natural().max(usedPositions)+1;
		}
		return 1;
	}

}
