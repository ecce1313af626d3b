/*
 * Holds one named string value belonging to a ModelJob; Name, Value and the bookkeeping properties
 * are kept in the shared ObjMgr, not in fields. The package-private constructor registers the
 * object and records its owning job under ModelJobOwnsJobParams, the relation through which
 * ModelJob.getJobParams and getJobParam find it. ModelJob.addModelJobParam is the path that calls
 * that constructor. Boolean values reach it already turned into text by the owning job.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ModelJobParam
implements IDomainSubject
{ 
  /**
   * Store for every property and relation of this parameter; no value is cached locally.
   */
  protected ObjMgr mObjectMgr;
  /**
  * Avoid usage. Exists to preserve a consistent signature for all constructors.
  */
  @SuppressWarnings("unused")
  protected ModelJobParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Only stores the manager: there is no registration and no owner link.
    mObjectMgr = pObjectMgr;
  }

  ModelJobParam(ObjMgr pObjectMgr, ModelJob pModelJob)
  {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);

    // Linking to the job here is what makes the parameter visible to the job's lookups. The name
    // is set afterwards by the caller, so the parameter briefly exists with no name.
    mObjectMgr.setReference(this, "ModelJobOwnsJobParams", pModelJob);
  }

  public UUID getInternalID()
  {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public Long getInternalBranchID()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public Long getInternalFromEdition()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  public Long getInternalToEdition()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  public Long getInternalRevisionID()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  public Date getInternalCreationDate()
  {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  public Date getInternalUpdateDate()
  {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  public String getInternalCreationUser()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  public String getInternalUpdateUser()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  public String getName()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  public void setName(String pName)
  {
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  public String getValue()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "Value");
    return retValue;
  }

  public void setValue(String pValue)
  {
    // Takes any string, null included; ModelJob.setJobParam writes whatever value it is given.
    mObjectMgr.setPropVal(this, "Value", pValue);
  }

  public ModelJob getModelJob()
  {
    // Reads back the job set in the constructor; ModelJob's remove method compares this with
    // itself before deleting.
    ModelJob retValue = (ModelJob) mObjectMgr.getReferencedObject("ModelJobOwnsJobParams", this);
    return retValue;
  }

  /**
  * Compute a displayName.<br/><br/>
  * Returns the name, or <i>&lt;UNKNOWN_NAME&gt;</i> when no name is set.<br/>
  * <br/>
  * @return a String to display the object
  */
  @Override
  @ComputedProperty(dependencies="name")
  public String getDisplayName()
  {
    String retval = "";
    retval = getName();
    // Only a null name gives the placeholder; an empty name is returned as is.
    retval = (null==retval)?"<UNKNOWN_NAME>":retval;
    return retval;
  }


  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString()
  {
    return getDisplayName();
  }

  public RealmID getRealmID()
  {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner()
  {
    // Same relation as getModelJob, returned as an IDomainSubject.
    return (IDomainSubject)mObjectMgr.getReferencedObject("ModelJobOwnsJobParams", this);
  }


}
