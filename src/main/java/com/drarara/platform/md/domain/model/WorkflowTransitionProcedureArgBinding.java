/*
 * Binds one FunctionArgument of a WorkflowTransitionProcedure to a SemQL expression text, plus a
 * position used when several bindings share one array argument. Unlike the sibling classes, it
 * holds its object manager in its own field and registers itself there. Every other value is read
 * and written through that manager by a property or association name. The owning procedure is
 * fixed at construction through
 * "WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding".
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
 * WorkflowTransitionProcedureArgBinding POJO
 * </P>
 */


public class WorkflowTransitionProcedureArgBinding
    implements IDomainSubject
{
    /**
     * Every accessor goes through this field, and both constructors set it.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Only keeps the manager: unlike the package-private constructor, it does no registration,
     * stores no default index and sets no owner.
     */
    protected WorkflowTransitionProcedureArgBinding(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    /**
     * Registers the object with the manager, then stores index 0, the value that scalar bindings
     * keep, and links the owning procedure. For array arguments, the procedure's FunctionArgument
     * overload replaces the 0 with a one-based position.
     */
    WorkflowTransitionProcedureArgBinding(ObjMgr pObjectMgr, WorkflowTransitionProcedure pWorkflowTransitionProcedure)
    {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "ArrayArgumentBindingIndex", 0);
        mObjectMgr.setReference(
            this, 
            "WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding", 
            pWorkflowTransitionProcedure);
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
     * Unboxes the stored Integer, so it needs a value to have been written; the package-private
     * constructor writes 0.
     */
    public int getArrayArgumentBindingIndex()
    {
        int retValue = (Integer) mObjectMgr.getPropVal(this, "ArrayArgumentBindingIndex");
        return retValue;
    }    

    public void setArrayArgumentBindingIndex(int pArrayArgumentBindingIndex)
    {
        mObjectMgr.setPropVal(this, "ArrayArgumentBindingIndex", pArrayArgumentBindingIndex);
    }    

    /**
     * May return null; the procedure's serializer turns null into empty text and trims any other
     * value.
     */
    public String getSemQLExpression()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "SemQLExpression");
        return retValue;
    }    

    public void setSemQLExpression(String pSemQLExpression)
    {
        mObjectMgr.setPropVal(this, "SemQLExpression", pSemQLExpression);
    }    
    
        /**
         * removeWorkflowTransitionProcedureArgBinding compares this result with the procedure by
         * identity before it removes anything.
         */
        public WorkflowTransitionProcedure getWorkflowTransitionProcedure()
    {
        WorkflowTransitionProcedure retValue = (WorkflowTransitionProcedure) mObjectMgr.getReferencedObject(
            "WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding", 
            this);
        return retValue;
    }
    
    /**
     * Null until setArgument is called; synchronizeArgBindings removes any binding whose argument
     * is null.
     */
    public FunctionArgument getArgument()
    {
        FunctionArgument retValue = (FunctionArgument) mObjectMgr.getReferencedObject(
            "WorkflowTransitionProcedureArgBindingReferencesArgument", 
            this);
        return retValue;
    }
    
    public void setArgument(FunctionArgument toObject)
    {
        mObjectMgr.setReference(
            this, "WorkflowTransitionProcedureArgBindingReferencesArgument", 
            toObject);
    }
    
    public Collection<FunctionArgument> getArgumentCandidates()
    {
        Collection<FunctionArgument> retList = mObjectMgr.getCandidateObjects(
            "WorkflowTransitionProcedureArgBindingReferencesArgument", 
            this);
        return retList;
    }
    
        /**
         * Gives "WorkflowTransitionProcedureArgBinding - " followed by the ID's text, because a
         * binding has no name property.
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
     * Reads the same association as getWorkflowTransitionProcedure, typed as IDomainSubject.
     */
    public IDomainSubject getOwner()
    {
        return (IDomainSubject) mObjectMgr.getReferencedObject("WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding", this);
    }
    
}
