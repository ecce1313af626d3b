/*
 * A copy action owned by an action set; its condition, item limit and multiple-selection flag live
 * as named slots in the ObjMgr inherited from AbstractAuthoringAction. The action-set constructor
 * runs the parent constructor, seeds the selection flag and then sets the ownership link. Display
 * name and owner come from the parent, while ID and realm come straight from the manager.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class CopyAction extends AbstractAuthoringAction implements IDomainSubject {
	/**
	* The boolean parameter only makes this constructor signature unique.
	*/
	protected CopyAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr){
		// This path neither seeds MultipleSelectionAllowed nor sets the ActionSetOwnsActions link.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	CopyAction(ObjMgr pObjectMgr, ActionSet pActionSet) {
		super(pObjectMgr, pActionSet);
		// Defaults multiple selection to true for actions built with an action set.
		this.mObjectMgr.setPropVal(this, "MultipleSelectionAllowed", true);
		// Sets the ownership link after the parent constructor, which also received the action
		// set.
		this.mObjectMgr.setReference(this, "ActionSetOwnsActions", pActionSet);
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

	public String getCondition(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "Condition");
		return retValue;
	}

	public void setCondition(String pCondition){
		this.mObjectMgr.setPropVal(this, "Condition", pCondition);
	}

	/**
	 * Integer rather than int, so a null slot is returned as null instead of failing.
	 */
	public Integer getItemsLimit(){
		Integer retValue = (Integer) this.mObjectMgr.getPropVal(this, "ItemsLimit");
		return retValue;
	}

	public void setItemsLimit(Integer pItemsLimit){
		this.mObjectMgr.setPropVal(this, "ItemsLimit", pItemsLimit);
	}

	public boolean isMultipleSelectionAllowed(){
		// The cast unboxes to a primitive, so the slot must hold a non-null Boolean or this throws
		// NullPointerException.
		boolean retValue = (boolean) this.mObjectMgr.getPropVal(this, "MultipleSelectionAllowed");
		return retValue;
	}

	public void setMultipleSelectionAllowed(boolean pMultipleSelectionAllowed){
		this.mObjectMgr.setPropVal(this, "MultipleSelectionAllowed", pMultipleSelectionAllowed);
	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName(){
		// The returned text is the parent's display name, assigned by the last step.
		String retval = "";
		retval= this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		retval = super.getDisplayName();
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
		// Owner resolution is left entirely to AbstractAuthoringAction.
		return super.getOwner();
	}
}
