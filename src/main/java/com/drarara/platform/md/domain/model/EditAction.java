/*
 * Authoring action owned by an ActionSet, with every property stored in the shared ObjMgr under a
 * string key. The instantiation constructor seeds four boolean defaults, so a new action is
 * available for golden data only and allows multiple selection, and then records the owning action
 * set. Condition and ItemsLimit get no default and read back as whatever the manager stores,
 * possibly null. The display name and owner come from the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class EditAction extends AbstractAuthoringAction
    implements IDomainSubject
{
  /**
   * Constructor for subtypes
   */
  protected EditAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // Only passes the manager to the superclass; unlike the instantiation constructor it seeds no
    // defaults and sets no owner.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }
  /**
   * Constructor for instanciation
   */
  EditAction(ObjMgr pObjectMgr, ActionSet pActionSet) {
    // The superclass runs first, then the defaults are written, then the ActionSet owner reference
    // is set.
    super(pObjectMgr, pActionSet);
  
    // Set default values for properties
    mObjectMgr.setPropVal(this, "AvailableForErrorData", false);
    mObjectMgr.setPropVal(this, "AvailableForGoldenData", true);
    mObjectMgr.setPropVal(this, "AvailableForMasterData", false);
    mObjectMgr.setPropVal(this, "MultipleSelectionAllowed", true);
    // relationships
    mObjectMgr.setReference(this, "ActionSetOwnsActions", pActionSet);
  }
  // Business properties accessors
  @Override
  public UUID getInternalID() {
    // Each getter casts the stored value, so a value of another type would throw
    // ClassCastException.
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
  
    return retValue;
  }
  @Override
  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
  
    return retValue;
  }
  @Override
  public Long getInternalEditionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
  
    return retValue;
  }
  @Override
  public Long getInternalRevisionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
  
    return retValue;
  }
  @Override
  public Date getInternalCreationDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
  
    return retValue;
  }
  @Override
  public Date getInternalUpdateDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
  
    return retValue;
  }
  @Override
  public String getInternalCreationUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
  
    return retValue;
  }
  @Override
  public String getInternalUpdateUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
  
    return retValue;
  }
  public boolean isAvailableForErrorData() {
    // Unboxes the stored Boolean; a null value would throw NullPointerException, which the
    // defaults seeded in the instantiation constructor prevent.
    boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "AvailableForErrorData")).booleanValue();
  
    return retValue;
  }
  public void setAvailableForErrorData(boolean pAvailableForErrorData) {
    mObjectMgr.setPropVal(this, "AvailableForErrorData", pAvailableForErrorData);
  }
  public boolean isAvailableForGoldenData() {
    boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "AvailableForGoldenData")).booleanValue();
  
    return retValue;
  }
  public void setAvailableForGoldenData(boolean pAvailableForGoldenData) {
    mObjectMgr.setPropVal(this, "AvailableForGoldenData", pAvailableForGoldenData);
  }
  public boolean isAvailableForMasterData() {
    boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "AvailableForMasterData")).booleanValue();
  
    return retValue;
  }
  public void setAvailableForMasterData(boolean pAvailableForMasterData) {
    mObjectMgr.setPropVal(this, "AvailableForMasterData", pAvailableForMasterData);
  }
  public String getCondition() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Condition");
  
    return retValue;
  }
  public void setCondition(String pCondition) {
    mObjectMgr.setPropVal(this, "Condition", pCondition);
  }
  public Integer getItemsLimit() {
    // Returns null when no limit has been stored, since the constructor seeds no default for it.
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "ItemsLimit");
  
    return retValue;
  }
  public void setItemsLimit(Integer pItemsLimit) {
    mObjectMgr.setPropVal(this, "ItemsLimit", pItemsLimit);
  }
  public boolean isMultipleSelectionAllowed() {
    // Same unboxing rule as the other boolean flags; the instantiation constructor seeds this one
    // to true.
    boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "MultipleSelectionAllowed")).booleanValue();
  
    return retValue;
  }
  public void setMultipleSelectionAllowed(boolean pMultipleSelectionAllowed) {
    mObjectMgr.setPropVal(this, "MultipleSelectionAllowed", pMultipleSelectionAllowed);
  }
  /**
   * Computes the string to display for this object
   * 
   * @return the string to display
   */
  @Override
  @ComputedProperty(dependencies = {
    "name"
  })
  public String getDisplayName() {
    String retval = "";
  
    retval = getName();
  
    retval = (retval == null) ? "<UNKNOWN_NAME>"
        : retval;
    // The value returned is the superclass's display name.
    retval = super.getDisplayName();
    return retval;
  }
  /**
   * Returns the unique id of this object.
   * 
   * @return the object id
   */
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getDisplayName();
  }
  /**
   * Returns the physical realm identifier of this object.
   * 
   * @return the realm identifier
   */
  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  @Override
  public IDomainSubject getOwner() {
    // Ownership is resolved by the superclass.
    return super.getOwner();
  
  }
}
