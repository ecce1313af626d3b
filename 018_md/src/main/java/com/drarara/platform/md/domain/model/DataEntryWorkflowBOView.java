package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;

/**
 * The DataEntryWorkflowBOView class.
 *
 */
public class DataEntryWorkflowBOView implements IDomainSubject
{
  /**
   * Constructor (called only by the static factory method of <code>ObjectMgr</code> class).
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected DataEntryWorkflowBOView(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Used by the object manager for existing objects. Unlike the creation constructor, it neither
    // registers the object nor links it to an owner.
    this.mObjectMgr = pObjectMgr;
  }
  /**
   * Creation constructor
   *
   * @param pObjectMgr
   * @param pDataEntryWorkflow
   */
  DataEntryWorkflowBOView(ObjMgr pObjectMgr, DataEntryWorkflow pDataEntryWorkflow)
  {
    this.mObjectMgr = pObjectMgr;
    // The object is registered with the manager before its owner link is set. Its position is left
    // unset for the caller to assign.
    this.mObjectMgr.registerObject(this);
    this.mObjectMgr.setReference(this, "DataEntryWorkflowOwnsBOViews", pDataEntryWorkflow); //$NON-NLS-1$
  }
  /**
   * Gets the internalID property value.
   *
   * @return Value of property "internalID".
   */
  public java.util.UUID getInternalID()
  {
    java.util.UUID retValue;
    
    retValue = (java.util.UUID)this.mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalBranchID property value.
   *
   * @return Value of property "internalBranchID".
   */
  public java.lang.Long getInternalBranchID()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalFromEdition property value.
   *
   * @return Value of property "internalFromEdition".
   */
  public java.lang.Long getInternalFromEdition()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalFromEdition"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalToEdition property value.
   *
   * @return Value of property "internalToEdition".
   */
  public java.lang.Long getInternalToEdition()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalToEdition"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalRevisionID property value.
   *
   * @return Value of property "internalRevisionID".
   */
  public java.lang.Long getInternalRevisionID()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalCreationDate property value.
   *
   * @return Value of property "internalCreationDate".
   */
  public java.util.Date getInternalCreationDate()
  {
    java.util.Date retValue;
    
    retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalUpdateDate property value.
   *
   * @return Value of property "internalUpdateDate".
   */
  public java.util.Date getInternalUpdateDate()
  {
    java.util.Date retValue;
    
    retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalCreationUser property value.
   *
   * @return Value of property "internalCreationUser".
   */
  public String getInternalCreationUser()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalUpdateUser property value.
   *
   * @return Value of property "internalUpdateUser".
   */
  public String getInternalUpdateUser()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the posInParent property value.
   * Position in the parent list. This attribute is used so the array is kept in order.
   *
   * @return Value of property "posInParent".
   */
  public java.lang.Integer getPosInParent()
  {
    java.lang.Integer retValue;
    
    retValue = (java.lang.Integer)this.mObjectMgr.getPropVal(this, "PosInParent"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the posInParent property value.
   * Position in the parent list. This attribute is used so the array is kept in order.
   *
   * @param pPosInParent
   */
  public void setPosInParent(java.lang.Integer pPosInParent)
  {
    // A null position marks a link that was never placed, and the workflow's getNewBOViewPosition
    // skips it.
    this.mObjectMgr.setPropVal(this, "PosInParent", pPosInParent); //$NON-NLS-1$
  }
  /**
   * Gets the DataEntryWorkflow owning the DataEntryWorkflowBOView.
   *
   * @return The owning DataEntryWorkflow.
   */
  public DataEntryWorkflow getDataEntryWorkflow()
  {
    DataEntryWorkflow retValue;

    retValue = (DataEntryWorkflow)this.mObjectMgr.getReferencedObject("DataEntryWorkflowOwnsBOViews", this); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the BOView referenced by the DataEntryWorkflowBOView.
   *
   * @return The referenced BOView.
   */
  public BusinessObjectView getBOView()
  {
    BusinessObjectView retValue;

    retValue = (BusinessObjectView)this.mObjectMgr.getReferencedObject("DataEntryWorkflowBOViewReferencesBOView", this); //$NON-NLS-1$
    return retValue;
  }

  public void setBOView(BusinessObjectView toObject)
  {
    this.mObjectMgr.setReference(this, "DataEntryWorkflowBOViewReferencesBOView", toObject); //$NON-NLS-1$
  }
  /**
   * Get all candidate objects for the reference to "bOView".
   *
   * @return A <code>Collection</code> containing all candidate objects.
   */
  public Collection<?> getBOViewCandidates()
  {
    Collection<?> retList;

    retList = this.mObjectMgr.getCandidateObjects("DataEntryWorkflowBOViewReferencesBOView", this); //$NON-NLS-1$
    return retList;
  }
  /**
   * Get the name to display for the DataEntryWorkflowBOView.
   *
   * @return the name to display.
   */
  @Override
  public String getDisplayName()
  {
    String retval = ""; //$NON-NLS-1$
    // Built from the class name and the ID, for example "DataEntryWorkflowBOView - " followed by
    // the ID value. It does not depend on the referenced view.
    retval = this.getClass().getSimpleName() + " - " + getIDValue(); //$NON-NLS-1$
    return retval;
  }
  /**
   * Gets the internalID value of the DataEntryWorkflowBOView.
   *
   * @return internalID value.
   * @see com.drarara.commons.mda.objmgr.IDValue
   */
  public com.drarara.commons.mda.objmgr.IDValue getIDValue()
  {
    return this.mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString()
  {
    return getDisplayName();
  }
  public com.drarara.commons.mda.core.RealmID getRealmID()
  {
    return this.mObjectMgr.getRealmID();
  }
  @Override
  public IDomainSubject getOwner()
  {
    // This is the same object getDataEntryWorkflow returns, read through the same ownership link.
    return (IDomainSubject) this.mObjectMgr.getReferencedObject("DataEntryWorkflowOwnsBOViews", this);
  }
  @ComputedProperty(dependencies = {
      "BOView.name" //$NON-NLS-1$
      })
  public String getName()
  {
    // Requires the business object view reference to be set; without one this throws
    // NullPointerException. The value is recomputed when that view's name changes.
    return getBOView().getName();
  }
  @ComputedProperty(dependencies = {
      "BOView.label" //$NON-NLS-1$
      })
  public String getLabel()
  {
    // Same precondition as getName: the business object view reference must be set.
    return getBOView().getLabel();
  }
  
  
  
  
  
  /**
   * ObjectMgr
   *
   */
  protected ObjMgr mObjectMgr;
}
