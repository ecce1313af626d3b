/*
 * Models one validation attached to a task, using the shared validation configuration plus a
 * trigger value from DEWorkflowTaskTrigger, all stored in the ObjMgr. The owning constructor
 * defaults Trigger to NONE and links the object to its task. Unlike the transition validation, it
 * exposes a single edition ID among its audit getters. It also reports that it uses no stepper.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class DETaskValidation extends AbstractValidationConfiguration 
                          implements 
                      		
					        		IDomainSubject
                      		
					        
                      {

	

	

  /**
   * The boolean only selects this signature; no Trigger default or owner reference is set on this
   * path.
   */
  protected DETaskValidation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  DETaskValidation(ObjMgr pObjectMgr, DETask pDETask) {
     // After the superclass constructor runs, Trigger defaults to NONE and the task is recorded as
     // owner under DETaskOwnsDETaskValidation.
     super(pObjectMgr);
    // Default Values = set property values
			pObjectMgr.setPropVal(this, "Trigger", DEWorkflowTaskTrigger.NONE);
			// reference from subject
		pObjectMgr.setReference(this, "DETaskOwnsDETaskValidation", pDETask);

  }

  
	@Override
	public UUID getInternalID() {
  	UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
	  return retValue;
  }


 
		@Override
	public Long getInternalBranchID() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
	  return retValue;
  }


 
		@Override
	public Long getInternalEditionID() {
  	// Task validations carry one edition ID, where transition validations expose separate from and
  	// to editions.
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalEditionID");
	  return retValue;
  }


 
		@Override
	public Long getInternalRevisionID() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
	  return retValue;
  }


 
		@Override
	public Date getInternalCreationDate() {
  	Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
	  return retValue;
  }


 
		@Override
	public Date getInternalUpdateDate() {
  	Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
	  return retValue;
  }


 
		@Override
	public String getInternalCreationUser() {
  	String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
	  return retValue;
  }


 
		@Override
	public String getInternalUpdateUser() {
  	String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
	  return retValue;
  }


 
		public DEWorkflowTaskTrigger getTrigger() {
  	// Holds NONE for objects made through the owning constructor until setTrigger changes it.
  	DEWorkflowTaskTrigger retValue = (DEWorkflowTaskTrigger)mObjectMgr.getPropVal(this,"Trigger");
	  return retValue;
  }


 
		public void setTrigger(DEWorkflowTaskTrigger pTrigger){
  	mObjectMgr.setPropVal(this,"Trigger",pTrigger);
  }


 
		public DETask getDETask() {
  	// Follows the same ownership reference that getOwner reads, but returns it typed as DETask.
  	DETask retValue = (DETask)mObjectMgr.getReferencedObject("DETaskOwnsDETaskValidation",this);
	  return retValue;
  }


	@Override
	public String getDisplayName() {
    String retval = "";
    retval = this.getClass().getSimpleName()+ " - " + getIDValue();
    return retval;
	}
	
	@Override
	public IDValue getIDValue() {
	  return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
	  return getDisplayName();
	}

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner() {    
	  return (IDomainSubject)mObjectMgr.getReferencedObject("DETaskOwnsDETaskValidation",this);
  }
  

  /**
   * The authoringType argument is not consulted and the result is null in every case, so callers
   * must handle a null stepper.
   */
  @Override
  public Stepper getStepperUsed(AuthoringRecordType authoringType) {
    // Like the data entry transition validations, a task validation uses no stepper.
    return null;
  }
}
