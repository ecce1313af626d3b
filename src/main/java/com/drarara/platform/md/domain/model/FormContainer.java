/*
 * Represents a container on a form whose name, layout direction and relative width are properties
 * kept in the object manager. Creation hands the form to the superclass constructor and also links
 * the container to it through the "FormOwnsFormContainers" association. Finding the owner is
 * delegated to the superclass. The display name combines the runtime class name with the name
 * property, so an unnamed container still prints a readable label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class FormContainer extends AbstractFormContainer implements IDomainSubject
{
    /**
     * Forwards only the manager to the superclass; unlike the other constructor, it sets no layout
     * default and no form link here.
     */
    protected FormContainer(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    FormContainer(ObjMgr pObjectMgr, Form pForm)
    {
        // The superclass runs before the writes below. A new container starts with
        // LayoutDirection.ROW, which setLayoutDirection can replace later.
        super(pObjectMgr, pForm);
        mObjectMgr.setPropVal(this, "LayoutDirection", LayoutDirection.ROW);
        mObjectMgr.setReference(this, "FormOwnsFormContainers", pForm);
    }

    @Override
    public UUID getInternalID()
    {
        // Each internal getter reads its named property and casts it, so a value stored with
        // another type throws ClassCastException.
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

    public String getName()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName)
    {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public LayoutDirection getLayoutDirection()
    {
        LayoutDirection retValue = (LayoutDirection) mObjectMgr.getPropVal(this, "LayoutDirection");
        return retValue;
    }

    public void setLayoutDirection(LayoutDirection pLayoutDirection)
    {
        mObjectMgr.setPropVal(this, "LayoutDirection", pLayoutDirection);
    }

    /**
     * This class sets no default for RelativeWidth, so it holds whatever the manager has for it
     * until setRelativeWidth is called.
     */
    public Integer getRelativeWidth()
    {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "RelativeWidth");
        return retValue;
    }

    public void setRelativeWidth(Integer pRelativeWidth)
    {
        mObjectMgr.setPropVal(this, "RelativeWidth", pRelativeWidth);
    }

    @Override
    public String getDisplayName()
    {
        String retval = "";
        // A null name falls back to "<UNKNOWN_NAME>". A container named "Header" prints
        // "FormContainer Header", and an unnamed one prints "FormContainer <UNKNOWN_NAME>"; a
        // subclass would show its own simple name instead.
        retval = getName();
        retval = retval == null? "<UNKNOWN_NAME>" : retval;
        retval = getClass().getSimpleName() + " " + retval;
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
        // Delegates to the superclass, which received the form in the creating constructor.
        return super.getOwner();
    }
}
