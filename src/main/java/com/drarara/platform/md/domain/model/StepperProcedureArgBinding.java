/*
 * Binds one argument of a procedure trigger's SQL function to a SemQL expression, storing values
 * and links in the object manager under fixed names. The main constructor registers the object,
 * sets the array index to 0 and links the owning trigger. The argument is then chosen from the
 * manager's candidates. An array argument can have several bindings, which the trigger orders by
 * ArrayArgumentBindingIndex and numbers from 1 as count plus one.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;

public class StepperProcedureArgBinding implements IDomainSubject {
	/**
	 * The manager through which every read and write of this binding goes; both constructors set
	 * it.
	 */
	protected ObjMgr mObjectMgr;
	/**
	 * Only stores the manager; it neither registers the object nor links an owning trigger.
	 */
	protected StepperProcedureArgBinding( boolean dummyForConstructorUniqueSignature,
		ObjMgr pObjectMgr )
	{
		mObjectMgr = pObjectMgr;
	}
	
	StepperProcedureArgBinding(ObjMgr pObjectMgr, StepperProcedureTrigger pStepperProcedureTrigger)
	{
		mObjectMgr = pObjectMgr;
		// The object is registered with the manager before any property or link is written for it.
		mObjectMgr.registerObject(this);
		// Default index 0; the trigger's array helper overwrites it with the current count plus
		// one, so the first array binding gets 1 and the second gets 2.
		mObjectMgr.setPropVal(this, "ArrayArgumentBindingIndex", 0);
		mObjectMgr.setReference(this, "StepperProcedureTriggerOwnsStepperProcedureArgBindings", pStepperProcedureTrigger);
	}
	
	public java.util.UUID getInternalID(  )
	{
		java.util.UUID retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID"); 
		return retValue;
	}
	
	public java.lang.Long getInternalBranchID(  )
	{
		java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID"); 
		return retValue;
	}
	
	public java.lang.Long getInternalEditionID(  )
	{
		java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID"); 
		return retValue;
	}
	
	public java.lang.Long getInternalRevisionID(  )
	{
		java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID"); 
		return retValue;
	}
	
	public java.util.Date getInternalCreationDate(  )
	{
		java.util.Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate"); 
		return retValue;
	}
	
	public java.util.Date getInternalUpdateDate(  )
	{
		java.util.Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate"); 
		return retValue;
	}
	
	public java.lang.String getInternalCreationUser(  )
	{
		java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser"); 
		return retValue;
	}
	
	public java.lang.String getInternalUpdateUser(  )
	{
		java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser"); 
		return retValue;
	}
	
	public int getArrayArgumentBindingIndex(  )
	{
		// Unboxed from Integer, so an absent value throws NullPointerException.
		int retValue = (Integer)mObjectMgr.getPropVal(this, "ArrayArgumentBindingIndex"); 
		return retValue;
	}
	
	public void setArrayArgumentBindingIndex( int pArrayArgumentBindingIndex )
	{
		mObjectMgr.setPropVal(this, "ArrayArgumentBindingIndex", pArrayArgumentBindingIndex);
	}
	
	public String getSemQLExpression(  )
	{
		// Stored as written; the trigger trims it and maps null to empty only when serializing.
		String retValue = (String)mObjectMgr.getPropVal(this, "SemQLExpression"); 
		return retValue;
	}
	
	public void setSemQLExpression( String pSemQLExpression )
	{
		mObjectMgr.setPropVal(this, "SemQLExpression", pSemQLExpression);
	}
	
	public StepperProcedureTrigger getStepperProcedureTrigger(  )
	{
		StepperProcedureTrigger retValue = (StepperProcedureTrigger)mObjectMgr.getReferencedObject("StepperProcedureTriggerOwnsStepperProcedureArgBindings", this); 
		return retValue;
	}
	
	public FunctionArgument getArgument(  )
	{
		// Null until setArgument links a FunctionArgument.
		FunctionArgument retValue = (FunctionArgument)mObjectMgr.getReferencedObject("StepperProcedureArgBindingReferencesArgument", this); 
		return retValue;
	}
	
	public void setArgument( FunctionArgument toObject )
	{
		mObjectMgr.setReference(this, "StepperProcedureArgBindingReferencesArgument", toObject);
	}
	
	public Collection<FunctionArgument> getArgumentCandidates(  )
	{
		// Offers whatever objects the manager allows for this link name; no filtering happens
		// here.
		Collection<FunctionArgument> retList = mObjectMgr.getCandidateObjects("StepperProcedureArgBindingReferencesArgument", this);
		return retList;
	}
	
	@Override
	public String getDisplayName(  )
	{
		String retval = "";
		retval = getClass().getSimpleName() + " - " + getIDValue();
		// Null names become empty strings. Example: trigger "OnStart" and argument "P_ID" give
		// "OnStart - P_ID". The trigger and the argument objects themselves must be linked.
		retval = Strings.nullToEmpty(getStepperProcedureTrigger().getName())+ " - "+Strings.nullToEmpty(getArgument().getName());
		return retval;
	}

	public IDValue getIDValue( )
	{
		return mObjectMgr.getIDValue( this );
	}
	
	@Override
	public String toString(  )
	{
		return getDisplayName();
	}

	public RealmID getRealmID( )
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner( )
	{
		// Resolves the same ownership link as getStepperProcedureTrigger, typed as IDomainSubject.
		return (IDomainSubject) mObjectMgr.getReferencedObject( "StepperProcedureTriggerOwnsStepperProcedureArgBindings", this );
	}
}
