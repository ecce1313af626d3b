/*
 * Models one enricher step attached to a transition, with all state kept in the ObjMgr under named
 * properties and references. The owning constructor registers the object, defaults Execute to
 * false and links it to its transition; DETransition then sets the enricher and the flag. Owner
 * lookups and display text are read back from the same manager.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

@SuppressWarnings("unchecked")
public class DETransitionEnrichment  
                          implements 
                      		
					        		IDomainSubject
                      		
					        
                      {

	/**
	 * This is the only state the object holds. Every property and reference is read from and
	 * written to this manager, with this object as the key.
	 */
	protected ObjMgr mObjectMgr;

	

  /**
   * The boolean only distinguishes the signature. This path neither registers the object nor
   * stores the Execute default or the owner reference.
   */
  protected DETransitionEnrichment(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super();
    mObjectMgr = pObjectMgr;
  }

  DETransitionEnrichment(ObjMgr pObjectMgr, DETransition pDETransition) {
     super();
    mObjectMgr = pObjectMgr;
    // The object is registered before its Execute default and owner reference are stored.
    // DETransition uses this constructor when it adds an enrichment.
    pObjectMgr.registerObject(this);
    // Default Values = set property values
			pObjectMgr.setPropVal(this, "Execute", false);
			// reference from subject
		pObjectMgr.setReference(this, "DETransitionOwnsDETransitionEnrichment", pDETransition);

  }

  
	public UUID getInternalID() {
  	UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
	  return retValue;
  }


 
		public Long getInternalBranchID() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
	  return retValue;
  }


 
		public Long getInternalFromEdition() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalFromEdition");
	  return retValue;
  }


 
		public Long getInternalToEdition() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalToEdition");
	  return retValue;
  }


 
		public Long getInternalRevisionID() {
  	Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
	  return retValue;
  }


 
		public Date getInternalCreationDate() {
  	Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
	  return retValue;
  }


 
		public Date getInternalUpdateDate() {
  	Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
	  return retValue;
  }


 
		public String getInternalCreationUser() {
  	String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
	  return retValue;
  }


 
		public String getInternalUpdateUser() {
  	String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
	  return retValue;
  }


 
		public boolean isExecute() {
  	// The stored Boolean is unboxed, which throws NullPointerException if the Execute property
  	// holds null.
  	boolean retValue = (Boolean)mObjectMgr.getPropVal(this,"Execute");
	  return retValue;
  }


 
		public void setExecute(boolean pExecute){
  	mObjectMgr.setPropVal(this,"Execute",pExecute);
  }


 
		public DETransition getDETransition() {
  	DETransition retValue = (DETransition)mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionEnrichment",this);
	  return retValue;
  }


 
		public AbstractEnricher getEnricher() {
  	AbstractEnricher retValue = (AbstractEnricher)mObjectMgr.getReferencedObject("DETransitionEnrichmentReferencesEnricher",this);
	  return retValue;
  }


		/**
		 * This setter is package-private, so code outside this package sets the enricher through
		 * DETransition's public addDETransitionEnrichment overload.
		 */
		void setEnricher(AbstractEnricher toObject) {
    mObjectMgr.setReference(this,"DETransitionEnrichmentReferencesEnricher", toObject);
	}
	
		/**
		 * Asks the manager which objects may fill the enricher reference for this enrichment.
		 */
		Collection<?> getEnricherCandidates(){
  	Collection<?> retList= mObjectMgr.getCandidateObjects("DETransitionEnrichmentReferencesEnricher",this);
    return retList;
	}


	@Override
	public String getDisplayName() {
    String retval = "";
    // Combines the simple class name with the ID value, for example "DETransitionEnrichment - "
    // followed by the ID's string form.
    retval = this.getClass().getSimpleName()+ " - " + getIDValue();
    return retval;
	}
	
	public IDValue getIDValue() {
	  return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
	  return getDisplayName();
	}

  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner() {    
	  // Reads the same ownership reference as getDETransition, typed as IDomainSubject.
	  return (IDomainSubject)mObjectMgr.getReferencedObject("DETransitionOwnsDETransitionEnrichment",this);
  }
  
}
