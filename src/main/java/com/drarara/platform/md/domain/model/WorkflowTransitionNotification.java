/*
 * Holds the recipient flags of one notification owned by a WorkflowTransition, storing every value
 * in the inherited object manager under a property name rather than in fields. The package-private
 * constructor writes false into all eight To* flags and then attaches the notification to its
 * transition under "WorkflowTransitionOwnsNotifications". Each is* getter unboxes the stored
 * Boolean, so it relies on those defaults having been written. getRecipients hands the work to the
 * superclass and declares, through @ComputedProperty, which flag properties its value depends on.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * WorkflowTransitionNotification POJO
 * </P>
 */


public class WorkflowTransitionNotification
    extends AbstractWorkflowNotification
    implements IDomainSubject
{
    /**
     * Hands the flag and the manager to the superclass only, so no flag defaults and no owning
     * transition are set here, unlike the other constructor.
     */
    protected WorkflowTransitionNotification(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * The defaults are written before the owner reference, so each flag already holds false when
     * the notification is attached to pWorkflowTransition.
     */
    WorkflowTransitionNotification(ObjMgr pObjectMgr, WorkflowTransition pWorkflowTransition)
    {
        super(pObjectMgr);
        mObjectMgr.setPropVal(this, "ToMembersOfNextTaskAssignedRole", false);
        mObjectMgr.setPropVal(this, "ToMembersOfNextTaskAssignerRole", false);
        mObjectMgr.setPropVal(this, "ToMembersOfPreviousTaskAssignedRole", false);
        mObjectMgr.setPropVal(this, "ToMembersOfPreviousTaskAssignerRole", false);
        mObjectMgr.setPropVal(this, "ToNextTaskAssignee", false);
        mObjectMgr.setPropVal(this, "ToPerformersOfNextTask", false);
        mObjectMgr.setPropVal(this, "ToPerformersOfPreviousTask", false);
        mObjectMgr.setPropVal(this, "ToPreviousTaskAssignee", false);
        mObjectMgr.setReference(
            this, 
            "WorkflowTransitionOwnsNotifications", 
            pWorkflowTransition);
    }

    /**
     * The eight Internal* getters only read; no setters for them exist in this class.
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

    /**
     * Casts to Boolean and unboxes, so a flag that was never written cannot be read here; this is
     * why the constructor stores false for each of the eight flags.
     */
    public boolean isToMembersOfNextTaskAssignedRole()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToMembersOfNextTaskAssignedRole");
        return retValue;
    }    

    /**
     * Writes under the same property name that the getter reads; the two names must match exactly
     * for the pair to agree.
     */
    public void setToMembersOfNextTaskAssignedRole(boolean pToMembersOfNextTaskAssignedRole)
    {
        mObjectMgr.setPropVal(this, "ToMembersOfNextTaskAssignedRole", pToMembersOfNextTaskAssignedRole);
    }    

    public boolean isToMembersOfNextTaskAssignerRole()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToMembersOfNextTaskAssignerRole");
        return retValue;
    }    

    public void setToMembersOfNextTaskAssignerRole(boolean pToMembersOfNextTaskAssignerRole)
    {
        mObjectMgr.setPropVal(this, "ToMembersOfNextTaskAssignerRole", pToMembersOfNextTaskAssignerRole);
    }    

    /**
     * The Previous* flags mirror the Next* ones (assigned role, assigner role, assignee and
     * performers), each stored under its own property name.
     */
    public boolean isToMembersOfPreviousTaskAssignedRole()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToMembersOfPreviousTaskAssignedRole");
        return retValue;
    }    

    public void setToMembersOfPreviousTaskAssignedRole(boolean pToMembersOfPreviousTaskAssignedRole)
    {
        mObjectMgr.setPropVal(this, "ToMembersOfPreviousTaskAssignedRole", pToMembersOfPreviousTaskAssignedRole);
    }    

    public boolean isToMembersOfPreviousTaskAssignerRole()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToMembersOfPreviousTaskAssignerRole");
        return retValue;
    }    

    public void setToMembersOfPreviousTaskAssignerRole(boolean pToMembersOfPreviousTaskAssignerRole)
    {
        mObjectMgr.setPropVal(this, "ToMembersOfPreviousTaskAssignerRole", pToMembersOfPreviousTaskAssignerRole);
    }    

    /**
     * Like the other flags, this one defaults to false from the constructor until its setter is
     * called.
     */
    public boolean isToNextTaskAssignee()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToNextTaskAssignee");
        return retValue;
    }    

    public void setToNextTaskAssignee(boolean pToNextTaskAssignee)
    {
        mObjectMgr.setPropVal(this, "ToNextTaskAssignee", pToNextTaskAssignee);
    }    

    public boolean isToPerformersOfNextTask()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToPerformersOfNextTask");
        return retValue;
    }    

    public void setToPerformersOfNextTask(boolean pToPerformersOfNextTask)
    {
        mObjectMgr.setPropVal(this, "ToPerformersOfNextTask", pToPerformersOfNextTask);
    }    

    public boolean isToPerformersOfPreviousTask()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToPerformersOfPreviousTask");
        return retValue;
    }    

    public void setToPerformersOfPreviousTask(boolean pToPerformersOfPreviousTask)
    {
        mObjectMgr.setPropVal(this, "ToPerformersOfPreviousTask", pToPerformersOfPreviousTask);
    }    

    public boolean isToPreviousTaskAssignee()
    {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ToPreviousTaskAssignee");
        return retValue;
    }    

    public void setToPreviousTaskAssignee(boolean pToPreviousTaskAssignee)
    {
        mObjectMgr.setPropVal(this, "ToPreviousTaskAssignee", pToPreviousTaskAssignee);
    }    
    
        /**
         * Reads the same ownership association as getOwner, but typed as the transition instead of
         * IDomainSubject.
         */
        public WorkflowTransition getWorkflowTransition()
    {
        WorkflowTransition retValue = (WorkflowTransition) mObjectMgr.getReferencedObject(
            "WorkflowTransitionOwnsNotifications", 
            this);
        return retValue;
    }
    
        /**
         * Takes getName from the superclass and returns "<UNKNOWN_NAME>" when it is null, so
         * toString gets text even for an unnamed notification.
         */
        public String getDisplayName()
    {
        String retval = ""; 
        retval = getName();
        retval= retval == null ? "<UNKNOWN_NAME>" : retval;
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
     * Returns the transition set by the constructor under "WorkflowTransitionOwnsNotifications".
     */
    public IDomainSubject getOwner()
    {
        return (IDomainSubject) mObjectMgr.getReferencedObject("WorkflowTransitionOwnsNotifications", this);
    }
    
    /**
     * The dependency list names eleven properties: the eight flags declared here plus
     * toPerformersInWorkflow, toPerformersOfOtherTask and toMembersOfAdminRole, which this class
     * does not declare. The text itself is built by the superclass method called below.
     */
    @ComputedProperty(dependencies={"toPerformersInWorkflow", "toPerformersOfOtherTask", "toMembersOfAdminRole", "toMembersOfNextTaskAssignedRole", "toMembersOfPreviousTaskAssignedRole", "toMembersOfPreviousTaskAssignerRole", "toMembersOfNextTaskAssignerRole", "toPerformersOfPreviousTask", "toPerformersOfNextTask", "toPreviousTaskAssignee", "toNextTaskAssignee"})
    public String getRecipients()
    {
        return super.getRecipients();
    }

}
