/*
 * Holds one search type configuration that belongs to a ReferenceFormFieldConfig, with all state
 * stored in the shared ObjMgr under property and association names. The owner is set once in the
 * package-private constructor and read back by both getReferenceFormFieldConfig and getOwner
 * through the same association. The display name is always the class name followed by the object's
 * ID value.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * Configuration for a search type for the picker of a reference form field
 */
public class ReferencePickerSearchTypeConfig extends AbstractSearchTypeConfig implements IDomainSubject
{
    /**
     * Forwards to the superclass only; no owner is attached here.
     */
    protected ReferencePickerSearchTypeConfig( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature , pObjectMgr);
    }

    ReferencePickerSearchTypeConfig(ObjMgr pObjectMgr, ReferenceFormFieldConfig pReferenceFormFieldConfig)
    {
        // mObjectMgr is set by the superclass constructor, so the owner association can only be
        // written after it.
        super(pObjectMgr);
        mObjectMgr.setReference(this ,"ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs", pReferenceFormFieldConfig );
    }

    @Override
    public UUID getInternalID()
    {
        // Each audit getter reads its value from ObjMgr and casts it to the declared type; nothing
        // is cached in this object.
        UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }

    @Override 
    public Long getInternalBranchID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }

    @Override 
    public Long getInternalEditionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalEditionID");
        return retValue;
    }

    @Override 
    public Long getInternalRevisionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }

    @Override 
    public Date getInternalCreationDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }

    @Override 
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }

    @Override 
    public String getInternalCreationUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }

    @Override 
    public String getInternalUpdateUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }

    public ReferenceFormFieldConfig getReferenceFormFieldConfig()
    {
        ReferenceFormFieldConfig retValue = (ReferenceFormFieldConfig) mObjectMgr.getReferencedObject("ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs", this);
        return retValue;
    }

    @Override
    public String getDisplayName()
    {
        String retval = "";

        // No stored name is used, so the result reads ReferencePickerSearchTypeConfig - followed
        // by the ID value from getIDValue.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
        return retval;
    }

    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }

    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner()
    {
        // Reads the same association as getReferenceFormFieldConfig, returned as the generic
        // IDomainSubject type.
        return (IDomainSubject) mObjectMgr.getReferencedObject("ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs", this );
    }
}
