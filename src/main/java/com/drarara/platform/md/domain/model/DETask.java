/*
 * Models a data-entry workflow task whose properties and child links are all kept in the shared
 * ObjMgr rather than in Java fields. Getters and setters read and write named property values.
 * Child BO views, enrichments and validations point back to the task through named owning
 * references, and are found again by asking the manager which objects reference this task.
 * configureEnrichment and configureValidation reuse a matching child rather than adding a second
 * one: trigger NONE removes it, and any other trigger creates it if absent and then sets the
 * trigger. getBusinessObjectViews picks between the task's own view list and the workflow's list,
 * depending on the OverrideBOViews flag.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public  class DETask extends HumanTask
implements IDomainSubject
{

  /**
   * Passes straight to the superclass; unlike the workflow constructor, it stores no
   * OverrideBOViews default and no owning reference here.
   */
  protected DETask
    (boolean        dummyForConstructorUniqueSignature,
     ObjMgr         pObjectMgr)
  {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * After the superclass runs, OverrideBOViews is stored as false so that isOverrideBOViews, which
   * unboxes the stored value, has a value to read. The task is then tied to its workflow through
   * the AbstractHumanWorkflowOwnsNodes reference.
   */
  DETask
    (ObjMgr                      pObjectMgr,
     AbstractHumanWorkflow         pHumanWorkflow)
  {
    super(pObjectMgr, pHumanWorkflow);
    mObjectMgr.setPropVal(this,"OverrideBOViews",false);
    mObjectMgr.setReference(this,"AbstractHumanWorkflowOwnsNodes",pHumanWorkflow);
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

  public java.lang.String
  getName()
  {
    java.lang.String retValue = (java.lang.String)
      mObjectMgr.getPropVal(this, "Name");
      return retValue;
  }

  public void
  setName(java.lang.String pName)
  {
    // With auto-calc on, the label is derived from the new name and stored before the name itself.
    // A null label from NameUtil leaves the current label unchanged.
    if (isAutoCalc())
    {
      String label = NameUtil.getLabelFromName(pName);
      if (label != null)
      {
        setLabel(label);
      }
    }
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  public java.lang.String
  getLabel()
  {
    java.lang.String retValue = (java.lang.String)
      mObjectMgr.getPropVal(this, "Label");
      return retValue;
  }

  public void
  setLabel(java.lang.String pLabel)
  {
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  public java.lang.String
  getDescription()
  {
    java.lang.String retValue = (java.lang.String)
      mObjectMgr.getPropVal(this, "Description");
      return retValue;
  }

  public void
  setDescription(java.lang.String pDescription)
  {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  public boolean
  isOverrideBOViews()
  {
    // The cast result is unboxed, so a null stored value would throw NullPointerException; the
    // workflow constructor stores false for this property.
    boolean retValue = (Boolean)
      mObjectMgr.getPropVal(this, "OverrideBOViews");
      return retValue;
  }

  public void
  setOverrideBOViews(boolean pOverrideBOViews)
  {
    mObjectMgr.setPropVal(this, "OverrideBOViews", pOverrideBOViews);
  }

  public DETaskBOView
  addDETaskBOView()
  {
    // The child's constructor registers it and sets its owning reference, so getBOViews returns it
    // at once with no further step.
    DETaskBOView child = new DETaskBOView(mObjectMgr, this);
    return child;
  }

  public void
  removeDETaskBOView(DETaskBOView child)
  {
    // Only a child owned by this task is removed; null or another task's child is ignored without
    // error.
    if( child!=null && child.getDEtask()==this ){
      mObjectMgr.removeObject(child);
    }
  }

  // 1 to n association
  public Collection<DETaskBOView>
  getBOViews()
  {
    // No list is held on the task: the one-to-many set is read back by querying objects that
    // reference this task through DETaskOwnsBOViews.
    Collection<DETaskBOView> retList =
                          mObjectMgr.getReferencingObjects("DETaskOwnsBOViews", this);
    return retList;
  }

  DETaskEnrichment
  addDETaskEnrichment()
  {
    // The new child starts with trigger NONE and no enricher; configureEnrichment fills both in.
    DETaskEnrichment child = new DETaskEnrichment(mObjectMgr, this);
    return child;
  }

  void
  removeDETaskEnrichment(DETaskEnrichment child)
  {
    if( child!=null && child.getDETask()==this ){
      mObjectMgr.removeObject(child);
    }
  }

  // 1 to n association
  public Collection<DETaskEnrichment>
  getDETaskEnrichment()
  {
    Collection<DETaskEnrichment> retList =
                          mObjectMgr.getReferencingObjects("DETaskOwnsDETaskEnrichment", this);
    return retList;
  }

  DETaskValidation
  addDETaskValidation()
  {
    DETaskValidation child = new DETaskValidation(mObjectMgr, this);
    return child;
  }

  void
  removeDETaskValidation(DETaskValidation child)
  {
    if( child!=null && child.getDETask()==this ){
      mObjectMgr.removeObject(child);
    }
  }

  // 1 to n association
  public Collection<DETaskValidation>
  getDETaskValidation()
  {
    Collection<DETaskValidation> retList =
                          mObjectMgr.getReferencingObjects("DETaskOwnsDETaskValidation", this);
    return retList;
  }

  @ComputedProperty(dependencies={"name"})
  public String getDisplayName()
  {
     String retval = "";
     retval = getName();
     // A task with no name shows as "<UNKNOWN_NAME>" both here and in toString.
     retval = (retval == null)?"<UNKNOWN_NAME>":retval;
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
    return super.getOwner();
  }

public DETaskEnrichment configureEnrichment(AbstractEnricher pEnricher, DEWorkflowTaskTrigger pTrigger)
{
  Assert.assertArgumentNotNull(pEnricher,"enricher");
  Assert.assertArgumentNotNull(pTrigger,"trigger");
  // Matches an existing child by equals on its enricher, so the same enricher maps to one reused
  // child.
  DETaskEnrichment taskEnricher = getDETaskEnrichment(pEnricher);
  // NONE means detach. If enricher E has a child, that child is removed and the removed object is
  // still returned; if E has none, null is returned.
  if (pTrigger == DEWorkflowTaskTrigger.NONE)
  {
    if (taskEnricher != null)
    {
      removeDETaskEnrichment(taskEnricher);
    }
  } else
  {
    if (taskEnricher == null)
    {
      // The enricher is set only when the child is created; the trigger is overwritten on both new
      // and existing children.
      taskEnricher = addDETaskEnrichment();
      taskEnricher.setEnricher(pEnricher);
    }
    taskEnricher.setTrigger(pTrigger);
  }
  return taskEnricher;
}

private DETaskEnrichment getDETaskEnrichment(AbstractEnricher pEnricher)
{
  // Linear scan over the owned enrichments; the first match wins.
  for (DETaskEnrichment deEnrichment:getDETaskEnrichment())
  {
    if(pEnricher.equals(deEnrichment.getEnricher()))
    {
      return deEnrichment;
    }
  }
  return null;
}

public DETaskValidation addDETaskValidation(ValidationType pValidationType,UniqueKey pUniqueKey,DefinitionAttribute pDefinitionAttribute,AbstractRowCheckConstraint pValidator,AbstractAttribute pAttribute,DEWorkflowTaskTrigger pTrigger)
{
  // Always creates a new child without looking for an existing match, unlike configureValidation,
  // and then sets its trigger.
  DETaskValidation validation = addDETaskValidation(pValidationType,pUniqueKey,pDefinitionAttribute,pValidator,pAttribute);
  validation.setTrigger(pTrigger);
  return validation;
}

public void configureValidation(DTValidation config,DEWorkflowTaskTrigger trigger)
{
  Assert.assertArgumentNotNull(config,"config");
  Assert.assertArgumentNotNull(trigger,"trigger");
  // Existing children are matched through DTValidation.equalsMDAConfig, not by identity.
  DETaskValidation taskValidation = getDETaskValidation(config);
  if (trigger == DEWorkflowTaskTrigger.NONE)
  {
    if (taskValidation != null)
    {
      removeDETaskValidation(taskValidation);
    }
  }else
  {
    if (taskValidation == null)
    {
      // A missing child is built from the config's fields, and the trigger is applied below
      // whether it was just built or already existed.
      taskValidation = addDETaskValidation(config);
    }
    taskValidation.setTrigger(trigger);
  }

}

private DETaskValidation addDETaskValidation(DTValidation pConfig)
{
    return addDETaskValidation(pConfig.getValidationType(),pConfig.getUniqueKey(),pConfig.getDefinitionAttribute(),pConfig.getValidator(),pConfig.getAttribute());
}

private DETaskValidation addDETaskValidation(ValidationType pValidationType,UniqueKey pUniqueKey,DefinitionAttribute pDefinitionAttribute,AbstractRowCheckConstraint pValidator,AbstractAttribute pAttribute)
{
  DETaskValidation validation = addDETaskValidation();
  validation.setType(pValidationType);
  // Only the field relevant to the type is stored. PLUGIN and CHECK keep the validator, and UNIQUE
  // keeps the unique key. Any other type keeps the attribute, plus the definition attribute only
  // when that attribute is a ComplexAttribute. For example, UNIQUE with key K stores just K and
  // ignores the rest. A null type throws NullPointerException at the switch, after the child has
  // already been created.
  switch (pValidationType)
  {
    case PLUGIN:
   case CHECK:  validation.setValidator(pValidator);
       break;
   case UNIQUE: validation.setUniqueKey(pUniqueKey);
       break;
   default:validation.setAttribute(pAttribute);
            if (pAttribute instanceof ComplexAttribute)
            {
              validation.setDefinitionAttribute(pDefinitionAttribute);
            }
       break;
  }
  return validation;
}

private DETaskValidation getDETaskValidation(DTValidation pConfig)
{
  for (DETaskValidation mdaV:getDETaskValidation())
  {
    if(pConfig.equalsMDAConfig(mdaV))
    {
      return mdaV;
    }
  }
  return null;
}

public void removeDETaskEnrichment(Collection<DETaskEnrichment> pToRemove)
{
   // Each element passes through the single-child remove, so null entries or children of other
   // tasks are skipped.
   for (DETaskEnrichment deTaskEnrichment : pToRemove)
   {
     removeDETaskEnrichment(deTaskEnrichment);
   }
}
public void removeDETaskValidation(Collection<DETaskValidation> pToRemove)
{
   for (DETaskValidation deTaskEnrichment : pToRemove)
   {
     removeDETaskValidation(deTaskEnrichment);
   }
}

public java.util.Collection<BusinessObjectView> getBusinessObjectViews()
{
  Collection<BusinessObjectView> boviews = new ArrayList<BusinessObjectView>();
  // With override on, the task's own child views are copied into a new read-only list. For
  // example, two children give two entries, and a child with no view set contributes null. With
  // override off, the workflow's list is returned as is.
  if (isOverrideBOViews())
  {
      for (DETaskBOView bov:getBOViews())
      {
        boviews.add(bov.getBOView());
      }
      return Collections.unmodifiableCollection(boviews);
  }else
  {
      DataEntryWorkflow dew = getHumanWorkflow();
      return dew.getBusinessObjectViews();    
  }

}

public DataEntryWorkflow getHumanWorkflow()
{
  // Narrows the superclass result; a workflow that is not a DataEntryWorkflow throws
  // ClassCastException here.
  return (DataEntryWorkflow)super.getHumanWorkflow();
}

public void addDETaskBOView(BusinessObjectView partyBoView)
{
  // Creates the owned link first, then points it at the given view.
  DETaskBOView deTaskBoView = addDETaskBOView();
  deTaskBoView.setBOView(partyBoView);
}

}
