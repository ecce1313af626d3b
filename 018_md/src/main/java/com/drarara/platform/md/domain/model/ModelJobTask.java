/*
 * Describes one step of a ModelJob that works on an Entity. It has switches for consolidation,
 * enrichment, matching, post-consolidation validation and source validation, plus a PosInJob used
 * to order tasks. Persistent state sits in ObjMgr under property and relation names; only the
 * auto-calc flag is a Java field. New tasks come from ModelJob.addModelJobTask, which assigns the
 * position after construction. When auto-calc is on, setEntity also copies the entity's name into
 * the task's name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class ModelJobTask
implements IDomainSubject
{ 
  /**
   * Shared store for all persistent properties and relations of this task.
   */
  protected ObjMgr mObjectMgr;
  /**
   * Not persisted through ObjMgr; it controls only whether setEntity renames the task.
   */
  private boolean mAutoCalc = false;

  /**
  * Avoid usage. Exists to preserve a consistent signature for all constructors.
  */
  @SuppressWarnings("unused")
  protected ModelJobTask(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Only stores the manager. No defaults are written, so the boolean getters here depend on
    // values the manager already holds.
    mObjectMgr = pObjectMgr;
  }

  ModelJobTask(ObjMgr pObjectMgr, ModelJob pModelJob)
  {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);

    // All five stage switches start as true, so a new task runs every stage until one is turned
    // off.
    mObjectMgr.setPropVal(this, "ConsolidationEnabled", true);
    mObjectMgr.setPropVal(this, "EnrichEnabled", true);
    mObjectMgr.setPropVal(this, "MatchEnabled", true);
    mObjectMgr.setPropVal(this, "PostConsoValidationEnabled", true);
    mObjectMgr.setPropVal(this, "SourceValidationEnabled", true);
    // The owner link is written last; it records the job that getModelJob, getOwner and
    // ModelJob.getModelTasks all go through.
    mObjectMgr.setReference(this, "ModelJobOwnsModelTasks", pModelJob);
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

  public boolean isConsolidationEnabled()
  {
    // Unboxes the stored Boolean, which throws NullPointerException if the manager holds no value.
    // The main constructor stores true, and the setter takes a primitive, so it never writes null.
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ConsolidationEnabled");
    return retValue;
  }

  public void setConsolidationEnabled(boolean pConsolidationEnabled)
  {
    mObjectMgr.setPropVal(this, "ConsolidationEnabled", pConsolidationEnabled);
  }

  public boolean isEnrichEnabled()
  {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "EnrichEnabled");
    return retValue;
  }

  public void setEnrichEnabled(boolean pEnrichEnabled)
  {
    mObjectMgr.setPropVal(this, "EnrichEnabled", pEnrichEnabled);
  }

  public boolean isMatchEnabled()
  {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "MatchEnabled");
    return retValue;
  }

  public void setMatchEnabled(boolean pMatchEnabled)
  {
    mObjectMgr.setPropVal(this, "MatchEnabled", pMatchEnabled);
  }

  public Integer getPosInJob()
  {
    // May be null, for example before ModelJob.addModelJobTask assigns it. The position search
    // skips null values.
    Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInJob");
    return retValue;
  }

  public void setPosInJob(Integer pPosInJob)
  {
    mObjectMgr.setPropVal(this, "PosInJob", pPosInJob);
  }

  public boolean isPostConsoValidationEnabled()
  {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "PostConsoValidationEnabled");
    return retValue;
  }

  public void setPostConsoValidationEnabled(boolean pPostConsoValidationEnabled)
  {
    mObjectMgr.setPropVal(this, "PostConsoValidationEnabled", pPostConsoValidationEnabled);
  }

  public boolean isSourceValidationEnabled()
  {
    boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "SourceValidationEnabled");
    return retValue;
  }

  public void setSourceValidationEnabled(boolean pSourceValidationEnabled)
  {
    mObjectMgr.setPropVal(this, "SourceValidationEnabled", pSourceValidationEnabled);
  }

  public ModelJob getModelJob()
  {
    ModelJob retValue = (ModelJob) mObjectMgr.getReferencedObject("ModelJobOwnsModelTasks", this);
    return retValue;
  }

  public Entity getEntity()
  {
    Entity retValue = (Entity) mObjectMgr.getReferencedObject("ModelJobTaskReferencesEntity", this);
    return retValue;
  }

  public void setEntity(Entity toObject)
  {
    // The reference is written before the name. With auto-calc on, a null entity throws on getName
    // after the reference has already been changed.
    mObjectMgr.setReference(this, "ModelJobTaskReferencesEntity", toObject);
    if (mAutoCalc)
      setName(toObject.getName());
  }

  public Collection<?> getEntityCandidates()
  {
    // Asks the manager which objects may be chosen as this task's entity; the element type is left
    // unchecked.
    Collection<?> retList = mObjectMgr.getCandidateObjects("ModelJobTaskReferencesEntity", this);
    return retList;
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
    // Only a null name yields the placeholder, so an auto-calculated name taken from the entity is
    // shown as is.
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
    // Same relation as getModelJob, returned through the IDomainSubject interface.
    return (IDomainSubject)mObjectMgr.getReferencedObject("ModelJobOwnsModelTasks", this);
  }

  public void setAutoCalc(boolean pAutoCalc)
  {
    // Affects only later setEntity calls; turning it on does not rename a task whose entity is
    // already set.
    mAutoCalc = pAutoCalc;
  }

  public boolean isAutoCalc()
  {
    return mAutoCalc;
  }


}
