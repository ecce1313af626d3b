/*
 * Configures one action of an ActionSet with two boolean flags, MandateResolveAllSuggestions and
 * OnAcceptPromptGoldenId, both kept as ObjMgr properties. The package-private constructor hands
 * the ActionSet to the superclass, sets both flags to false and writes the ActionSetOwnsActions
 * association. Its display name is the object's name, or a placeholder when none is set, and the
 * owner comes from the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ReviewSuggestions extends AbstractManageDupsAction implements IDomainSubject
{
    /**
     * Forwards only; neither flag gets a default and no owner is attached.
     */
    protected ReviewSuggestions( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature , pObjectMgr);
    }

    ReviewSuggestions(ObjMgr pObjectMgr, ActionSet pActionSet)
    {
        super(pObjectMgr, pActionSet);
        // Both flags receive false so their primitive getters, which unbox the stored Boolean,
        // have a value to read.
        mObjectMgr.setPropVal(this, "MandateResolveAllSuggestions" , false );
        mObjectMgr.setPropVal(this, "OnAcceptPromptGoldenId" , false );
        mObjectMgr.setReference(this ,"ActionSetOwnsActions", pActionSet );
    }

    @Override
    public UUID getInternalID()
    {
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

    public boolean isMandateResolveAllSuggestions()
    {
        // Unboxes the stored Boolean into a primitive; the constructor's false is what it reads
        // until setMandateResolveAllSuggestions changes it.
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "MandateResolveAllSuggestions");
        return retValue;
    }

    public void setMandateResolveAllSuggestions(boolean pMandateResolveAllSuggestions)
    {
        mObjectMgr.setPropVal(this, "MandateResolveAllSuggestions", pMandateResolveAllSuggestions);
    }

    public boolean isOnAcceptPromptGoldenId()
    {
        // Same unboxing pattern; stays false until setOnAcceptPromptGoldenId is called with true.
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "OnAcceptPromptGoldenId");
        return retValue;
    }

    public void setOnAcceptPromptGoldenId(boolean pOnAcceptPromptGoldenId)
    {
        mObjectMgr.setPropVal(this, "OnAcceptPromptGoldenId", pOnAcceptPromptGoldenId);
    }

    /**
     * Recomputed from name; a null name gives the text <UNKNOWN_NAME> instead of null, so toString
     * never returns null.
     */
    @ComputedProperty(dependencies="name")
    public String getDisplayName()
    {
        String retval = "";

        retval = getName();
        retval = ( retval == null ? "<UNKNOWN_NAME>" : retval);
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
        // Delegates owner lookup to the superclass rather than reading ActionSetOwnsActions here.
        return super.getOwner();
    }
}
