/*
 * Represents a diagram link tied to one Reference, keeping all of its data in the shared ObjMgr
 * rather than in fields: every getter and setter reads or writes a named property or association
 * of this object there. The owning diagram is attached at construction through the
 * ModelDiagramOwnsReferenceLinks association, which both getModelDiagram and getOwner read back. A
 * link whose two end shapes belong to the same entity is treated as a self reference, and clearing
 * its bend points puts back a fixed loop instead of removing them.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Link between one Reference and one Reference Shape in a refential diagram
 */
public class ReferenceLink extends AbstractLink implements IDomainSubject
{
    /**
     * Only forwards to the superclass and, unlike the other constructor, sets no owning diagram.
     */
    protected ReferenceLink( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature , pObjectMgr);
    }

    ReferenceLink(ObjMgr pObjectMgr, ModelDiagram pModelDiagram)
    {
        // mObjectMgr is set by the superclass constructor, so the owner association can only be
        // written after this call.
        super(pObjectMgr);
        mObjectMgr.setReference(this ,"ModelDiagramOwnsReferenceLinks", pModelDiagram );
    }

    @Override
    public UUID getInternalID()
    {
        // Audit getters like this one only read the named property from ObjMgr and cast it to the
        // declared type; nothing is cached in this object.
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

    public ModelDiagram getModelDiagram()
    {
        ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("ModelDiagramOwnsReferenceLinks", this);
        return retValue;
    }

    public Reference getReference()
    {
        Reference retValue = (Reference) mObjectMgr.getReferencedObject("ReferenceLinkReferencesReference", this);
        return retValue;
    }

    public void setReference(Reference toObject)
    {
        mObjectMgr.setReference(this ,"ReferenceLinkReferencesReference", toObject);
    }

    public Collection<Reference> getReferenceCandidates()
    {
        // Asks ObjMgr for the objects that could be assigned through the same association that
        // setReference writes.
        Collection<Reference> retList = mObjectMgr.<Reference>getCandidateObjects("ReferenceLinkReferencesReference", this);
        return retList;
    }

    @Override
    public String getDisplayName()
    {
        String retval = "";

        // Starts from the class name plus ID as a fallback, used when no Reference is set;
        // otherwise the Reference label replaces it, so a link without a Reference shows as
        // ReferenceLink - followed by its ID value.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
        Reference ref = getReference();
        if( ref != null)
        {
            retval = ref.getLabel();
        }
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
        return (IDomainSubject) mObjectMgr.getReferencedObject("ModelDiagramOwnsReferenceLinks", this );
    }

    public void selfReference() {
        // Marks the link as a self reference directly, so isSelfReference will not recompute it
        // from the shapes.
        mSelfReference = Boolean.TRUE;
        // Offsets (100,0), (100,-100) and (0,-100) form a three-point loop; the same arrays are
        // passed for both pairs of setBendPoints arguments.
        final int[] px = new int[] {100, 100, 0};
        final int[] py = new int[] {0, -100, -100};
        setBendPoints(px, py, px, py);
    }

    public boolean isSelfReference() {
        // The result is computed once and cached; while either end shape is missing, false is
        // returned without caching, so a later call with both shapes set still computes it.
        if(mSelfReference == null) {
            if(this.getFromShape() == null || this.getToShape() == null) {
                return false;
            } else {
                mSelfReference = ((EntityShape) this.getFromShape()).getEntity()
                        .equals(((EntityShape) this.getToShape()).getEntity());
            }
        }
        return mSelfReference;
    }

    @Override
    public void clearBendPoints() {
        // Self links get their loop back instead of losing all bend points.
        if(isSelfReference()) {
            selfReference();
        } else {
            super.clearBendPoints();
        }
    }

}
