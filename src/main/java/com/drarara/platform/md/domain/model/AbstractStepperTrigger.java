package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * Trigger attached to a stepper. Its state lives in the ObjMgr under string property names, so
 * accessors must use the names the constructor writes.
 */
public abstract class AbstractStepperTrigger implements IDomainSubject{
	protected ObjMgr mObjectMgr;

	/**
	 * This ctor is here just to fullfill the task of sub-class ctor in the very common
	 * case when such a sub-class does not have P/R/L/A by itself. 
	 */
	protected AbstractStepperTrigger( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {        
		// Only stores the manager: no registration, no default Event or PosInParent, no owner; the
		// subclass must set these.
		mObjectMgr=pObjectMgr;
	}
	
	/**
	* ctor.
	* 
        Create a new instance of AbstractStepperTrigger.
        An initiate P: Event = ON_STEPPER_START
        *@param pStepper the owner of this AbstractStepperTrigger ( RL: StepperOwnsTriggers )
        *@param pObjectMgr the object manager that registers this AbstractStepperTrigger
	 */
	AbstractStepperTrigger( ObjMgr pObjectMgr, Stepper pStepper) {        
		mObjectMgr=pObjectMgr;
		// Registration comes first so the property and reference writes below apply to an object
		// the manager already holds.
		mObjectMgr.registerObject(this);
        // Initiate 'Event' with default value : ON_STEPPER_START
        mObjectMgr.setPropVal(this, "Event",StepperTriggerType.ON_STEPPER_START);
        // Initiate PosInParent with default value
        mObjectMgr.setPropVal(this, "PosInParent",0);
        // Assign to owner Stepper
        mObjectMgr.setReference(this, "StepperOwnsTriggers", pStepper);
        }

	/** 'Internal ID' property getter */
	public UUID getInternalID() {
		UUID retValue;
		retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue; 
	}

	/** 'Internal Branch ID' property getter */
	public Long getInternalBranchID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue; 
	}

	/** 'Internal Edition ID' property getter */
	public Long getInternalEditionID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue; 
	}

	/** 'Internal Revision ID' property getter */
	public Long getInternalRevisionID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue; 
	}

	/** 'Internal Creation Date' property getter */
	public Date getInternalCreationDate() {
		Date retValue;
		retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue; 
	}

	/** 'Internal Update Date' property getter */
	public Date getInternalUpdateDate() {
		Date retValue;
		retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue; 
	}

	/** 'Internal Creation User' property getter */
	public String getInternalCreationUser() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue; 
	}

	/** 'Internal Update User' property getter */
	public String getInternalUpdateUser() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue; 
	}

	/** 'Name' property getter */
	public String getName() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue; 
	}

	/** 'Name' property setter */
	public void setName( String pName ) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/** 'Description' property getter */
	public String getDescription() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue; 
	}

	/** 'Description' property setter */
	public void setDescription( String pDescription ) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/** 'Event' property getter */
	public StepperTriggerType getEvent() {
		StepperTriggerType retValue;
		retValue = (StepperTriggerType) mObjectMgr.getPropVal(this, "Event");
		return retValue; 
	}

	/** 'Event' property setter */
	public void setEvent( StepperTriggerType pEvent ) {
		mObjectMgr.setPropVal(this, "Event", pEvent);
	}

	/** 'Position in its parent' property getter */
	public int getPosInParent() {
		int retValue;
		// Unboxing to int: if no PosInParent value is stored, this throws NullPointerException.
		retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
		return retValue; 
	}

	/** 'Position in its parent' property setter */
	public void setPosInParent( int pPosInParent ) {
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}


	/** 'Stepper' relationship getter */
	public Stepper getStepper() {
		Stepper retValue;
		retValue = (Stepper) mObjectMgr.getReferencedObject("StepperOwnsTriggers", this);
		return retValue; 
	}



    /* The tool 'getter' which computes the 'display name' */
    @Override
    @ComputedProperty(dependencies = { "name" }) 
    public String getDisplayName() {
        String retval = "";
        retval = this.getName();
        // A null name is shown as "<UNKNOWN_NAME>", so this never returns null.
        retval = (retval==null)?"<UNKNOWN_NAME>":retval;
        return retval;
    }

	/**
	 * Gets the Internal ID for an ObjMgr.
	 */
	public IDValue getIDValue() {
    	return mObjectMgr.getIDValue(this);
	}

	/**
	 * Default toString implementation for domain subjects in MDA UI.
	 */
	@Override
	public String toString(){
	    return getDisplayName();
	}

	/**
	 * Gets the RealmID of this object.
	 */
	public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
	}

	/**
	 * Gets the potential owner of this object.
	 */
	@Override
	public IDomainSubject getOwner(){
    	// Same relationship as getStepper, so the owner is always the stepper.
    	return (IDomainSubject) 
               mObjectMgr.getReferencedObject("StepperOwnsTriggers", this);
    }

    /**
     * Default for subclasses that have no arguments: an empty string, never null.
     */
    public String getSerializedArguments(){
        return "";
    }
}
