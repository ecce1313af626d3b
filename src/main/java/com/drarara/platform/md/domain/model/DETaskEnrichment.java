/*
 * Links a DETask to one AbstractEnricher together with the trigger that fires it, with every value
 * kept in the shared ObjMgr. Links are created and reconfigured through
 * DETask.configureEnrichment, which relies on the package-private constructor and enricher setter.
 * A new link starts with trigger NONE and is owned through the DETaskOwnsDETaskEnrichment
 * reference, which both getDETask and getOwner read.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;

public  class DETaskEnrichment
  implements IDomainSubject
{

  /**
   * Sole Java state; all reads and writes are delegated to it.
   */
  protected ObjMgr        mObjectMgr;

  /**
   * Sets only the manager, with no registration, default trigger or owner.
   */
  protected DETaskEnrichment
    (boolean        dummyForConstructorUniqueSignature,
     ObjMgr         pObjectMgr)
  {
    mObjectMgr        = pObjectMgr;
  }

  DETaskEnrichment
    (ObjMgr                                  pObjectMgr,
     DETask                          pDETask)
  {
    mObjectMgr        = pObjectMgr;
    mObjectMgr.registerObject(this);
    // NONE is the starting value; configureEnrichment replaces it with the chosen trigger straight
    // after creating the link.
    mObjectMgr.setPropVal(this,"Trigger",DEWorkflowTaskTrigger.NONE);
    mObjectMgr.setReference(this,"DETaskOwnsDETaskEnrichment",pDETask);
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

  public com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger
  getTrigger()
  {
    com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger retValue = (com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger)
      mObjectMgr.getPropVal(this, "Trigger");
      return retValue;
  }

  public void
  setTrigger(com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger pTrigger)
  {
    mObjectMgr.setPropVal(this, "Trigger", pTrigger);
  }

  public DETask
  getDETask()
  {
    DETask retValue = (DETask)
      mObjectMgr.getReferencedObject("DETaskOwnsDETaskEnrichment", this);
    return retValue;
  }

  public AbstractEnricher
  getEnricher()
  {
    AbstractEnricher retValue = (AbstractEnricher)
      mObjectMgr.getReferencedObject("DETaskEnrichmentReferencesEnricher",this);
    return retValue;
  }

  /**
   * Package-private; DETask sets the enricher once when the link is created, then finds the link
   * again by comparing this reference.
   */
  void
  setEnricher(AbstractEnricher toObject)
  {
    mObjectMgr.setReference(this,"DETaskEnrichmentReferencesEnricher",toObject);
  }

  /**
   * Returns the manager's candidate targets for the enricher reference.
   */
  Collection<?>
  getEnricherCandidates()
  {
    Collection<?> retList = mObjectMgr.getCandidateObjects("DETaskEnrichmentReferencesEnricher",this);
    return retList;
  }

  public String getDisplayName()
  {
     String retval = "";
     // Formatted as "DETaskEnrichment - " followed by the manager's ID value.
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
    // Reads the owning reference shared with getDETask, typed as IDomainSubject.
    return (IDomainSubject)mObjectMgr.getReferencedObject("DETaskOwnsDETaskEnrichment",this);
  }

}
