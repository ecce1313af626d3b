package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * An entry on a form tab, owned through FormTabOwnsFormTabChildren. It can point at a form
 * collection, a form container or a form field through three independent non-owning references.
 * Setting one of them does not clear the others.
 */
public class FormTabChild implements IDomainSubject {
	/**
	 * Constructor use to recreate objects. This constructor should not be used
	 * to create a new object
	 *
	 * @param  dummyForConstructorUniqueSignature a dummy parameter just to have a unique constructor signature
	 */
	protected FormTabChild( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr ) {
	   // Rebuilds an existing object. It only binds the manager and does not register the object
	   // or set any reference.
	   mObjectMgr = pObjectMgr;
	}
	  
	
			
	
	/**
	 * Default Ctor
	 */
	FormTabChild( ObjMgr pObjectMgr, FormTab pFormTab) {
		mObjectMgr = pObjectMgr;
	    // Registers before setting the owner reference, which the manager stores against this
	    // object.
	    mObjectMgr.registerObject(this);
			    
	    //Create references between objects	    
					    mObjectMgr.setReference(this, "FormTabOwnsFormTabChildren", pFormTab);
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
			
	
					//Property PosInParent 
					public Integer getPosInParent() {
						Integer retValue;
						
						// Unlike FormTab, an unset position is returned as null, so callers must
						// handle null before comparing.
						retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent");  
						return retValue;
					}
					public void setPosInParent(Integer pPosInParent) {
						mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
					}
							
	
	//Single reference (FormTabOwnsFormTabChildren), owner of this
	public FormTab getFormTab() {
		FormTab retValue;
		
		retValue = (FormTab)mObjectMgr.getReferencedObject("FormTabOwnsFormTabChildren", this);
		return retValue;
	}
	
	
	//Single reference (FormTabChildReferencesFormCollection), not owner of this
		public FormCollection getFormCollection() {
			FormCollection retValue;
			
			retValue = (FormCollection)mObjectMgr.getReferencedObject("FormTabChildReferencesFormCollection", this);
			return retValue;
		}
		
			public void setFormCollection(FormCollection toObject) {
					mObjectMgr.setReference(this, "FormTabChildReferencesFormCollection", toObject);
			}	
	
	/**
	 * get the list of candidates object that can be used to edit a single reference
	 * This reference is not owned.
	 * @return a collection containing the FormCollectionInstances that can be referenced
	 */
	    public Collection<?> getFormCollectionCandidates() {
	        Collection<?> retList;
	            		
	        // The manager chooses the candidates. The wildcard type means callers must cast each
	        // element to FormCollection.
	        retList = mObjectMgr.getCandidateObjects("FormTabChildReferencesFormCollection", this);
	
				        return retList;
	    }
			
	
	//Single reference (FormTabChildReferencesFormContainer), not owner of this
		public FormContainer getFormContainer() {
			FormContainer retValue;
			
			retValue = (FormContainer)mObjectMgr.getReferencedObject("FormTabChildReferencesFormContainer", this);
			return retValue;
		}
		
			public void setFormContainer(FormContainer toObject) {
					mObjectMgr.setReference(this, "FormTabChildReferencesFormContainer", toObject);
			}	
	
	/**
	 * get the list of candidates object that can be used to edit a single reference
	 * This reference is not owned.
	 * @return a collection containing the FormContainerInstances that can be referenced
	 */
	    public Collection<?> getFormContainerCandidates() {
	        Collection<?> retList;
	            		
	        // The candidates are untyped here; callers cast them to FormContainer.
	        retList = mObjectMgr.getCandidateObjects("FormTabChildReferencesFormContainer", this);
	
				        return retList;
	    }
			
	
	//Single reference (FormTabChildReferencesFormField), not owner of this
		public FormField getFormField() {
			FormField retValue;
			
			retValue = (FormField)mObjectMgr.getReferencedObject("FormTabChildReferencesFormField", this);
			return retValue;
		}
		
			public void setFormField(FormField toObject) {
					mObjectMgr.setReference(this, "FormTabChildReferencesFormField", toObject);
			}	
	
	/**
	 * get the list of candidates object that can be used to edit a single reference
	 * This reference is not owned.
	 * @return a collection containing the FormFieldInstances that can be referenced
	 */
	    public Collection<?> getFormFieldCandidates() {
	        Collection<?> retList;
	            		
	        // The candidates are untyped here; callers cast them to FormField.
	        retList = mObjectMgr.getCandidateObjects("FormTabChildReferencesFormField", this);
	
				        return retList;
	    }
			


	//getDisplayName method implementation
	@Override
	public String getDisplayName() {
		String retval = "";
		
		// Gives, for example, "FormTabChild - " followed by the manager's ID value.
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
                        
	//Implementation of IDomainSubject interface which has a reference named FormTabOwnsFormTabChildren
	@Override
	public IDomainSubject getOwner() {
	   // Resolves the same owning reference as getFormTab, typed as a domain subject.
	   return (IDomainSubject)mObjectMgr.getReferencedObject("FormTabOwnsFormTabChildren", this);
	}


}
