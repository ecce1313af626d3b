package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * A Key Attribute represents the link between a Key and an Abstract Attribute.
 * 
 *
 * @generated
 */

@SuppressWarnings("unused")
public class KeyAttribute implements IDomainSubject  {
   
   /**
    * Reference to the object manager
    */
   protected ObjMgr mObjectMgr;

   /*
    * constructor to create a proxy object
    */
   protected KeyAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      mObjectMgr = pObjectMgr;
   }
   

   /*
    * constructor
    */
   KeyAttribute(ObjMgr pObjectMgr, UniqueKey pKey) {
   		mObjectMgr = pObjectMgr; 		
   		mObjectMgr.registerObject(this);

		// set mandatory references
   		mObjectMgr.setReference(this, "UniqueKeyOwnsKeyAttributes", pKey);
   }
   
   /**
    * Returns the internal_id property of this object
    */
   
   public UUID getInternalID() {
   	UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
   	return retValue;
   }

	/**
	 * Returns the internal Branch ID of the Key Attribute.
	 */

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Returns the internal Edition ID of the Key Attribute.
	 */
	
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	/**
	 * Returns the internal Revision ID of the Key Attribute.
	 */
	
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Returns the internal creation date of the Key Attribute.
	 */

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Returns the internal update date of the Key Attribute.
	 */

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Returns the internal creation user of the Key Attribute.
	 */

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Returns the internal update user of the Key Attribute.
	 */

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Defines the position (rank) of the attribute in the composite key.
	 */

	public Integer getPosInKey() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInKey");
		return retValue;
	}
	
	/**
	 * Sets the value for PosInKey
	 */

	public void setPosInKey(Integer pPosInKey) {
		mObjectMgr.setPropVal(this, "PosInKey", pPosInKey);
	}
	


	/**
	 * Returns the key owning this Key Attribute.
	 */

	public UniqueKey getKey() {
		UniqueKey retValue = (UniqueKey) mObjectMgr.getReferencedObject("UniqueKeyOwnsKeyAttributes", this);
		return retValue;
	}
	

	/**
	 * Attribute taken into account for the key.
	 */

	public AbstractAttribute getAbstractAttribute() {
		AbstractAttribute retValue = (AbstractAttribute) mObjectMgr.getReferencedObject("KeyAttributeReferencesAbstractAttribute", this);
		return retValue;
	}
	
	/**
	 * See getter for {@link #getAbstractAttribute() AbstractAttribute} property
	 */

	public void setAbstractAttribute(AbstractAttribute toObject) {
		mObjectMgr.setReference(this, "KeyAttributeReferencesAbstractAttribute", toObject);
	}
	
	/**
	 * Returns the list of elements from which the AbstractAttribute reference can be set
	 */

	public Collection<AbstractAttribute> getAbstractAttributeCandidates() {
		Collection<AbstractAttribute> retList = mObjectMgr.getCandidateObjects("KeyAttributeReferencesAbstractAttribute", this);
		return retList;
	}
	

   /**
    * Returns the displayed name of this element.
    */
	
   @Override
   public String getDisplayName() {

		String retval = "";
	   retval = this.getClass().getSimpleName() + " - " + getIDValue();

        if (getAbstractAttribute() != null)
            retval = getAbstractAttribute().getName();
		
		return retval;
   }
   
   /**
    * Returns the IDValue of this object.
    */
   
   public IDValue getIDValue() {
      return mObjectMgr.getIDValue(this);
   }
   
   /**
    * Returns a String representation of this object.
    */
   
   @Override
   public String toString() {
   	return getDisplayName();
   }
   
   /**
    * Returns the realm ID of this object.
    */
   
   public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
   }
   
   @Override
   public IDomainSubject getOwner() {
      return (IDomainSubject) mObjectMgr.getReferencedObject("UniqueKeyOwnsKeyAttributes", this);
   }


}
