/*
 * Gives a search-type configuration entry, owned by a form collection, a typed view over
 * properties and links stored by name in the object manager. The ownership link is recorded once,
 * at creation, through the "FormCollectionOwnsFormCollectionSearchConfigs" association. Both
 * getFormCollection and getOwner read that same association back. Each internal getter fetches a
 * named property from the manager and casts it to the declared type.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class FormCollectionSearchTypeConfig extends AbstractSearchTypeConfig implements IDomainSubject
{
    /**
     * Only passes the manager up to the superclass and records no owner; the boolean is forwarded
     * unused.
     */
    protected FormCollectionSearchTypeConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * Package-private, so new configurations are created from within this package. The superclass
     * constructor runs first, and only then is the owning collection recorded.
     */
    FormCollectionSearchTypeConfig(ObjMgr pObjectMgr, FormCollection pFormCollection)
    {
        super(pObjectMgr);
        mObjectMgr.setReference(this, "FormCollectionOwnsFormCollectionSearchConfigs", pFormCollection);
    }

    @Override
    public UUID getInternalID()
    {
        // Like every internal getter below, this reads the property stored under its name and
        // casts it, so a stored value of another type throws ClassCastException.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    @Override
    public Long getInternalBranchID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    @Override
    public Long getInternalEditionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    @Override
    public Long getInternalRevisionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    @Override
    public Date getInternalCreationDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    @Override
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    @Override
    public String getInternalCreationUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    @Override
    public String getInternalUpdateUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public FormCollection getFormCollection()
    {
        FormCollection retValue = (FormCollection) mObjectMgr.getReferencedObject("FormCollectionOwnsFormCollectionSearchConfigs", this);
        return retValue;
    }

    @Override
    public String getDisplayName()
    {
        String retval = "";
        // Built from the runtime class name and the ID, for example
        // "FormCollectionSearchTypeConfig - " followed by the ID value's string form. The
        // empty-string start is always overwritten.
        retval = getClass().getSimpleName() + " - " + getIDValue();
        return retval;
    }

    @Override
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }

    @Override
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner()
    {
        // Reads the same association as getFormCollection, but returns the result through the
        // IDomainSubject interface.
        return (IDomainSubject)mObjectMgr.getReferencedObject("FormCollectionOwnsFormCollectionSearchConfigs",this);
    }
}
