/*
 * Models a workflow transition whose properties and links all live in the shared ObjMgr rather
 * than in fields. Getters and setters read and write named properties, and child enrichments and
 * validations are tied back to the transition through ownership references. Name and label fall
 * back to the target task's values. The public add methods create a child and then fill its
 * properties in a fixed order. The bulk remove methods pass each element through the owner-checked
 * single remove.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class DETransition extends HumanTaskTransition 
                          implements 
                      		
					        		IDomainSubject
                      		
					        
                      {

	

	

  /**
   * The boolean only gives this constructor a signature distinct from the other one. It hands the
   * manager to the superclass and, unlike the workflow constructor, records no owning reference.
   */
  protected DETransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  /**
   * After the superclass sets up the transition, the manager records the workflow as this
   * transition's owner under the AbstractHumanWorkflowOwnsTransitions reference.
   */
  DETransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
     super(pObjectMgr, pHumanWorkflow);
			// reference from subject
		pObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsTransitions", pHumanWorkflow);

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


 
	// Falls back to the target task name when no name is set
	@Override
	public String getName() {
  	// StringUtils.hasText decides whether the stored name counts as set. When it does not, the
  	// target task name is returned instead of the stored value.
  	String retValue = (String)mObjectMgr.getPropVal(this,"Name");
  	if( !StringUtils.hasText(retValue) ){
  		retValue = getToTaskName();
  	}
	  return retValue;
  }


 
		@Override
	public void setName(String pName){
  	mObjectMgr.setPropVal(this,"Name",pName);
  }


 
	// Uses the target task label unless a custom label is enabled
	@Override
	public String getLabel() {
  	String retValue = (String)mObjectMgr.getPropVal(this,"Label");
  	// The stored label is read first but kept only when getUseCustomLabel is true. With the flag
  	// off, setLabel still stores its value, yet getLabel returns the target task label.
  	if( !getUseCustomLabel() ){
  		retValue = getToTaskLabel();
  	}
	  return retValue;
  }


 
		@Override
	public void setLabel(String pLabel){
  	mObjectMgr.setPropVal(this,"Label",pLabel);
  }


 
		@Override
	public String getDescription() {
  	String retValue = (String)mObjectMgr.getPropVal(this,"Description");
	  return retValue;
  }


 
		@Override
		public void setDescription(String pDescription){
  	mObjectMgr.setPropVal(this,"Description",pDescription);
  }


			// Containment reference creation
  DETransitionEnrichment addDETransitionEnrichment() {
    // The child's constructor registers it with the manager and links it to this transition, so
    // nothing more is needed here. The public overload builds on this and also sets the enricher
    // and the execute flag.
    DETransitionEnrichment child = new DETransitionEnrichment(mObjectMgr, this);

    return child;
  }
  
   // Containment reference deletion
  void removeDETransitionEnrichment(DETransitionEnrichment child) {
    // Only a child whose owner reference points at this exact instance is removed. A null child,
    // or a child of another transition, is silently ignored.
    if ((child != null) && (child.getDETransition() == this)) {
			mObjectMgr.removeObject(child);
		}
	}
	
			public Collection<DETransitionEnrichment> getDETransitionEnrichment(){
  	// Children are not held on this object. The manager looks up every object whose
  	// DETransitionOwnsDETransitionEnrichment reference points here.
  	Collection<DETransitionEnrichment> retList= mObjectMgr.getReferencingObjects("DETransitionOwnsDETransitionEnrichment",this);
    return retList;
	}
	
			// Containment reference creation
  DETransitionValidation addDETransitionValidation() {
    // The validation's constructor stores its Behavior default of SKIP and links it to this
    // transition.
    DETransitionValidation child = new DETransitionValidation(mObjectMgr, this);

    return child;
  }
  
   // Containment reference deletion
  void removeDETransitionValidation(DETransitionValidation child) {
    // This uses the same owner check as for enrichments, so a foreign or null validation is left
    // untouched.
    if ((child != null) && (child.getDETransition() == this)) {
			mObjectMgr.removeObject(child);
		}
	}
	
			public Collection<DETransitionValidation> getDETransitionValidation(){
  	Collection<DETransitionValidation> retList= mObjectMgr.getReferencingObjects("DETransitionOwnsDETransitionValidation",this);
    return retList;
	}
	

	@Override
	@ComputedProperty(dependencies = { "name" } )
	public String getDisplayName() {
    String retval = "";
    // getName already falls back to the target task name, so the placeholder appears only when
    // that name is null too.
    retval = getName();
    retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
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
	  return super.getOwner();
  }
  
  @Override
  public DataEntryWorkflow getHumanWorkflow() {
	  // The cast throws ClassCastException if the superclass returns a workflow that is not a
	  // DataEntryWorkflow.
	  return (DataEntryWorkflow)super.getHumanWorkflow();
	}

public DETransitionEnrichment addDETransitionEnrichment(AbstractEnricher pEnricher, boolean pExecute ) {
  		
			// The child starts with Execute false, and both setters then overwrite it. The
			// returned child therefore reflects pExecute, not the default.
			final DETransitionEnrichment enrich = addDETransitionEnrichment();
			enrich.setEnricher(pEnricher);
			enrich.setExecute(pExecute);
  		return enrich;
}


public DETransitionValidation addDETransitionValidation(ValidationType pValidationType , UniqueKey pUniqueKey , DefinitionAttribute pDefinitionAttribute , AbstractRowCheckConstraint pValidator , AbstractAttribute pAttribute , ValidationBehavior pBehavior ) {
  		
			final DETransitionValidation validation = addDETransitionValidation();
			validation.setType(pValidationType);
			// Switching on a null pValidationType throws NullPointerException, so a type is
			// required. PLUGIN and SEMQL keep pValidator, UNIQUE_KEY keeps pUniqueKey, and every
			// other type keeps neither. For example, UNIQUE_KEY passed together with a validator
			// stores only the key.
			switch(pValidationType) {
				case PLUGIN:
				case SEMQL: 
					validation.setValidator(pValidator);
					break;
				case UNIQUE_KEY: 
					validation.setUniqueKey(pUniqueKey);
				default:
					break;
				
			}
			validation.setAttribute(pAttribute);
	  		// pDefinitionAttribute is stored only when the attribute is a ComplexAttribute; for
	  		// any other attribute it is dropped.
	  		if(pAttribute instanceof ComplexAttribute) {
	  			      			validation.setDefinitionAttribute(pDefinitionAttribute);
	        	}
			// This overwrites the SKIP default set when the validation was created, and it stores
			// null if null is passed.
			validation.setBehavior(pBehavior);
  		return validation;
}


public void removeDETransitionEnrichment(Collection<DETransitionEnrichment> pToRemove ) {
  		// Each element goes through the owner-checked single remove, so foreign or null entries
  		// are skipped rather than failing the call. A null collection throws NullPointerException.
  		for(DETransitionEnrichment deTaskEnrichment:pToRemove) {
  			removeDETransitionEnrichment(deTaskEnrichment);
  		}
}


public void removeDETransitionValidation(Collection<DETransitionValidation> pToRemove ) {
  		for(DETransitionValidation deTaskEnrichment:pToRemove) {
  			removeDETransitionValidation(deTaskEnrichment);
  		}
}


  
}
