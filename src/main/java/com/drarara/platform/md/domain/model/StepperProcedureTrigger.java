package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class StepperProcedureTrigger extends AbstractStepperTrigger implements IDomainSubject {
	protected StepperProcedureTrigger( boolean dummyForConstructorUniqueSignature,
		ObjMgr pObjectMgr )
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	StepperProcedureTrigger(ObjMgr pObjectMgr, Stepper pStepper)
	{
		super(pObjectMgr, pStepper);
		mObjectMgr.setReference(this, "StepperOwnsTriggers", pStepper);
	}
	
	@Override
	public UUID getInternalID(  )
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID"); 
		return retValue;
	}
	
	@Override
	public Long getInternalBranchID(  )
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID"); 
		return retValue;
	}
	
	@Override
	public Long getInternalEditionID(  )
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID"); 
		return retValue;
	}
	
	@Override
	public Long getInternalRevisionID(  )
	{
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID"); 
		return retValue;
	}
	
	@Override
	public Date getInternalCreationDate(  )
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate"); 
		return retValue;
	}
	
	@Override
	public Date getInternalUpdateDate(  )
	{
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate"); 
		return retValue;
	}
	
	@Override
	public String getInternalCreationUser(  )
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser"); 
		return retValue;
	}
	
	@Override
	public String getInternalUpdateUser(  )
	{
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser"); 
		return retValue;
	}
	
	public StepperProcedureArgBinding addStepperProcedureArgBinding(  )
	{
		// The new binding has no argument yet. Set one before listing bindings, because sorting
		// and filtering dereference getArgument().
		StepperProcedureArgBinding child = new StepperProcedureArgBinding(mObjectMgr, this);
		return child;
	}
	
	public void removeStepperProcedureArgBinding( StepperProcedureArgBinding child )
	{
		if (child != null)
		{
			// Null children and bindings owned by another trigger are ignored without error.
			if (child.getStepperProcedureTrigger() == this)
			{
				mObjectMgr.removeObject(child);
			}
		}
	}
	
	public Collection<StepperProcedureArgBinding> getStepperProcedureArgBindings(  )
	{
		Collection<StepperProcedureArgBinding> retList = mObjectMgr.getReferencingObjects("StepperProcedureTriggerOwnsStepperProcedureArgBindings", this);
		// Sorts by argument position. Bindings of the same array argument tie here, and
		// getArgumentBindingsArray orders them by index instead.
		retList = retList.stream().sorted(new Comparator<StepperProcedureArgBinding>(){

			@Override
			public int compare( StepperProcedureArgBinding o1, StepperProcedureArgBinding o2 ) {
				return Integer.compare(o1.getArgument().getPosition(), o2.getArgument().getPosition());
			}
		}).collect(Collectors.toList()); 
		return retList;
	}
	
	public SqlFunction getSqlFunction(  )
	{
		SqlFunction retValue = (SqlFunction)mObjectMgr.getReferencedObject("StepperProcedureTriggerReferencesSqlFunction", this); 
		return retValue;
	}
	
	public void setSqlFunction( SqlFunction toObject )
	{
		
		boolean resetArgs = false;
		// If the function is changed (or is set for the first time), recreate the bindings for the new args
		if (toObject != null && !toObject.equals(getSqlFunction())) {
			resetArgs = true;
		} 
		
		mObjectMgr.setReference(this, "StepperProcedureTriggerReferencesSqlFunction", toObject);
		
		if (resetArgs) {
			removeAllStepperProcedureArgBindings();
			addAllStepperProcedureArgBindings(toObject);
		}
		
	}
	
	public Collection<SqlFunction> getSqlFunctionCandidates(  )
	{
		Collection<SqlFunction> retList = mObjectMgr.getCandidateObjects("StepperProcedureTriggerReferencesSqlFunction", this);
		// Only procedures may be called by this trigger.
		retList = retList.stream()
				.filter(func -> func.isProcedure())
				.collect(Collectors.toList());
		return retList;
	}
	
	@ComputedProperty( dependencies = { "name"} )
	@Override
	public String getDisplayName(  )
	{
		String retval = "";
		retval = getName();
		// Placeholder when no name is set.
		retval = retval==null?"<UNKNOWN_NAME>":retval;
		return retval;
	}

	@Override
	public IDValue getIDValue( )
	{
		return mObjectMgr.getIDValue( this );
	}
	
	@Override
	public String toString(  )
	{
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID( )
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner( )
	{
		return super.getOwner();
	}
	
	public String getNameWithPath() {
		return getStepper().getName() + " > " + getName();
	}
	
	@ComputedProperty( dependencies = { "stepperProcedureArgBindings" } )
	@Override
	public String getSerializedArguments() {
		// Records array arguments already serialized. The first binding met for an array argument
		// emits all its elements, joined by ", " in index order. Expressions are trimmed, and null
		// becomes empty.
		final List<FunctionArgument> argumentArrayDone = new ArrayList<>();
		String args = getStepperProcedureArgBindings().stream()
			.map(argBinding -> {
				final FunctionArgument argument = argBinding.getArgument();
				if (argument.isArray() && argumentArrayDone.contains(argument)) {
					return null;
				}
				if (argument.isArray() && !argumentArrayDone.contains(argument)) {
					argumentArrayDone.add(argument);
					// Elements are matched by argument name, not by argument identity.
					String semqlExprs = getArgumentBindingsArray(argument.getName())
						.stream()
						.map(arrayArgBinding -> Strings.nullToEmpty(arrayArgBinding.getSemQLExpression()).trim())
						.collect(Collectors.joining(", "));
					return argument.getName() + "=" + semqlExprs;
				}
				return argument.getName() 
					+ "="
					+ Strings.nullToEmpty(argBinding.getSemQLExpression()).trim();
			})
			.filter(serializedArg -> serializedArg != null)
			.collect(Collectors.joining(", "));
		return args;
	}
	
	/**
	 * The serialized arguments are computed from the argument bindings, so setting them has no effect.
	 * @param args ignored
	 */
	public void setSerializedArguments( String args ) {
		// this stub is dedicated to derived property management.
	}
	
	/**
	 * return an ordered list of the StepperProcedureTrigger Arg Bindings array for the given argument name.
	 * @param name the argument name
	 * @return the bindings sorted by their array index
	 */
	public Collection<StepperProcedureArgBinding> getArgumentBindingsArray(String name) {
		return getStepperProcedureArgBindings()
			.stream()
			.filter(binding -> 
				binding.getArgument().getName().equals(name))
			.sorted(Ordering.natural().onResultOf(StepperProcedureArgBinding::getArrayArgumentBindingIndex))
			.collect(Collectors.toList());
	}
	
	public StepperProcedureArgBinding addArrayStepperProcedureArgBinding( FunctionArgument argument ) {
		// Must be computed before the binding is created: the new binding has no argument yet and
		// would make the name filter throw. With two existing elements the new index is 3; the
		// first element gets 1.
		int index = computeArrayBindingsIndex(argument.getName());
		StepperProcedureArgBinding arg = addStepperProcedureArgBinding();
		arg.setArgument(argument);
		arg.setArrayArgumentBindingIndex(index);
		return arg;
	}
	
	private int computeArrayBindingsIndex(String argumentName) {
		return getArgumentBindingsArray(argumentName).size()+1;
	}
	
	/**
	 * Create an argument binding for each of the function arguments 
	 */
	private void addAllStepperProcedureArgBindings(SqlFunction sqlFunction) {
		// Each array argument starts with a single element, at index 1.
		sqlFunction
			.getFunctionArguments()
			.forEach(argument -> {
				if (argument.isArray())
					addArrayStepperProcedureArgBinding(argument); 
				else {
					addStepperProcedureArgBinding().setArgument(argument);
				}
			});
	}
	
	/**
	 * remove all the arguments bindings attached to this {@link StepperProcedureTrigger}
	 */
	private void removeAllStepperProcedureArgBindings() {
		// Iterates a snapshot so removals do not affect the iteration.
		ImmutableList.copyOf(getStepperProcedureArgBindings())
			.forEach(binding -> removeStepperProcedureArgBinding(binding));
	}
	
	
	public void synchronizeArgBindings() {
		// With no function set, the list stays empty and every binding is removed below.
		Collection<FunctionArgument> argumentsToAdd = new ArrayList<>();
		// populate the list of the function arguments to check, if the sql function is already set.
		if (getSqlFunction() != null) {
			argumentsToAdd.addAll(getSqlFunction().getFunctionArguments());
		}
		
		// Keep the bindings whose argument still belongs to the function (no need to add it again),
		// remove the other bindings.
		for(StepperProcedureArgBinding argBinding : ImmutableList.copyOf(getStepperProcedureArgBindings())) {
			// remove(Object) drops one occurrence, so only the first binding per non-array argument
			// is kept. All bindings of an array argument that still belongs to the function are kept.
			// Array bindings added below start at index 1.
			if (argumentsToAdd.contains(argBinding.getArgument()))
				argumentsToAdd.remove(argBinding.getArgument());
			else if (argBinding.getArgument() == null || !argBinding.getArgument().isArray() || getSqlFunction() == null
					|| !getSqlFunction().getFunctionArguments().contains(argBinding.getArgument()))
				removeStepperProcedureArgBinding(argBinding);
		}
		
		// Finally add the remaining arguments that are not yet in the trigger's bindings.
		argumentsToAdd.forEach(argument -> {
			if (argument.isArray())
				addArrayStepperProcedureArgBinding(argument);
			else
				addStepperProcedureArgBinding().setArgument(argument);
		});
	}
	
}
