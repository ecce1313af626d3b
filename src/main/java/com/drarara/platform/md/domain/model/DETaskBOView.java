/*
 * Links a DETask to one BusinessObjectView, with an optional position, and holds every value in
 * the shared ObjMgr. The owning task is read through the DETaskOwnsBOViews reference, and the
 * target view through DETaskBOViewReferencesBOView. Name and label are not stored: they are
 * computed from the referenced view and declared as dependent on its name and label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;

public  class DETaskBOView
implements IDomainSubject
{

  /**
   * The only state held in Java; every property and reference goes through this manager.
   */
  protected ObjMgr        mObjectMgr;

  /**
   * Stores the manager only: the object is not registered and gets no owning task here.
   */
  protected DETaskBOView
    (boolean        dummyForConstructorUniqueSignature,
     ObjMgr         pObjectMgr)
  {
    mObjectMgr        = pObjectMgr;
  }

  DETaskBOView
    (ObjMgr                                  pObjectMgr,
     DETask                          pDEtask)
  {
    mObjectMgr        = pObjectMgr;
    // Registration comes before the owning reference is set, and once both are done the owning
    // task's getBOViews returns this link.
    mObjectMgr.registerObject(this);
    mObjectMgr.setReference(this,"DETaskOwnsBOViews",pDEtask);
  }

  public java.util.UUID
  getInternalID()
  {
    java.util.UUID retValue = (java.util.UUID)
      mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
  }

  public java.lang.Long
  getInternalBranchID()
  {
    java.lang.Long retValue = (java.lang.Long)
      mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
  }

  public java.lang.Long
  getInternalEditionID()
  {
    java.lang.Long retValue = (java.lang.Long)
      mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
  }

  public java.lang.Long
  getInternalRevisionID()
  {
    java.lang.Long retValue = (java.lang.Long)
      mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
  }

  public java.util.Date
  getInternalCreationDate()
  {
    java.util.Date retValue = (java.util.Date)
      mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
  }

  public java.util.Date
  getInternalUpdateDate()
  {
    java.util.Date retValue = (java.util.Date)
      mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
  }

  public java.lang.String
  getInternalCreationUser()
  {
    java.lang.String retValue = (java.lang.String)
      mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
  }

  public java.lang.String
  getInternalUpdateUser()
  {
    java.lang.String retValue = (java.lang.String)
      mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
  }

  public java.lang.Integer
  getPosInParent()
  {
    java.lang.Integer retValue = (java.lang.Integer)
      mObjectMgr.getPropVal(this, "PosInParent");
      return retValue;
  }

  public void
  setPosInParent(java.lang.Integer pPosInParent)
  {
    mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
  }

  public DETask
  getDEtask()
  {
    DETask retValue = (DETask)
      mObjectMgr.getReferencedObject("DETaskOwnsBOViews", this);
    return retValue;
  }

  public BusinessObjectView
  getBOView()
  {
    BusinessObjectView retValue = (BusinessObjectView)
      mObjectMgr.getReferencedObject("DETaskBOViewReferencesBOView",this);
    return retValue;
  }

  public void
  setBOView(BusinessObjectView toObject)
  {
    mObjectMgr.setReference(this,"DETaskBOViewReferencesBOView",toObject);
  }

  /**
   * Lists the objects the manager offers as valid targets for the view reference of this link.
   */
  public Collection<?>
  getBOViewCandidates()
  {
    Collection<?> retList = mObjectMgr.getCandidateObjects("DETaskBOViewReferencesBOView",this);
    return retList;
  }

  public String getDisplayName()
  {
     String retval = "";
     // Built from the class name and the manager's ID, as "DETaskBOView - " followed by the ID
     // value.
     retval = this.getClass().getSimpleName()+" - "+ this.getIDValue();
     return retval ;
  }

  public IDValue getIDValue()
  {
     return mObjectMgr.getIDValue(this);
  }

   public String toString()
   {
      return getDisplayName();
   }

   public RealmID getRealmID()
   {
      return mObjectMgr.getRealmID();
   }

  public IDomainSubject getOwner()
  {
    // Reads the same owning reference as getDEtask, typed as IDomainSubject.
    return (IDomainSubject)mObjectMgr.getReferencedObject("DETaskOwnsBOViews",this);
  }

@ComputedProperty(dependencies = { "BOView.name" })
public String getName()
{
  // Throws NullPointerException while no view is set; the annotation marks the value for
  // recomputation when the view's name changes.
  return getBOView().getName();
}


@ComputedProperty(dependencies = { "BOView.label" })
public String getLabel()
{
  // Same as getName: follows the view reference and fails the same way when it is unset.
  return getBOView().getLabel();
}

}
