package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * AbstractPublisherRanking PMD implementation.
 */
public abstract class AbstractPublisherRanking implements IDomainSubject {

   protected ObjMgr mObjectMgr;

   /**
    * Constructor for JAVA deserialization reflection to work with inheritance Do not use this constructor for your
    * needs.
    */
   protected AbstractPublisherRanking(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      // This constructor only stores the manager and does not register the object.
      mObjectMgr = pObjectMgr;
   }

   /**
    * Constructor for real java object creation
    */
   public AbstractPublisherRanking(ObjMgr pObjectMgr) {
      mObjectMgr = pObjectMgr;
      // The object is registered with no owner reference and no default values.
      mObjectMgr.registerObject(this);
   }


   /**
    * 
    * @return internalID
    * 	Property InternalID
    */
   public UUID getInternalID() {
      UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
   }

   /**
    * 
    * @return internalBranchID
    * 	Property InternalBranchID
    */
   public Long getInternalBranchID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
   }

   /**
    * 
    * @return internalEditionID
    * 	Property InternalEditionID
    */
   public Long getInternalEditionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
   }

   /**
    * 
    * @return internalRevisionID
    * 	Property InternalRevisionID
    */
   public Long getInternalRevisionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
   }

   /**
    * 
    * @return internalCreationDate
    * 	Property InternalCreationDate
    */
   public Date getInternalCreationDate() {
      java.util.Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
   }

   /**
    * 
    * @return internalUpdateDate
    * 	Property InternalUpdateDate
    */
   public Date getInternalUpdateDate() {
      java.util.Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
   }

   /**
    * 
    * @return internalCreationUser
    * 	Property InternalCreationUser
    */
   public String getInternalCreationUser() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
   }

   /**
    * 
    * @return internalUpdateUser
    * 	Property InternalUpdateUser
    */
   public String getInternalUpdateUser() {
      java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
   }


   /**
    * 
    * @return rank
    * 	Property Rank
    */
   public Integer getRank() {
      // The constructor sets no default for Rank, and the boxed type lets this return null where
      // no rank was set.
      Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Rank");
      return retValue;
   }

   /**
    * @param pRank 
    * 	Property Rank
    */
   public void setRank(Integer pRank) {
      mObjectMgr.setPropVal(this, "Rank", pRank);
   }


   /**
    * 
    * @return publisher
    * 	Reference Publisher
    */
   public Publisher getPublisher() {
      Publisher retValue = (Publisher) mObjectMgr.getReferencedObject("AbstractPublisherRankingReferencesPublisher", this);
      return retValue;
   }

   /**
    * @param toObject 
    * 	Reference Publisher
    */
   public void setPublisher(Publisher toObject) {
      // Passing null goes straight to setReference. What that does to an existing link is up to
      // ObjMgr.
      mObjectMgr.setReference(this, "AbstractPublisherRankingReferencesPublisher", toObject);
   }

   /**
    * 
    * @return publisherCandidates
    * 	Reference Publisher
    */
   public Collection<Publisher> getPublisherCandidates() {
      // Candidates come from the same reference that getPublisher and setPublisher use, so they
      // are the publishers this reference may point to.
      Collection<Publisher> retList = mObjectMgr.getCandidateObjects("AbstractPublisherRankingReferencesPublisher", this);
      return retList;
   }


	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()
	 */
	@Override
	public String getDisplayName()
	{
		String retval = "";
		// The display name comes from the class name and IDValue, not from the rank or publisher,
		// e.g. "<SimpleName> - <IDValue>".
		retval= getClass().getSimpleName() + " - " + getIDValue();
		return retval;
	}

	/**
	 * Returns the IDValue for this DomainSubject object.
	 * @return the IDValue for this DomainSubject object.
	 */
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	/**
	 * Returns the value of the {@link #getDisplayName()} method.
	 * @return the name of this object.
	 */
	@Override
	public String toString()
	{
		return getDisplayName();
	}

	/**
	 * Returns the realm ID of this object.
	 * @return the realm ID of this object.
	 */
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
	 */
	@Override
	public IDomainSubject getOwner() {
		 
	    // This always returns null. A ranking has no owning subject here.
	    return null;
	}
}
