/*
 * Places one entry inside a form container and points it at the item it shows: a form collection,
 * another form container or a form field, each through its own association. The only state is the
 * object manager, and every property and link is stored there by name. The creating constructor
 * registers the object first and only then records the owning container. getFormTab and getOwner
 * both read that owning association back. For each of the three target links, a candidates method
 * returns the objects the manager offers for that association, and a caller picks from these
 * before calling the matching setter.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class FormContainerChild implements IDomainSubject
{
    /**
     * Holds access to all of this object's properties and references; each constructor assigns it
     * once.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Only stores the manager: the object is neither registered nor given an owning container
     * here.
     */
    protected FormContainerChild(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    FormContainerChild(ObjMgr pObjectMgr, FormContainer pFormTab)
    {
        mObjectMgr = pObjectMgr;
        // Registration comes before setReference; keep that order when adding further initial
        // values.
        mObjectMgr.registerObject(this);
        mObjectMgr.setReference(this, "FormContainerOwnsFormContainerChildren", pFormTab);
    }

    public UUID getInternalID()
    {
        // Each internal getter reads a named property and casts it, so a stored value of another
        // type throws ClassCastException.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalEditionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    public Long getInternalRevisionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * Position among the children of the owning container. Nothing here checks its range or its
     * uniqueness among siblings.
     */
    public Integer getPosInParent()
    {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
        return retValue;
    }

    public void setPosInParent(Integer pPosInParent)
    {
        mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
    }

    public FormContainer getFormTab()
    {
        // Returns the owning container, the same object getOwner returns but typed as
        // FormContainer.
        FormContainer retValue = (FormContainer) mObjectMgr.getReferencedObject("FormContainerOwnsFormContainerChildren", this);
        return retValue;
    }

    public FormCollection getFormCollection()
    {
        FormCollection retValue = (FormCollection) mObjectMgr.getReferencedObject("FormContainerChildReferencesFormCollection", this);
        return retValue;
    }

    public void setFormCollection(FormCollection toObject)
    {
        // Setting this link leaves the FormContainer and FormField links unchanged, because the
        // three targets are separate associations.
        mObjectMgr.setReference(this, "FormContainerChildReferencesFormCollection", toObject);
    }

    public Collection<?> getFormCollectionCandidates()
    {
        // Returns an untyped collection; cast its elements to FormCollection before passing one to
        // setFormCollection.
        Collection<?> retList = mObjectMgr.getCandidateObjects("FormContainerChildReferencesFormCollection", this);
        return retList;
    }

    public FormContainer getFormContainer()
    {
        FormContainer retValue = (FormContainer) mObjectMgr.getReferencedObject("FormContainerChildReferencesFormContainer", this);
        return retValue;
    }

    public void setFormContainer(FormContainer toObject)
    {
        mObjectMgr.setReference(this, "FormContainerChildReferencesFormContainer", toObject);
    }

    public Collection<?> getFormContainerCandidates()
    {
        Collection<?> retList = mObjectMgr.getCandidateObjects("FormContainerChildReferencesFormContainer", this);
        return retList;
    }

    public FormField getFormField()
    {
        FormField retValue = (FormField) mObjectMgr.getReferencedObject("FormContainerChildReferencesFormField", this);
        return retValue;
    }

    public void setFormField(FormField toObject)
    {
        mObjectMgr.setReference(this, "FormContainerChildReferencesFormField", toObject);
    }

    public Collection<?> getFormFieldCandidates()
    {
        Collection<?> retList = mObjectMgr.getCandidateObjects("FormContainerChildReferencesFormField", this);
        return retList;
    }

    @Override
    public String getDisplayName()
    {
        String retval = "";
        // Uses the runtime class name and the ID, for example "FormContainerChild - " followed by
        // the ID value's string form.
        retval = getClass().getSimpleName() + " - " + getIDValue();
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
        return (IDomainSubject)mObjectMgr.getReferencedObject("FormContainerOwnsFormContainerChildren",this);
    }
}
