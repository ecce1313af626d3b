/*
 * Models one validation attached to a transition, building on the shared validation configuration
 * and keeping its own state in the ObjMgr. The owning constructor defaults Behavior to SKIP and
 * links the object to its transition. DETransition.addDETransitionValidation then overwrites the
 * type, the attributes and the behavior. The owner, display name, ID and realm are all read back
 * from the manager.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class DETransitionValidation extends AbstractValidationConfiguration 
                          implements 
                      		
					        		IDomainSubject
                      		
					        
                      {

	

	

  /**
   * The boolean only selects this signature; no Behavior default or owner reference is set on this
   * path.
   */
  protected DETransitionValidation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  DETransitionValidation(ObjMgr pObjectMgr, DETransition pDETransition) {
     // Only the manager is passed up; the transition link is stored afterwards as a reference held
     // by the manager.
     super(pObjectMgr);
    // Default Values = set property values
			pObjectMgr.setPropVal(this, "Behavior", ValidationBehavior.SKIP);
			// reference from subject
		pObjectMgr.setReference(this, "DETransitionOwnsDETransitionValidation", pDETransition);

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
	public Long getInternalFromEdition() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalFromEdition");
	  return retValue;
  }


 
		@Override
	public Long getInternalToEdition() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalToEdition");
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


 
		/**
		 * Holds SKIP for objects made through the owning constructor until setBehavior runs. The
		 * transition's add method always replaces it with the behavior it was given.
		 */
		public ValidationBehavior getBehavior() {
  	ValidationBehavior retValue = (ValidationBehavior)mObjectMgr.getPropVal(this,"Behavior");
	  return retValue;
  }


 
		public void setBehavior(ValidationBehavior pBehavior){
  	mObjectMgr.setPropVal(this,"Behavior",pBehavior);
  }


 
		public DETransition getDETransition() {
  	// Resolves the owner through the DETransitionOwnsDETransitionValidation reference, the same
  	// one DETransition queries in reverse to list its validations.
  	DETransition retValue = (DETransition)mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionValidation",this);
	  return retValue;
  }


	@Override
	public String getDisplayName() {
    String retval = "";
    // Yields, for example, "DETransitionValidation - " followed by the ID value's string form.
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
	  return (IDomainSubject)mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionValidation",this);
  }
  
}
