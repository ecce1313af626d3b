/*
 * Holds the finish-time validation setting of a Stepper, keeping every property and the link to
 * the owning Stepper in the shared object manager, not in fields. Each getter reads its value by
 * name and casts it. The main constructor sets the behavior to SKIP and links the owning Stepper.
 * getStepperUsed combines three checks to decide whether that Stepper is returned: the
 * authoring-type rule, a behavior other than SKIP, and the Stepper's own use for that type.
 * getOnStepperFinishOrder turns the behavior into a sort key.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

public class StepperFinishValidation extends AbstractValidationConfiguration implements IDomainSubject {
	/**
	 * Both arguments pass straight to the superclass; unlike the other constructor, this one sets
	 * no default behavior and no owning Stepper.
	 */
	protected StepperFinishValidation( boolean dummyForConstructorUniqueSignature,
		ObjMgr pObjectMgr )
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	/**
	 * Constructor
	 * OnStepperFinish's default value is ValidationBehavior.SKIP
	 * @param pStepper The Stepper that owns this StepperFinishValidation
	 */
	StepperFinishValidation(ObjMgr pObjectMgr, Stepper pStepper)
	{
		super(pObjectMgr);
		mObjectMgr.setPropVal(this, "OnStepperFinish", ValidationBehavior.SKIP);
		// getStepper and getOwner resolve through this link name, so the three strings must stay
		// identical.
		mObjectMgr.setReference(this, "StepperOwnsStepperFinishValidations", pStepper);
	}
	
	/**
	 * Each Internal* getter reads a bookkeeping value by name from the manager; a stored value of
	 * another type fails the cast with ClassCastException.
	 */
	@Override
	public java.util.UUID getInternalID(  )
	{
		java.util.UUID retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID"); 
		return retValue;
	}
	
	@Override
	public java.lang.Long getInternalBranchID(  )
	{
		java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID"); 
		return retValue;
	}
	
	@Override
	public java.lang.Long getInternalEditionID(  )
	{
		java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID"); 
		return retValue;
	}
	
	@Override
	public java.lang.Long getInternalRevisionID(  )
	{
		java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID"); 
		return retValue;
	}
	
	@Override
	public java.util.Date getInternalCreationDate(  )
	{
		java.util.Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate"); 
		return retValue;
	}
	
	@Override
	public java.util.Date getInternalUpdateDate(  )
	{
		java.util.Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate"); 
		return retValue;
	}
	
	@Override
	public java.lang.String getInternalCreationUser(  )
	{
		java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser"); 
		return retValue;
	}
	
	@Override
	public java.lang.String getInternalUpdateUser(  )
	{
		java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser"); 
		return retValue;
	}
	
	public ValidationBehavior getOnStepperFinish(  )
	{
		ValidationBehavior retValue = (ValidationBehavior)mObjectMgr.getPropVal(this, "OnStepperFinish"); 
		return retValue;
	}
	
	public void setOnStepperFinish( ValidationBehavior pOnStepperFinish )
	{
		mObjectMgr.setPropVal(this, "OnStepperFinish", pOnStepperFinish);
	}
	
	public Stepper getStepper(  )
	{
		Stepper retValue = (Stepper)mObjectMgr.getReferencedObject("StepperOwnsStepperFinishValidations", this); 
		return retValue;
	}
	
	@Override
	public String getDisplayName(  )
	{
		String retval = "";
		retval = getClass().getSimpleName() + " - " + getIDValue();
		// Yields the simple class name plus the owning Stepper's name, e.g.
		// "StepperFinishValidation - Main"; getStepper() is dereferenced, so the owner must be
		// linked.
		retval = getClass().getSimpleName() + " - " + getStepper().getName();
		return retval;
	}

	@Override
	public IDValue getIDValue( )
	{
		return mObjectMgr.getIDValue( this );
	}
	
	@Override
	public String toString(  )
	{
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID( )
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner( )
	{
		// Reads the same ownership link as getStepper, typed as IDomainSubject.
		return (IDomainSubject) mObjectMgr.getReferencedObject( "StepperOwnsStepperFinishValidations", this );
	}
	
	public String getOnStepperFinishOrder () {
		String computedValue = null;
		
		// A null behavior makes this enum switch throw NullPointerException.
		switch (getOnStepperFinish()) {
			case BLOCK:
				// Ascending string order puts BLOCK ("A") before WARN ("B") before SKIP ("C"); "Z"
				// sends any other constant last.
				computedValue = "A";
				break;
			case WARN:
				computedValue = "B";
				break;
			case SKIP:
				computedValue = "C";
				break;
			default:
				computedValue = "Z";
		}
		return computedValue;
	}
	
	/** 
	 * Returns the owning Stepper if this validation is active for the authoring type, is executed,
	 * and the Stepper itself is used for that authoring type; null otherwise.
	 * */
	@Override
	public Stepper getStepperUsed(AuthoringRecordType authoringType){
		Stepper stepper = getStepper();
		// The authoring-type check runs first, so an unsupported type throws before the other
		// checks. Example: behavior WARN, type GOLDEN, Stepper used for GOLDEN returns the
		// Stepper; the same with SKIP returns null.
		if (isActiveForAuthoringType(authoringType) && isExecuted() && stepper.isUsedForAuthoring(authoringType)) {
			return stepper;
		}else{
			return null;
		}
	}
	
	private boolean isExecuted() {
		// Only SKIP counts as not executed; BLOCK and WARN both run.
		if (this.getOnStepperFinish() != ValidationBehavior.SKIP){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * A validation is relative to the Stepper authoring record type. 
	 * For master records, the validation is active only if it is on the Stepper's entity and that entity is not basic.
	 * 
	 * @param authoringType the authoring record type
	 * @return true if the validation is active for the given authoring type
	 */
	private boolean isActiveForAuthoringType(AuthoringRecordType authoringType) {
		switch (authoringType){
		case GOLDEN : {
			return true;
		}
		case MASTER : {
			// The entity comes from the superclass and is compared with equals, so it must be
			// non-null for MASTER.
			if (getEntity().equals(getStepper().getEntity()) && !getEntity().isBasic()){
				return true;
			} else {
				return false;
			}
		}
		default : {
			// Any authoring type other than GOLDEN or MASTER is rejected here.
			throw new IllegalArgumentException();
		}   
		}   
	}

}
