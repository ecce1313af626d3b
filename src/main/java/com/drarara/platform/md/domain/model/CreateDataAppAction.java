/*
 * An application-level action that points at a CreateAction, with its data kept in the ObjMgr
 * inherited from AbstractAppAction. The application constructor sets the ownership link, and
 * setCreateAction writes the link that CreateAction.getCreateDataAppAction reads in reverse.
 * getCreateActionCandidates narrows the manager's candidate list to actions whose workflow or
 * stepper reports that it can create.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;
import java.util.stream.Collectors;

public class CreateDataAppAction extends AbstractAppAction implements IDomainSubject {
	/**
	* The boolean parameter only makes this constructor signature unique.
	*/
	protected CreateDataAppAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr){
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	CreateDataAppAction(ObjMgr pObjectMgr, Application pApplication) {
		super(pObjectMgr, pApplication);
		// Ties the action to its application after the parent constructor has run with the same
		// application.
		this.mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
	}

	@Override
	public UUID getInternalID(){
		UUID retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalEditionID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate(){
		Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate(){
		Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public CreateAction getCreateAction(){
		// Returns the target of the link that setCreateAction writes, cast to CreateAction.
		CreateAction retValue = (CreateAction) this.mObjectMgr.getReferencedObject("CreateDataAppActionReferencesCreateAction", this);
		return retValue;
	}

	public void setCreateAction(CreateAction toObject){
		this.mObjectMgr.setReference(this, "CreateDataAppActionReferencesCreateAction", toObject);
	}

	public Collection<CreateAction> getCreateActionCandidates(){
		// The manager's candidates are replaced by a new list. The null-check filter runs first,
		// so canCreate is never invoked reflectively on a missing workflow or stepper.
		Collection<CreateAction> retList = (Collection<CreateAction>) this.mObjectMgr.getCandidateObjects("CreateDataAppActionReferencesCreateAction", this);
		// Keep only actions whose workflow or stepper can create records
		retList = retList.stream()
				.filter(action -> action.getWorkflowOrStepper() != null)
				.filter(action -> (Boolean) InvocationUtils.invokeSimpleMethod(action.getWorkflowOrStepper(), "canCreate"))
				.collect(Collectors.toList());
		// Example: of three candidates, one with no workflow or stepper and one whose canCreate
		// returns false, only the third is returned. A null canCreate result would throw
		// NullPointerException when the Boolean is unboxed in the filter.
		return retList;
	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName(){
		String retval = "";
		// Unlike CreateAction, this uses its own name with the <UNKNOWN_NAME> fallback rather than
		// the parent's display name.
		retval= this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString(){
		return this.getDisplayName();
	}

	@Override
	public RealmID getRealmID(){
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner(){
		// Owner resolution is left entirely to AbstractAppAction.
		return super.getOwner();
	}
}
