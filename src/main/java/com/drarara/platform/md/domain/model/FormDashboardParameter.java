/*
 * Represents a parameter owned by a form dashboard, built on the shared dashboard-parameter
 * superclass, which supplies the name used for display. The creating constructor lets the
 * superclass run first and then records the owning dashboard through
 * "FormDashboardOwnsParameters". This is the same association FormDashboard reads to list its
 * parameters and to check ownership before removing one. getFormDashboard and getOwner both read
 * that association back.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class FormDashboardParameter extends AbstractDashboardParameter implements IDomainSubject
{
    /**
     * Only passes the manager up to the superclass; no owning dashboard is recorded.
     */
    protected FormDashboardParameter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * Package-private; FormDashboard.addFormDashboardParameter calls it to create attached
     * parameters.
     */
    FormDashboardParameter(ObjMgr pObjectMgr, FormDashboard pFormDashboard)
    {
        super(pObjectMgr);
        mObjectMgr.setReference(this, "FormDashboardOwnsParameters", pFormDashboard);
    }

    @Override
    public UUID getInternalID()
    {
        // Each internal getter reads its named property and casts it, so a stored value of another
        // type throws ClassCastException.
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

    public FormDashboard getFormDashboard()
    {
        FormDashboard retValue = (FormDashboard) mObjectMgr.getReferencedObject("FormDashboardOwnsParameters", this);
        return retValue;
    }

    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        // getName is inherited from the superclass. A null name becomes "<UNKNOWN_NAME>", and the
        // dependency list names only "name".
        retval = getName();
        retval = retval == null? "<UNKNOWN_NAME>" : retval;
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
        // Reads the same association as getFormDashboard, but returns the result through
        // IDomainSubject.
        return (IDomainSubject)mObjectMgr.getReferencedObject("FormDashboardOwnsParameters",this);
    }
}
