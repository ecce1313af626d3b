package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * A form step's link to one enricher, plus the three events that trigger it. All state lives in
 * the object manager, keyed by the property and reference names used below, so those strings must
 * match the model.
 */
public class FormStepEnricher implements IDomainSubject {

	/**
	 * Constructor use to recreate objects. This constructor should not be used
	 * to create a new object
	 *
	 * @param  dummyForConstructorUniqueSignature a dummy parameter just to have a unique constructor signature
	 */
	protected FormStepEnricher( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr ) {
	   // Used only to rebuild an existing object: it binds the manager but neither registers the
	   // object nor sets the default flags, so the flag values come from the loaded state.
	   mObjectMgr = pObjectMgr;
	}
	  
	
			
	
	/**
	 * Default Ctor
	 */
	FormStepEnricher( ObjMgr pObjectMgr, FormStep pFormStep) {
		mObjectMgr = pObjectMgr;
	    // Registers first, because the property and reference calls that follow store their values
	    // against this object in the manager.
	    mObjectMgr.registerObject(this);
			    
	    //Initialize property with their default value.
					    mObjectMgr.setPropVal(this, "ExecutedOnButtonClick", Boolean.FALSE);
					    mObjectMgr.setPropVal(this, "ExecutedOnDataChange", Boolean.FALSE);
					    mObjectMgr.setPropVal(this, "ExecutedOnFormOpen", Boolean.FALSE);
					    
	    //Create references between objects	    
					    mObjectMgr.setReference(this, "FormStepOwnsFormStepEnrichers", pFormStep);
	}

	protected ObjMgr mObjectMgr;
	
					//Property InternalID 
					public UUID getInternalID() {
						UUID retValue;
						
						retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");  
						return retValue;
					}
			
					//Property InternalBranchID 
					public Long getInternalBranchID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");  
						return retValue;
					}
			
					//Property InternalEditionID 
					public Long getInternalEditionID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");  
						return retValue;
					}
			
					//Property InternalRevisionID 
					public Long getInternalRevisionID() {
						Long retValue;
						
						retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");  
						return retValue;
					}
			
					//Property InternalCreationDate 
					public Date getInternalCreationDate() {
						Date retValue;
						
						retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");  
						return retValue;
					}
			
					//Property InternalUpdateDate 
					public Date getInternalUpdateDate() {
						Date retValue;
						
						retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");  
						return retValue;
					}
			
					//Property InternalCreationUser 
					public String getInternalCreationUser() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");  
						return retValue;
					}
			
					//Property InternalUpdateUser 
					public String getInternalUpdateUser() {
						String retValue;
						
						retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");  
						return retValue;
					}
			
	
					//Property ExecutedOnButtonClick 
					public boolean isExecutedOnButtonClick() {
						boolean retValue;
						
						// The stored Boolean is unboxed here, so a missing value throws a
						// NullPointerException. The new-object constructor sets all three flags to
						// FALSE for this reason.
						retValue = (Boolean)mObjectMgr.getPropVal(this, "ExecutedOnButtonClick");  
						return retValue;
					}
					public void setExecutedOnButtonClick(boolean pExecutedOnButtonClick) {
						mObjectMgr.setPropVal(this, "ExecutedOnButtonClick", pExecutedOnButtonClick);
					}
							
	
					//Property ExecutedOnDataChange 
					public boolean isExecutedOnDataChange() {
						boolean retValue;
						
						retValue = (Boolean)mObjectMgr.getPropVal(this, "ExecutedOnDataChange");  
						return retValue;
					}
					public void setExecutedOnDataChange(boolean pExecutedOnDataChange) {
						mObjectMgr.setPropVal(this, "ExecutedOnDataChange", pExecutedOnDataChange);
					}
							
	
					//Property ExecutedOnFormOpen 
					public boolean isExecutedOnFormOpen() {
						boolean retValue;
						
						retValue = (Boolean)mObjectMgr.getPropVal(this, "ExecutedOnFormOpen");  
						return retValue;
					}
					public void setExecutedOnFormOpen(boolean pExecutedOnFormOpen) {
						mObjectMgr.setPropVal(this, "ExecutedOnFormOpen", pExecutedOnFormOpen);
					}
					

	
	//Single reference (FormStepOwnsFormStepEnrichers), owner of this
	public FormStep getFormStep() {
		FormStep retValue;
		
		retValue = (FormStep)mObjectMgr.getReferencedObject("FormStepOwnsFormStepEnrichers", this);
		return retValue;
	}
	
	
	//Single reference (FormStepEnricherReferencesEnricher), not owner of this
		public AbstractEnricher getEnricher() {
			AbstractEnricher retValue;
			
			retValue = (AbstractEnricher)mObjectMgr.getReferencedObject("FormStepEnricherReferencesEnricher", this);
			return retValue;
		}
		
			public void setEnricher(AbstractEnricher toObject) {
					mObjectMgr.setReference(this, "FormStepEnricherReferencesEnricher", toObject);
			}	
	
	/**
	 * get the list of candidates object that can be used to edit a single reference
	 * This reference is not owned.
	 * @return a collection containing the AbstractEnricherInstances that can be referenced
	 */
	    public Collection<AbstractEnricher> getEnricherCandidates() {
	        Collection<AbstractEnricher> retList;
	            		
	        // The manager decides which enrichers are offered for the non-owning reference.
	        retList = mObjectMgr.getCandidateObjects("FormStepEnricherReferencesEnricher", this);
	
				        return retList;
	    }
			


	//getDisplayName method implementation
	@Override
	public String getDisplayName() {
		String retval = "";
		
		// Gives, for example, "FormStepEnricher - " followed by the manager's ID value.
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();;
		return retval;
	}
	

	
	public IDValue getIDValue(){
		return mObjectMgr.getIDValue(this);
	}
	
	//toString method implementation
	@Override
	public String toString() {
		return getDisplayName();
	}
	

	//return the realmID for this domain subject
	public RealmID getRealmID(){
	   return mObjectMgr.getRealmID();
	}
                        
	//Implementation of IDomainSubject interface which has a reference named FormStepOwnsFormStepEnrichers
	@Override
	public IDomainSubject getOwner() {
	   return (IDomainSubject)mObjectMgr.getReferencedObject("FormStepOwnsFormStepEnrichers", this);
	}


	public String getLevelEntityName() {
		// Requires an owning form step that has a level entity; otherwise this throws a
		// NullPointerException.
		return getFormStep().getLevelEntity().getName();
	}
	
	public String getEnricherName() {
		// Returns an empty name, not null, when no enricher is linked.
		if (getEnricher() != null)
			return getEnricher().getName();
		return "";
	}
	
	public Integer getEnricherPosition() {
		// An unlinked row gets Integer.MAX_VALUE, so it sorts after every positioned enricher in
		// ascending order.
		if (getEnricher() != null)
			return getEnricher().getPosInEntity();
		return Integer.MAX_VALUE;
	}

	public String getEnricherType() {
		AbstractEnricher enricher = getEnricher();
		// A null enricher fails both instanceof tests and yields an empty string, as does any
		// other enricher subtype.
		if (enricher instanceof PluginEnricher) {
			return "Plugin Enricher Type";
		} 
		if (enricher instanceof SemQLEnricher) {
			return "SemQL Enricher Type";
		}
		return "";
	}

	public boolean isExecuted () {
		// True as soon as any one of the three triggers is enabled.
		return isExecutedOnButtonClick() || isExecutedOnDataChange() || isExecutedOnFormOpen();
	}
}
