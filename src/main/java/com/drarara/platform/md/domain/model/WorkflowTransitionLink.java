/*
 * Represents a transition link drawn on a workflow diagram, and keeps no fields of its own. Every
 * value lives in the inherited object manager and is read or written by a property name or an
 * association name. A link is owned by one WorkflowDiagram2 through
 * "WorkflowDiagram2OwnsWorkflowTransitionLinks", which is set at construction. It points to one
 * WorkflowTransition through "WorkflowTransitionLinkReferencesTransition".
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
 * <p>
 * WorkflowTransitionLink POJO
 * </P>
 */


public class WorkflowTransitionLink
    extends AbstractLink
    implements IDomainSubject
{
    /**
     * Passes the flag and the manager to the superclass without attaching an owning diagram; only
     * the other constructor sets that reference.
     */
    protected WorkflowTransitionLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * Package-private, so links are created inside the model package; the superclass constructor
     * runs before the ownership reference is set on this object.
     */
    WorkflowTransitionLink(ObjMgr pObjectMgr, WorkflowDiagram2 pWorkflowDiagram)
    {
        super(pObjectMgr);
        mObjectMgr.setReference(
            this, 
            "WorkflowDiagram2OwnsWorkflowTransitionLinks", 
            pWorkflowDiagram);
    }

    /**
     * The eight Internal* getters only read; this class declares no setters for them, and each
     * casts the stored value to its expected type.
     */
    public UUID getInternalID()
    {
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
    
    public WorkflowDiagram2 getWorkflowDiagram()
    {
        WorkflowDiagram2 retValue = (WorkflowDiagram2) mObjectMgr.getReferencedObject(
            "WorkflowDiagram2OwnsWorkflowTransitionLinks", 
            this);
        return retValue;
    }
    
    public WorkflowTransition getTransition()
    {
        WorkflowTransition retValue = (WorkflowTransition) mObjectMgr.getReferencedObject(
            "WorkflowTransitionLinkReferencesTransition", 
            this);
        return retValue;
    }
    
    /**
     * Package-private, so only code in this package can repoint the link; the object written here
     * is what getTransition returns afterwards.
     */
    void setTransition(WorkflowTransition toObject)
    {
        mObjectMgr.setReference(
            this, "WorkflowTransitionLinkReferencesTransition", 
            toObject);
    }
    
    /**
     * The object manager decides which transitions may fill this association; this class applies
     * no filter of its own.
     */
    Collection<WorkflowTransition> getTransitionCandidates()
    {
        Collection<WorkflowTransition> retList = mObjectMgr.getCandidateObjects(
            "WorkflowTransitionLinkReferencesTransition", 
            this);
        return retList;
    }
    
        /**
         * Built from the class name and the ID value, giving "WorkflowTransitionLink - " followed
         * by the ID's text, because a link has no name property to show.
         */
        public String getDisplayName()
    {
        String retval = ""; 
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
        return retval;
    }

    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    /** @returns The value of {@value #getDisplayName()} */
    @Override
    public String toString()
    {
        return this.getDisplayName();
    }

    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    /**
     * Reads the same association as getWorkflowDiagram, but returns it as IDomainSubject so
     * generic code can reach the owning diagram.
     */
    public IDomainSubject getOwner()
    {
        return (IDomainSubject) mObjectMgr.getReferencedObject("WorkflowDiagram2OwnsWorkflowTransitionLinks", this);
    }
    
}
