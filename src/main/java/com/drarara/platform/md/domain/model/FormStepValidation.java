/*
 * Configures a validation attached to one FormStep, keeping every property and reference in the
 * shared ObjMgr under string keys rather than in fields. The package-private constructor builds a
 * new instance: it seeds both execution flags to false and links the owning step. The protected
 * constructor rebuilds an existing object and sets nothing. The two flags feed isExecuted, which
 * getStepperUsed combines with the step's authoring settings to decide whether the step's Stepper
 * applies, and turning on form-open execution also turns on data-change execution.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class FormStepValidation extends AbstractValidationConfiguration
		implements IDomainSubject {
	/**
	 * Constructor use to recreate objects. This constructor should not be used
	 * to create a new object
	 *
	 * @param  dummyForConstructorUniqueSignature a dummy parameter just to have a unique constructor signature
	 */
	protected FormStepValidation(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
			
	
	/**
	 * Default Ctor
	 */
	FormStepValidation( ObjMgr pObjectMgr, FormStep pFormStep) {
		// The superclass constructor assigns the inherited mObjectMgr, so it must run before the
		// property defaults below are written through it.
		super(pObjectMgr);
			    
	    //Initialize property with their default value.
					    mObjectMgr.setPropVal(this, "ExecutedOnDataChange", Boolean.FALSE);
					    mObjectMgr.setPropVal(this, "ExecutedOnFormOpen", Boolean.FALSE);
					    
	    //Create references between objects	    
					    mObjectMgr.setReference(this, "FormStepOwnsFormStepValidations", pFormStep);
	}

	/**
	 * Neither constructor writes InternalID or the other Internal* values below; each getter
	 * returns whatever the ObjMgr holds for this object, cast to the declared type.
	 */
	@Override
	public UUID getInternalID() {
		UUID retValue;
		
		retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");  
		return retValue;
	}
			
					//Property InternalBranchID 
					@Override
					public Long getInternalBranchID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");  
						return retValue;
					}
			
					//Property InternalEditionID 
					@Override
					public Long getInternalEditionID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");  
						return retValue;
					}
			
					//Property InternalRevisionID 
					@Override
					public Long getInternalRevisionID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");  
						return retValue;
					}
			
					//Property InternalCreationDate 
					@Override
					public Date getInternalCreationDate() {
						Date retValue;
						
						retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");  
						return retValue;
					}
			
					//Property InternalUpdateDate 
					@Override
					public Date getInternalUpdateDate() {
						Date retValue;
						
						retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");  
						return retValue;
					}
			
					//Property InternalCreationUser 
					@Override
					public String getInternalCreationUser() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");  
						return retValue;
					}
			
					//Property InternalUpdateUser 
					@Override
					public String getInternalUpdateUser() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");  
						return retValue;
					}
			
	
	public boolean isExecutedOnDataChange() {
		boolean retValue;
		
		// The stored value is unboxed, so the property must hold a non-null Boolean; the default
		// constructor guarantees that with FALSE, while a recreated object depends on the values
		// loaded into the ObjMgr.
		retValue = (Boolean)mObjectMgr.getPropVal(this, "ExecutedOnDataChange");  
		return retValue;
	}
	
	public void setExecutedOnDataChange(boolean pExecutedOnDataChange) {
		mObjectMgr.setPropVal(this, "ExecutedOnDataChange", pExecutedOnDataChange);
	}
							
	public boolean isExecutedOnFormOpen() {
		boolean retValue;
		
		retValue = (Boolean)mObjectMgr.getPropVal(this, "ExecutedOnFormOpen");  
		return retValue;
	}
	
	public void setExecutedOnFormOpen(boolean pExecutedOnFormOpen) {
		mObjectMgr.setPropVal(this, "ExecutedOnFormOpen", pExecutedOnFormOpen);
		// Enabling form-open execution forces data-change execution on as well, but passing false
		// clears only the form-open flag; for example, calling this with true and then false
		// leaves data-change true, so isExecuted stays true.
		if (pExecutedOnFormOpen) {
			setExecutedOnDataChange(true);
		}
	}
					

	//returns the containing Form Step
	public FormStep getFormStep() {
		FormStep retValue;
		
		retValue = (FormStep)mObjectMgr.getReferencedObject("FormStepOwnsFormStepValidations", this);
		return retValue;
	}
	

	//getDisplayName method implementation
	@Override
	public String getDisplayName() {
		String retval = "";
		
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();;
		// The name is the class's simple name joined by " - " to the owning step's path name, so
		// the FormStep reference must already be set.
		retval = this.getClass().getSimpleName() + " - " + this.getFormStep().getNameWithPath();;
		return retval;
	}
	

	
	@Override
	public IDValue getIDValue(){
		return mObjectMgr.getIDValue(this);
	}
	
	//toString method implementation
	@Override
	public String toString() {
		return getDisplayName();
	}
	

	//return the realmID for this domain subject
	@Override
	public RealmID getRealmID(){
	   return mObjectMgr.getRealmID();
	}
                        
	//Implementation of IDomainSubject interface which has a reference named FormStepOwnsFormStepValidations
	@Override
	public IDomainSubject getOwner() {
	   return (IDomainSubject)mObjectMgr.getReferencedObject("FormStepOwnsFormStepValidations", this);
	}


	/**
	 * True when at least one flag is set; with both false getStepperUsed always returns null.
	 */
	public boolean isExecuted () {
		return isExecutedOnDataChange() || isExecutedOnFormOpen();
	}


	@Override
	public Stepper getStepperUsed(AuthoringRecordType authoringType) {		
		FormStep formStep = getFormStep();
		Stepper stepper = formStep.getStepper();
		// All three tests must pass: the step is active for this authoring type, this validation
		// runs on data change or form open, and the step's stepper is used for that type. For
		// example, an active step with only form-open set and a stepper used for the type returns
		// that stepper; any failed test yields null.
		if (formStep.isActiveForAuthoringType(authoringType) && this.isExecuted() && stepper.isUsedForAuthoring(authoringType)) {
			return stepper; 
		}
		return null;
	}
}
