/*
 * Holds one argument binding of a procedure trigger: which function argument it fills, the
 * expression text for it, and a slot index used when the argument is an array. No Java fields hold
 * this state; every value and link is read and written through the shared ObjMgr under a property
 * or relation name. The owning StepProcedureTrigger creates these objects, lists them through the
 * reverse of the ownership relation, and rebuilds them when its function changes.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class StepProcedureArgBinding implements IDomainSubject
{
 /**
  * The ObjMgr that contains this domain object.
  */
 protected ObjMgr mObjectMgr;
 
 /**
  * Dummy constructor used by ObjMgr to be able to differentiate it from the NON default constructor.
  */
 protected StepProcedureArgBinding(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
 {
  // Used by ObjMgr itself: it registers nothing and sets no default values or owner.
  mObjectMgr = pObjectMgr;
 }

 /**
  * Constructor called by owner when a child is contained in a collection
  */
 StepProcedureArgBinding(ObjMgr pObjectMgr, StepProcedureTrigger pStepProcedureTrigger)
 {
  mObjectMgr = pObjectMgr;
  // The object is registered before the property and reference writes below, so those writes are
  // made on a registered object.
  mObjectMgr.registerObject(this);

  // Default index 0. Bindings made for non-array arguments keep 0, while
  // addArrayStepProcedureArgBinding on the trigger overwrites it with a 1-based slot.
  mObjectMgr.setPropVal(this, "ArrayArgumentBindingIndex", 0);

  // The same relation name is read by getStepProcedureTrigger and getOwner, and the trigger
  // queries it in reverse to list its bindings.
  mObjectMgr.setReference(this, "StepProcedureTriggerOwnsStepProcedureArgBindings", pStepProcedureTrigger);
 }

 public UUID getInternalID()
 {
  UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
  return retValue;
 }

 public Long getInternalBranchID()
 {
  Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
  return retValue;
 }

 public Long getInternalEditionID()
 {
  Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
  return retValue;
 }

 public Long getInternalRevisionID()
 {
  Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
  return retValue;
 }

 public Date getInternalCreationDate()
 {
  Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
  return retValue;
 }

 public Date getInternalUpdateDate()
 {
  Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
  return retValue;
 }

 public String getInternalCreationUser()
 {
  String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
  return retValue;
 }

 public String getInternalUpdateUser()
 {
  String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
  return retValue;
 }

 public int getArrayArgumentBindingIndex()
 {
  // The stored Integer is unboxed here; the constructor stores 0, so a newly built binding returns
  // 0.
  int retValue = (Integer)mObjectMgr.getPropVal(this, "ArrayArgumentBindingIndex");
  return retValue;
 }

 public void setArrayArgumentBindingIndex(int pArrayArgumentBindingIndex)
 {
  mObjectMgr.setPropVal(this, "ArrayArgumentBindingIndex", pArrayArgumentBindingIndex);
 }

 public String getSemQLExpression()
 {
  String retValue = (String)mObjectMgr.getPropVal(this, "SemQLExpression");
  return retValue;
 }

 public void setSemQLExpression(String pSemQLExpression)
 {
  mObjectMgr.setPropVal(this, "SemQLExpression", pSemQLExpression);
 }

 public StepProcedureTrigger getStepProcedureTrigger()
 {
  StepProcedureTrigger retValue = (StepProcedureTrigger)mObjectMgr.getReferencedObject("StepProcedureTriggerOwnsStepProcedureArgBindings", this);

  return retValue;
 }


 public FunctionArgument getArgument()
 {
  FunctionArgument retValue = (FunctionArgument)mObjectMgr.getReferencedObject("StepProcedureArgBindingReferencesArgument", this);
  return retValue;
 }

 public void setArgument(FunctionArgument toObject)
 {
  mObjectMgr.setReference(this, "StepProcedureArgBindingReferencesArgument", toObject);
 }

 public Collection <FunctionArgument> getArgumentCandidates()
 {
  // ObjMgr supplies the objects this binding's argument reference may point to.
  Collection <FunctionArgument> retList = mObjectMgr.getCandidateObjects("StepProcedureArgBindingReferencesArgument", this);
  return retList;
 }

 public String getDisplayName()
 {
  String retval = "";
  // Fallback is the class name plus ID value. Once both argument and trigger are set it becomes,
  // for example, "MyTrigger.amount" for trigger "MyTrigger" and argument "amount".
  retval=getClass().getSimpleName()+" - "+getIDValue();
  if(getArgument( ) != null && getStepProcedureTrigger() != null) {
	retval = getStepProcedureTrigger().getName()+"."+getArgument().getName();
  }
  return retval;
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

 /**
  * Returns the owner of this domain object.
  */
 public IDomainSubject getOwner()
 {
  // Reads the same ownership relation as getStepProcedureTrigger, typed as a generic domain
  // subject.
  return (IDomainSubject)mObjectMgr.getReferencedObject("StepProcedureTriggerOwnsStepProcedureArgBindings", this);
 }

}
