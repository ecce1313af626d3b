/*
 * Describes one argument of a SqlFunction, with all of its values held in the shared ObjMgr under
 * named properties. The package constructor registers the argument, stores defaults and links the
 * owning function. It then offers reverse lookups of the three kinds of procedure argument binding
 * that reference it. Name, array flag, mandatory flag and position are plain property reads and
 * writes with no extra rules.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class FunctionArgument implements IDomainSubject {
    /**
     * Manager holding this argument's properties and references; each accessor goes through it, so
     * it must be set by a constructor first.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Ctor for accepting ObjMgr.
     */
    protected FunctionArgument(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Only stores the manager, without registering, storing defaults or linking a function, so
        // the manager must already hold this object's state for the getters to work.
        mObjectMgr = pObjectMgr;
    }

    // MODELER: Constructor
    FunctionArgument(ObjMgr pObjectMgr, SqlFunction pSqlFunction) {
        // Registers first, then stores the defaults: not an array, mandatory, position 0. Each new
        // argument therefore starts at position 0, and several arguments of one function share
        // that position until setPosition is called. Last, the argument is linked to its owning
        // function.
        mObjectMgr = pObjectMgr;
        // MODELER: Register
        mObjectMgr.registerObject(this);
        // MODELER: Set default values
        mObjectMgr.setPropVal(this, "Array", false);
        mObjectMgr.setPropVal(this, "Mandatory", true);
        mObjectMgr.setPropVal(this, "Position", 0);
        // MODELER: Set references
        mObjectMgr.setReference(this, "SqlFunctionOwnsFunctionArguments", pSqlFunction);
    }

    public UUID getInternalID() {
        @SuppressWarnings("unchecked")
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalEditionID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    public Long getInternalRevisionID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        @SuppressWarnings("unchecked")
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        @SuppressWarnings("unchecked")
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public boolean isArray() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Array");
        return retValue;
    }

    public void setArray(boolean pArray) {
        mObjectMgr.setPropVal(this, "Array", pArray);
    }

    public boolean isMandatory() {
        boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "Mandatory");
        return retValue;
    }

    public void setMandatory(boolean pMandatory) {
        mObjectMgr.setPropVal(this, "Mandatory", pMandatory);
    }

    public int getPosition() {
        // Unboxes the stored Integer, so a missing Position value throws NullPointerException
        // rather than returning 0.
        int retValue = (Integer) mObjectMgr.getPropVal(this, "Position");
        return retValue;
    }

    public void setPosition(int pPosition) {
        mObjectMgr.setPropVal(this, "Position", pPosition);
    }

    /**
     * Follows the SqlFunctionOwnsFunctionArguments reference set in the constructor; getOwner
     * reads the same reference but returns it as IDomainSubject.
     */
    public SqlFunction getSqlFunction() {
        SqlFunction retValue = (SqlFunction) mObjectMgr.getReferencedObject("SqlFunctionOwnsFunctionArguments", this);
        return retValue;
    }

    /**
     * Asks the manager for the step binding objects whose
     * StepProcedureArgBindingReferencesArgument reference points at this argument. The two methods
     * below do the same for stepper and workflow transition bindings.
     */
    public Collection<StepProcedureArgBinding> getStepProcedureArgBinding() {
        @SuppressWarnings("unchecked")
        Collection<StepProcedureArgBinding> retList = mObjectMgr.getReferencingObjects("StepProcedureArgBindingReferencesArgument", this);
        return retList;
    }

    public Collection<StepperProcedureArgBinding> getStepperProcedureArgBinding() {
        @SuppressWarnings("unchecked")
        Collection<StepperProcedureArgBinding> retList = mObjectMgr.getReferencingObjects("StepperProcedureArgBindingReferencesArgument", this);
        return retList;
    }

    public Collection<WorkflowTransitionProcedureArgBinding> getWorkflowTransitionProcedureArgBinding() {
        @SuppressWarnings("unchecked")
        Collection<WorkflowTransitionProcedureArgBinding> retList = mObjectMgr.getReferencingObjects("WorkflowTransitionProcedureArgBindingReferencesArgument", this);
        return retList;
    }

    // CUSTOMIZATION: DisplayName_Pattern
    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
        // Uses the stored name, or "<UNKNOWN_NAME>" when none is set, so the display name and
        // toString are never null.
        String retval = "";
        retval = getName();
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    /**
     * Transient ID of the object.
     * @return the IDValue
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * The display name of this object.
     * @return the display name
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Return the realm model ID for this object.
     * @return the realm model ID
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    // MODELER: OWNED
    @Override
    public IDomainSubject getOwner() {
        return (IDomainSubject) mObjectMgr.getReferencedObject("SqlFunctionOwnsFunctionArguments", this);
    }
}
