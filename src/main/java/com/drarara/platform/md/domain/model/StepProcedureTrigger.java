/*
 * Configures a step trigger that calls a SQL procedure: it references one SqlFunction and owns a
 * set of argument bindings, one per scalar argument and one or more indexed bindings per array
 * argument. Bindings are not kept in a list; each child references this trigger and is found again
 * through ObjMgr's reverse lookup, then sorted by argument position. Choosing a different function
 * removes every binding and creates a fresh set. synchronizeArgBindings instead reconciles the
 * existing bindings against the function's current arguments. getArguments renders the bindings as
 * a "name=expression" summary, and the enricher-or-procedure methods expose the function through
 * the generic trigger interface.
 */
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
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class StepProcedureTrigger extends AbstractStepTrigger implements IDomainSubject
{
 /**
  * Dummy constructor used by ObjMgr to be able to differentiate it from the NON default constructor.
  */
 protected StepProcedureTrigger(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
 {
  // The dummy path sets no owner and no defaults.
  super(dummyForConstructorUniqueSignature, pObjectMgr);
 }

 /**
  * Constructor called by owner when a child is contained in a collection
  */
 StepProcedureTrigger(ObjMgr pObjectMgr, AbstractStep pAbstractStep)
 {
  super(pObjectMgr, pAbstractStep);
  mObjectMgr.setReference(this, "AbstractStepOwnsAbstractStepTriggers", pAbstractStep);
 }

 public UUID getInternalID()
 {
  UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
  return retValue;
 }

 public Long getInternalBranchID()
 {
  Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
  return retValue;
 }

 public Long getInternalEditionID()
 {
  Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
  return retValue;
 }

 public Long getInternalRevisionID()
 {
  Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
  return retValue;
 }

 public Date getInternalCreationDate()
 {
  Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
  return retValue;
 }

 public Date getInternalUpdateDate()
 {
  Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
  return retValue;
 }

 public String getInternalCreationUser()
 {
  String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
  return retValue;
 }

 public String getInternalUpdateUser()
 {
  String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
  return retValue;
 }

 public StepProcedureArgBinding addStepProcedureArgBinding()
 {
  // The child's constructor registers it and points it at this trigger, so it appears in
  // getStepProcedureArgBindings without any list being updated here.
  StepProcedureArgBinding child = new StepProcedureArgBinding(mObjectMgr, this);
  return child;
 }

 public void removeStepProcedureArgBinding(StepProcedureArgBinding child)
 {
 	// Null bindings and bindings owned by another trigger are ignored silently.
 	if (child != null && child.getStepProcedureTrigger() == this) {
		mObjectMgr.removeObject(child);
 	}
 }

 public Collection <StepProcedureArgBinding> getStepProcedureArgBindings()
 {
  Collection <StepProcedureArgBinding> retList = mObjectMgr.getReferencingObjects("StepProcedureTriggerOwnsStepProcedureArgBindings", this);
  retList = retList.stream().sorted(new Comparator<StepProcedureArgBinding>() {
			@Override
			public int compare(final StepProcedureArgBinding o1, final StepProcedureArgBinding o2) {
				// Bindings without an argument sort first, the rest by argument position
				// ascending; for example, positions 2, none, 1 come out as none, 1, 2.
				if (o1.getArgument() == null) {
					return o2.getArgument() == null ? 0 : -1;
				}
				if (o2.getArgument() == null) {
					return 1;
				}
				return Integer.compare(o1.getArgument().getPosition(), o2.getArgument().getPosition());
			}
		}

		).collect(Collectors.toList());
  
  return retList;
 }


 public SqlFunction getSqlFunction()
 {
  SqlFunction retValue = (SqlFunction)mObjectMgr.getReferencedObject("StepProcedureTriggerReferencesSqlFunction", this);
  return retValue;
 }

 public void setSqlFunction(SqlFunction toObject)
 {
  boolean resetArgs = false;
  // Only a non-null function different from the current one triggers a rebuild. Re-setting the
  // same function keeps the existing bindings, and setting null clears the reference but leaves
  // the old bindings in place.
  if(toObject != null && ! toObject.equals(getSqlFunction())) {
	resetArgs = true;
  }
  mObjectMgr.setReference(this, "StepProcedureTriggerReferencesSqlFunction", toObject);
  if(resetArgs) {
	// Removal comes before adding so that computeArrayBindingsIndex finds no existing bindings and
	// each array argument starts at index 1.
	removeAllStepProcedureArgBindings();
	addAllStepProcedureArgBindings(toObject);
  }
 }

 public Collection <SqlFunction> getSqlFunctionCandidates()
 {
  Collection <SqlFunction> retList = mObjectMgr.getCandidateObjects("StepProcedureTriggerReferencesSqlFunction", this);
  // Only functions marked as procedures are offered.
  retList = retList.stream().map(SqlFunction.class::cast).filter(sqlFunc -> sqlFunc.isProcedure())
			.collect(Collectors.toList());
  return retList;
 }

 @Override
 @ComputedProperty(dependencies =
 {"name"})
 public String getDisplayName()
 {
  String retval = "";
  retval = getName();
  // A null name yields "<UNKNOWN_NAME>".
  retval =retval == null ? "<UNKNOWN_NAME>" : retval;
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
  * Returns the owner of this domain object.
  */
 @Override
 public IDomainSubject getOwner()
 {
  return super.getOwner();
 }

 public String getProcedureName() {
	if(getSqlFunction() != null) {
		// Returns an empty string, not null, when no function is set.
		return getSqlFunction().getQualifiedName();
	}
	return "";
 }

 public void setArguments(String arg) {
 }

 @Override
 @ComputedProperty(dependencies = "stepProcedureArgBindings")
 public String getArguments() {
	// Tracks the array arguments already rendered, so each array argument prints once with all its
	// expressions joined together.
	final List<FunctionArgument> argumentArrayDone = new ArrayList<>();
	String args = getStepProcedureArgBindings().stream()
			.map(argBinding -> {
				FunctionArgument argument = argBinding.getArgument();
				if (argument == null){
					return "<null>";
				}
				if (argument.isArray() && argumentArrayDone.contains(argument)) {
					// Later bindings of an already rendered array return null, which the nonNull
					// filter drops.
					return null;
				}
				if (argument.isArray() && !argumentArrayDone.contains(argument)) {
					argumentArrayDone.add(argument);
					// Example: array argument "ids" with slot 1 "a" and slot 2 " b " renders
					// "ids=a, b". A scalar argument "x" with no expression renders "x=".
					String semqlExprs = getArgumentBindingsArray(argument.getName()).stream()
							.map(arrayArgBinding -> Strings.nullToEmpty(arrayArgBinding.getSemQLExpression()).trim())
							.collect(Collectors.joining(", "));
					return argument.getName() + "=" + semqlExprs;
				}

				return argument.getName() + "=" + Strings.nullToEmpty(argBinding.getSemQLExpression()).trim();
			})
			.filter(Objects::nonNull)
			.collect(Collectors.joining(", "));
	return args;
 }

 public Collection<StepProcedureArgBinding> getArgumentBindingsArray(final String name) {
	return getStepProcedureArgBindings().stream()
			.filter(binding -> binding.getArgument() != null && binding.getArgument().getName().equals(name))
			.sorted(
					Ordering.natural().onResultOf(argBinding -> argBinding.getArrayArgumentBindingIndex())
			).collect(Collectors.toList());
 }

 /**
  * Each scalar argument gets one binding; each array argument gets a single initial slot.
  */
 private void addAllStepProcedureArgBindings(final SqlFunction sqlFunction) {
	sqlFunction.getFunctionArguments()
			.forEach(argument -> {
				if (argument.isArray()) {
					addArrayStepProcedureArgBinding(argument);
				} else {
					addStepProcedureArgBinding().setArgument(argument);
				}
			});
 }

 private int computeArrayBindingsIndex(final String argumentName) {
	// The next slot is the current count plus one: no bindings gives 1, two bindings gives 3.
	return getArgumentBindingsArray(argumentName).size() + 1;
 }

 private void removeAllStepProcedureArgBindings() {
	// The bindings are copied before removal, because each removal changes the relation the list
	// was read from.
	ImmutableList.copyOf(getStepProcedureArgBindings()).forEach(binding -> removeStepProcedureArgBinding(binding));
 }

 public StepProcedureArgBinding addArrayStepProcedureArgBinding(final FunctionArgument argument) {
	// The index is computed before the new binding gets its argument; otherwise the new binding
	// would be counted and its slot would come out one too high.
	final int index = computeArrayBindingsIndex(argument.getName());
	final StepProcedureArgBinding arg = addStepProcedureArgBinding();
	arg.setArgument(argument);
	arg.setArrayArgumentBindingIndex(index);
	return arg;
 }

 /**
  * Synchronize argument bindings.<br/>
  * First delete argument bindings of arguments which no have no
  * function argument anymore.<br/>
  * Then add all function arguments having no binding yet.
  */
 public void synchronizeArgBindings() {
	// Arguments to add
	final Collection<FunctionArgument> argumentsToAdd = new ArrayList<>();
	// With no function, argumentsToAdd stays empty, so every existing binding is removed below and
	// none is added.
	if(getSqlFunction() != null) {
		argumentsToAdd.addAll(getSqlFunction().getFunctionArguments());
	}
	// The full argument list is snapshotted because argumentsToAdd shrinks as bindings are matched
	// against it.
	final Collection<FunctionArgument> functionArguments = ImmutableList.copyOf(argumentsToAdd);
	// Check the user existing bindings of the previous function
	for (final StepProcedureArgBinding argBinding : ImmutableList.copyOf(getStepProcedureArgBindings())) {
		// Each function argument is matched once. Its first binding removes it from the list. Further
		// bindings are kept only for array arguments still on the function; others are removed.
		if (argumentsToAdd.contains(argBinding.getArgument())) {
			argumentsToAdd.remove(argBinding.getArgument());
		} else if (argBinding.getArgument() == null || !argBinding.getArgument().isArray()
				|| !functionArguments.contains(argBinding.getArgument())) {
			// Example: the function has scalar a and array b, and the bindings are a, b#1, b#2 and
			// c. Then a and b#1 are matched, b#2 is kept, c is removed, and nothing is added.
			removeStepProcedureArgBinding(argBinding);
		}
	}
	// Array bindings added here start at index 1.
	argumentsToAdd.forEach(argument -> {
		if (argument.isArray()) {
			// Any array argument left unmatched here has no bindings yet, so it gets slot 1.
			addArrayStepProcedureArgBinding(argument);
		} else {
			addStepProcedureArgBinding().setArgument(argument);
		}
	});
 }
 
 @Override
 @ComputedProperty(dependencies="sqlFunction")
 public IDomainSubject getEnricherOrProcedure() {
	// The generic trigger interface exposes the SQL function as its enricher-or-procedure.
	return this.getSqlFunction();
 }

 @Override
 public void setEnricherOrProcedure(final IDomainSubject subject) {
	// Goes through setSqlFunction, so a different function rebuilds the bindings. A subject that
	// is not a SqlFunction causes a ClassCastException.
	this.setSqlFunction((SqlFunction) subject);
 }

 @Override
 public Collection<? extends IDomainSubject> getEnricherOrProcedureCandidates() {
	// Offers the procedure-only candidate list.
	return this.getSqlFunctionCandidates();
 }

}
