/*
 * Binds a workflow transition trigger to a SqlFunction and keeps one argument binding for each
 * function argument, with extra indexed bindings for array arguments. synchronizeArgBindings
 * reconciles the owned WorkflowTransitionProcedureArgBinding children with the function's current
 * argument list, removing stale bindings and creating missing ones. The FunctionArgument overload
 * of the add method gives array bindings a one-based position, taken from the count of bindings
 * already present. getSerializedArguments turns the bindings into "name=expr" text, grouping each
 * array argument's bindings by index through getArgumentBindingsArray. All state lives in the
 * object manager and is reached through association and property names.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * <p>
 * WorkflowTransitionProcedure POJO
 * </P>
 */


public class WorkflowTransitionProcedure
    extends AbstractWorkflowTransitionTrigger
    implements IDomainSubject
{
    protected WorkflowTransitionProcedure(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * Passes the transition to the superclass and also records it as owner under
     * "WorkflowTransitionOwnsTriggers".
     */
    WorkflowTransitionProcedure(ObjMgr pObjectMgr, WorkflowTransition pTransition)
    {
        super(pObjectMgr, pTransition);
        mObjectMgr.setReference(
            this, 
            "WorkflowTransitionOwnsTriggers", 
            pTransition);
    }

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
     * The child's constructor links it to this procedure, and the child starts with no argument
     * and index 0; the FunctionArgument overload sets both.
     */
    public WorkflowTransitionProcedureArgBinding addWorkflowTransitionProcedureArgBinding()
    {
        WorkflowTransitionProcedureArgBinding child = new WorkflowTransitionProcedureArgBinding(
            mObjectMgr, 
            this);
        return child;
    }
    
    /**
     * Does nothing for null or for a binding owned by another procedure, so passing a foreign
     * child leaves it in place without error.
     */
    public void removeWorkflowTransitionProcedureArgBinding(WorkflowTransitionProcedureArgBinding child)
    {
        if (child != null && child.getWorkflowTransitionProcedure() == this)
        {
            mObjectMgr.removeObject(child);
        }
    }
    
    public Collection<WorkflowTransitionProcedureArgBinding> getWorkflowTransitionProcedureArgBinding()
    {
        Collection<WorkflowTransitionProcedureArgBinding> retList = mObjectMgr.getReferencingObjects(
            "WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding", 
            this);
        return retList;
    }
    
    public SqlFunction getSqlFunction()
    {
        SqlFunction retValue = (SqlFunction) mObjectMgr.getReferencedObject(
            "WorkflowTransitionProcedureReferencesSqlFunction", 
            this);
        return retValue;
    }
    
    /**
     * Only sets the reference; existing argument bindings stay as they are until
     * synchronizeArgBindings runs.
     */
    public void setSqlFunction(SqlFunction toObject)
    {
        mObjectMgr.setReference(
            this, "WorkflowTransitionProcedureReferencesSqlFunction", 
            toObject);
    }
    
    public Collection<SqlFunction> getSqlFunctionCandidates()
    {
        Collection<SqlFunction> retList = mObjectMgr.getCandidateObjects(
            "WorkflowTransitionProcedureReferencesSqlFunction", 
            this);
        return retList;
    }
    
        @ComputedProperty(dependencies={"name"})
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

    public IDomainSubject getOwner()
    {
        return super.getOwner();
    }
    
    /**
     * Example: with bindings x = "  a+1 " and array arr at index 2 = "b" and index 1 = "c", in
     * that stream order, the result is "x=a+1, arr=c, b". The first binding of an array argument
     * emits the whole sorted group and records the argument in argumentArrayDone, and the filter
     * then drops its later bindings. This works because a sequential stream runs filter and map
     * for one element before the next element's filter. A null expression becomes empty text,
     * giving "x=".
     */
    @ComputedProperty(dependencies = {"workflowTransitionProcedureArgBinding"})
    public String getSerializedArguments()
    {
        List<FunctionArgument> argumentArrayDone = new ArrayList<>();
        return getWorkflowTransitionProcedureArgBinding()
            .stream()
            .filter(argBinding -> !argBinding.getArgument().isArray() || !argumentArrayDone.contains(argBinding.getArgument()))
            .map(argBinding -> {
                FunctionArgument argument = argBinding.getArgument();
                if (argument.isArray() && !argumentArrayDone.contains(argument))
                {
                    argumentArrayDone.add(argument);
                    String semqlExprs = getArgumentBindingsArray(argument.getName())
                        .stream()
                        .map(arrayArgBinding -> Strings.nullToEmpty(arrayArgBinding.getSemQLExpression()).trim())
                        .collect(Collectors.joining(", "));
                    return argument.getName() + "=" + semqlExprs;
                }
                else
                {
                    return argument.getName() + "=" + Strings.nullToEmpty(argBinding.getSemQLExpression()).trim();
                }
            })
            .collect(Collectors.joining(", "));
    }
    
    /**
     * Stores nothing. It only fires a change event with args as the new value and "" as the old
     * value, and the getter rebuilds its text from the bindings on each call.
     */
    public void setSerializedArguments(String args)
    {
        mObjectMgr.firePojoPropChange(
            new PojoPropChangedEvent(this, "serializedArguments", "", args));
    }

    
    /**
     * Matches bindings by argument name, not by object identity, and sorts them in ascending order
     * of their index.
     */
    public List<WorkflowTransitionProcedureArgBinding> getArgumentBindingsArray(String name)
    {
        return getWorkflowTransitionProcedureArgBinding()
            .stream()
            .filter(binding -> binding.getArgument().getName().equals(name))
            .sorted(Ordering.natural().onResultOf(WorkflowTransitionProcedureArgBinding::getArrayArgumentBindingIndex))
            .collect(Collectors.toList());
    }
    
    /**
     * The index is counted before the child is created, so when two bindings for that name already
     * exist, the new one gets 3.
     */
    public WorkflowTransitionProcedureArgBinding addWorkflowTransitionProcedureArgBinding(FunctionArgument argument)
    {
        int index = computeArrayBindingsIndex(argument.getName());
        WorkflowTransitionProcedureArgBinding arg = addWorkflowTransitionProcedureArgBinding();
        arg.setArgument(argument);
        arg.setArrayArgumentBindingIndex(index);
        return arg;
    }
    
    private int computeArrayBindingsIndex(String argumentName)
    {
        // One-based index.
        return getArgumentBindingsArray(argumentName).size() + 1;
    }
   
    /**
     * Example: the function has arguments a and array b, and the bindings are a, b#1, b#2 and an
     * old c. a and b#1 each use up their entry, b#2 stays as a further element of array b, and c
     * is removed, so nothing is added. With no SqlFunction, the list to add is empty and every
     * binding is removed.
     */
    public void synchronizeArgBindings()
    {
        Collection<FunctionArgument> argumentsToAdd = new ArrayList<>();
        if (this.getSqlFunction() != null)
        {
            argumentsToAdd.addAll(this.getSqlFunction().getFunctionArguments());
        }
        // Iterates over a copy, so removals made inside the loop do not change the collection
        // being walked.
        for (WorkflowTransitionProcedureArgBinding argBinding : ImmutableList.copyOf(this.getWorkflowTransitionProcedureArgBinding()))
        {
            // remove drops only one occurrence. A second binding of the same argument is then no
            // longer matched and is removed, unless it is an array argument of the function.
            if (argumentsToAdd.contains(argBinding.getArgument()))
            {
                // It's already existing, nothing to do.
                argumentsToAdd.remove(argBinding.getArgument());
            }
            else if (argBinding.getArgument() == null || !argBinding.getArgument().isArray() || this.getSqlFunction() == null
                || !this.getSqlFunction().getFunctionArguments().contains(argBinding.getArgument()))
            {
                // It's not an argument of the current function.
                this.removeWorkflowTransitionProcedureArgBinding(argBinding);
            }
        }
        // Create all missing bindings; array bindings start at index 1.
        argumentsToAdd.forEach(argument -> {
            // Array arguments take the indexed overload, which counts surviving bindings of that
            // name and so gives 1 when none remain; scalar arguments keep the default index 0.
            if (argument.isArray())
            {
                this.addWorkflowTransitionProcedureArgBinding(argument);
            }
            else
            {
                this.addWorkflowTransitionProcedureArgBinding().setArgument(argument);
            }
        });
    }
    
}
