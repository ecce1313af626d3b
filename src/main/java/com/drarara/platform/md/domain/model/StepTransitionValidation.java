package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * Validation configuration attached to a step. OnStepExit decides whether it blocks, warns or is
 * skipped when leaving the step.
 */
public class StepTransitionValidation extends AbstractValidationConfiguration implements IDomainSubject
{
 /**
  * Dummy constructor used by ObjMgr to be able to differentiate it from the NON default constructor.
  */
 protected StepTransitionValidation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
 {
  super(dummyForConstructorUniqueSignature, pObjectMgr);
 }

 /**
  * Constructor called by owner when a child is contained in a collection
  */
 StepTransitionValidation(ObjMgr pObjectMgr, AbstractStep pAbstractStep)
 {
  super(pObjectMgr);

  // New validations start as SKIP, so isExecuted is false and getStepperUsed returns null until
  // this is changed.
  mObjectMgr.setPropVal(this, "OnStepExit", ValidationBehavior.SKIP);

  mObjectMgr.setReference(this, "AbstractStepOwnsStepTransitionValidations", pAbstractStep);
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

 public ValidationBehavior getOnStepExit()
 {
  ValidationBehavior retValue = (ValidationBehavior)mObjectMgr.getPropVal(this, "OnStepExit");
  return retValue;
 }

 public void setOnStepExit(ValidationBehavior pOnStepExit)
 {
  mObjectMgr.setPropVal(this, "OnStepExit", pOnStepExit);
 }

 public AbstractStep getAbstractStep()
 {
  AbstractStep retValue = (AbstractStep)mObjectMgr.getReferencedObject("AbstractStepOwnsStepTransitionValidations", this);

  return retValue;
 }


@Override
 public String getDisplayName()
 {
  String retval = "";
  retval=getClass().getSimpleName()+" - "+getIDValue();
    	 // This value replaces the previous one. It needs an owning step, or a
    	 // NullPointerException is thrown.
    	 retval=getClass().getSimpleName()+" - "+getAbstractStep().getNameWithPath();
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
  return (IDomainSubject)mObjectMgr.getReferencedObject("AbstractStepOwnsStepTransitionValidations", this);
 }

/**
 * Returns the sort order string of this validation in relation to the onStepExit.<br>
 * block > warn > skip. It correspond to the alphabetical order : A > B > C
 * 
 * @return the onStepExit order for the sort.
 */
public String getOnStepExitOrder() {
    // Ascending string order puts BLOCK ("A") before WARN ("B") before SKIP ("C"). A null
    // OnStepExit throws NullPointerException when switched on.
    switch (getOnStepExit()) {
        case BLOCK:
            return "A";
        case WARN:
            return "B";
        case SKIP:
            return "C";
    }
    // Any other value sorts after all known behaviors.
    return "Z";
}

@Override
public Stepper getStepperUsed(AuthoringRecordType authoringType) {
	AbstractStep abstractStep = getAbstractStep();
  Stepper stepper = abstractStep.getStepper();
	// A stepper is returned only when the step is active for the type, the validation is not SKIP,
	// and the stepper is used for that authoring type. Otherwise the result is null.
	if (abstractStep.isActiveForAuthoringType(authoringType) && isExecuted() && stepper.isUsedForAuthoring(authoringType)) {
	  return stepper;
}
	return null;
}
/**
 * Return TRUE only if the OnStepExit is BLOCK or WARN
 */
private boolean isExecuted() {
	// A null OnStepExit also counts as executed.
	if (getOnStepExit() != ValidationBehavior.SKIP) {
		return true;
}
	return false;
}
}
