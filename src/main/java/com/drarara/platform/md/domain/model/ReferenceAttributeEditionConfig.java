/*
 * Holds editing settings for a reference attribute owned by a BOViewEntity, stored in the shared
 * ObjMgr like the other domain objects. The instance keeps only the manager, and each getter or
 * setter reads or writes one string-keyed property or relation. The full constructor registers the
 * object, sets the ForeignIDEditable flag to false and attaches it to its owning BOViewEntity,
 * which both getBOViewEntity and getOwner read back. Its display name prefers the linked form
 * attribute's name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

public class ReferenceAttributeEditionConfig implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Only assigns the manager: it does not register the object, set defaults or link an owner.
	 * The boolean is ignored and exists only to give this constructor a distinct signature.
	 */
	protected ReferenceAttributeEditionConfig(boolean dummyForConstructorUniqueSignature,
		ObjMgr pObjectMgr) {
		mObjectMgr=pObjectMgr;
	}
	
	/**
	 * Registers the object before writing its default flag and owner relation, so the object is in
	 * the manager before anything is stored on it.
	 */
	ReferenceAttributeEditionConfig(ObjMgr pObjectMgr, BOViewEntity pBOViewEntity) {
		mObjectMgr=pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "ForeignIDEditable", Boolean.valueOf(false));
		mObjectMgr.setReference(this, "BOViewEntityOwnsReferenceAttributeEditionConfigs", pBOViewEntity);
	}


	public java.util.UUID getInternalID() {
		java.util.UUID value = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
		return value;
	}

	public java.lang.Long getInternalBranchID() {
		java.lang.Long value = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return value;
	}

	public java.lang.Long getInternalEditionID() {
		java.lang.Long value = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return value;
	}

	public java.lang.Long getInternalRevisionID() {
		java.lang.Long value = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return value;
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date value = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return value;
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date value = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return value;
	}

	public java.lang.String getInternalCreationUser() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return value;
	}

	public java.lang.String getInternalUpdateUser() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return value;
	}

	public java.lang.String getAdditionnalFilter() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "AdditionnalFilter");
		return value;
	}
	
	
	public void setAdditionnalFilter(final java.lang.String pAdditionnalFilter) {
		mObjectMgr.setPropVal(this, "AdditionnalFilter", pAdditionnalFilter);
	}
	
	

	/**
	 * Unboxes the stored Boolean, which the full constructor sets to false.
	 */
	public boolean isForeignIDEditable() {
		boolean value = (Boolean)mObjectMgr.getPropVal(this, "ForeignIDEditable");
		return value;
	}
	
	
	public void setForeignIDEditable(final boolean pForeignIDEditable) {
		mObjectMgr.setPropVal(this, "ForeignIDEditable", pForeignIDEditable);
	}
	
	

	public com.drarara.platform.md.domain.model.BOViewEntity getBOViewEntity() {
		com.drarara.platform.md.domain.model.BOViewEntity value = (com.drarara.platform.md.domain.model.BOViewEntity)mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeEditionConfigs", this);
		return value;
	}


	public com.drarara.platform.md.domain.model.FormAttribute getFormAttribute() {
		com.drarara.platform.md.domain.model.FormAttribute value = (com.drarara.platform.md.domain.model.FormAttribute)mObjectMgr.getReferencedObject("ReferenceAttributeEditionConfigReferencesFormAttribute", this);
		return value;
	}


	public void setFormAttribute(final com.drarara.platform.md.domain.model.FormAttribute toObject) {
		mObjectMgr.setReference(this, "ReferenceAttributeEditionConfigReferencesFormAttribute", toObject);
	}

	/**
	 * Lists the form attributes the manager offers for the
	 * ReferenceAttributeEditionConfigReferencesFormAttribute relation, as possible values for
	 * setFormAttribute.
	 */
	public java.util.Collection<com.drarara.platform.md.domain.model.FormAttribute> getFormAttributeCandidates(){
		java.util.Collection<com.drarara.platform.md.domain.model.FormAttribute> list = mObjectMgr.getCandidateObjects("ReferenceAttributeEditionConfigReferencesFormAttribute", this);
		return list;
	}
	
	
    @Override
    public String getDisplayName()
    {
        String displayName = "";
        // Starts from the class's simple name and the manager-assigned ID, for example
        // "ReferenceAttributeEditionConfig - " followed by the ID value's text.
        displayName = this.getClass().getSimpleName() + " - " + getIDValue();
        // Uses the form attribute's name only when both the attribute and its name are non-null;
        // otherwise the class-and-ID text is kept.
        if (getFormAttribute()!=null && getFormAttribute().getName()!=null){
        	displayName = getFormAttribute().getName();
        }
        return displayName;
    }
    
    public IDValue getIDValue() {
    	return mObjectMgr.getIDValue(this);
    }
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	
	
	public com.drarara.commons.mda.core.RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}


	/**
	 * Reads the same ownership relation as getBOViewEntity, returned as the generic domain subject
	 * type.
	 */
	@Override
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner() {
		return (com.drarara.commons.mda.domainsubject.IDomainSubject)mObjectMgr.getReferencedObject("BOViewEntityOwnsReferenceAttributeEditionConfigs", this);
	}

}
