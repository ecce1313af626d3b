/*
 * Wraps one link element of a workflow diagram as a typed view over an ObjMgr object manager:
 * every getter reads a named property or association from the manager, and no state is kept in the
 * Java object. The owning WorkflowDiagram creates links through its package-private constructor,
 * which stores the "WorkflowDiagramOwnsTaskTransitionLinks" reference. getWorkflowDiagram and
 * getOwner both read that reference back. A second association points the link at an
 * AbstractTransition, which can be set from within the package and chosen from the manager's
 * candidate list.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public  class TaskTransitionLink extends AbstractLink implements IDomainSubject
{
    /**
     * The boolean is never read here and is only passed to the superclass; unlike the other
     * constructor, this one stores no owning diagram reference.
     */
    protected TaskTransitionLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

     /**
      * Stores the owner reference right after the superclass constructor, so
      * WorkflowDiagram.getTaskTransitionLinks lists this link as soon as it is created.
      */
     TaskTransitionLink(ObjMgr pObjectMgr, WorkflowDiagram pWorkflowDiagram) 
    {
        super(pObjectMgr);
        mObjectMgr.setReference(this,"WorkflowDiagramOwnsTaskTransitionLinks",pWorkflowDiagram);
    }

    
    @Override
    public UUID getInternalID() {
        // Cast from the raw property value, so a different stored type fails here with a
        // ClassCastException; the other Internal* getters below follow the same pattern.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }    
    @Override
    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }    
    @Override
    public Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalFromEdition");
        return retValue;
    }    
    @Override
    public Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalToEdition");
        return retValue;
    }    
    @Override
    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }    
    @Override
    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }    
    @Override
    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }    
    @Override
    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }    
    @Override
    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }
    public WorkflowDiagram getWorkflowDiagram() {
        WorkflowDiagram retValue = (WorkflowDiagram) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskTransitionLinks",this);
        return retValue;
    }
    /**
     * Returns whatever object the manager holds for this association, or whatever it yields when
     * nothing has been set.
     */
    public AbstractTransition getAbstractTransition() {
        AbstractTransition retValue = (AbstractTransition) mObjectMgr.getReferencedObject("TaskTransitionLinkReferencesAbstractTransition",this);
        return retValue;
    }
     void setAbstractTransition(AbstractTransition toObject) {
        mObjectMgr.setReference(this,"TaskTransitionLinkReferencesAbstractTransition", toObject);
    }

     /**
      * The manager decides which objects are allowed targets for the transition reference; this
      * method only forwards the query.
      */
     Collection<?> getAbstractTransitionCandidates() {
        Collection<?> retList = mObjectMgr.getCandidateObjects("TaskTransitionLinkReferencesAbstractTransition", this);
        return retList;
    }

    /**
     * Built from the class name and the manager's ID value, for example "TaskTransitionLink - "
     * followed by the ID's string form, because a link has no name property of its own.
     */
    @Override
    public String getDisplayName() {
        String retval = "";
        retval =  getClass().getSimpleName() + " - "+ getIDValue() ;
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
    
    /**
     * Resolves the same association as getWorkflowDiagram, so the owner is always the diagram set
     * at construction.
     */
    @Override
    public IDomainSubject getOwner()
    {
        return (IDomainSubject)mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskTransitionLinks",this);
    }
	
}
