package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * 
 * Abstract implementation of domain class bean for PublisherRanking.
 *
 */
public abstract class AbstractPublisherRanking implements IDomainSubject {

	/**
	 * Every property read and write goes through this manager. The bean keeps no other fields, so
	 * all state lives in the manager.
	 */
	protected ObjMgr mObjectMgr;
	
	/**
	 * Constructor with a dummy boolean parameter giving it a unique signature.
	 * The object is not registered in the object manager.
	 *
	 * @param dummyForConstructorUniqueSignature Ignored.
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */
	protected AbstractPublisherRanking(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// The object stays unregistered here and no property is set; the manager is only stored.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Instanciates a domain class object and registers it in the object manager.
	 *
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */	 
	public AbstractPublisherRanking(ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
		// Registration comes first, so the manager knows this object before any getter or setter
		// addresses it.
		mObjectMgr.registerObject(this);
	}

	/**
	 * Type: UUID.
	 * <br>Specifies An internal unique identifier for the object.
	 */
	public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The internal branch identifier of the object.
	 */
	public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The first revision of this object.
	 */
	public Long getInternalFromEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The revision identifier at which the object 
	 * is considered dead.
	 */
	public Long getInternalToEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The revision identifier of the object.
	 */
	public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Type: Date.
	 * <br>Specifies This date field holds the creation date 
	 * of the object.
	 */
	public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Type: Date.
	 * <br>Specifies This date field holds the date of the last
	 * update to this object.
	 */
	public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the user 
	 * who created this object.
	 */
	public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the last
	 * user who updated this object.
	 */
	public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies Rank of the Publisher
	 * in the ranking
	 * @return The Integer value of the Rank property.
	 */
    public Integer getRank() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "Rank");
        return retValue;
    }

	/**
	 * Type: Integer.
	 * <br>
	 * <br>Specifies Rank of the Publisher
	 * in the ranking
	 * @param pRank The new Integer property value.
	 */
    public void setRank(Integer pRank) {
        mObjectMgr.setPropVal(this, "Rank", pRank);
    }

	/**
	 * Type: Publisher.<br>
	 * <br>Specifies The publisher this
	 * ranking config will apply to.
	 * @return The Publisher value of the RefPublisher reference property.
	 */
    public Publisher getPublisher() {
        // The reference is keyed by the association name, not by the RefPublisher name in the doc
        // comment. setPublisher and getPublisherCandidates use the same key and must stay in step
        // with it.
        Publisher retValue = (Publisher) mObjectMgr.getReferencedObject("AbstractPublisherRankingReferencesPublisher", this);
        return retValue;
    }

	/**
	 * Type: Publisher.<br>
	 * <br>Specifies The publisher this
	 * ranking config will apply to.
	 * @param toObject The new Publisher reference
	 */
    public void setPublisher(Publisher toObject) {
        mObjectMgr.setReference(this, "AbstractPublisherRankingReferencesPublisher", toObject);
    }

    /**
	 * Type: Collection<Publisher>.<br>
	 * <br>Specifies The publisher this
	 * ranking config will apply to.
	 * @return The Collection&lt;Publisher&gt; of the RefPublisher reference property candidates.
	 */
    public Collection<?> getPublisherCandidates() {
        // These are the objects the manager offers as valid targets for the publisher reference.
        // The element type is a wildcard, so callers cast to Publisher themselves.
        Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractPublisherRankingReferencesPublisher", this);
         return retList;
    }

		@Override
		public String getDisplayName() {
		//Class Display Name is Class Name - ID Value
			String retval = "";
			// Uses the runtime subclass's simple name, then " - ", then the ID value, giving
			// "<SimpleName> - <ID>".
			retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
			return retval;
		}
		
	/**
	 * Gets and returns this DomainObject Object Manager ID value. 
	 *
	 * @return the ID value of the domain subject object.
	 */
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}
	
	/**
	 * @return the display name of this object
	 */
    	 @Override
	public String toString() {
		// toString goes through getDisplayName, so overriding the display name also changes what
		// logs and debuggers show.
		return getDisplayName();
	}

	/**
	 * The realm comes from the manager, so every object sharing a manager reports the same realm.
	 */
	public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// No owning subject. The publisher reference is not ownership, so a ranking is a root
		// object.
		return null;
	}	
		
}
