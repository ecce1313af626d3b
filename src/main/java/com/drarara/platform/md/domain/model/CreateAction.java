/*
 * A create action owned by an action set. Its settings cover a default publisher, whether other
 * publishers are allowed, whether several items are created, and the created record type. All
 * settings live in the ObjMgr inherited from AbstractAuthoringAction, and the action-set
 * constructor seeds defaults before setting the ownership link. setCreatedRecordType ties the
 * record type to the publisher settings. CreateDataAppAction objects point back at an instance
 * through a named link, which getCreateDataAppAction reads in reverse.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class CreateAction extends AbstractAuthoringAction implements IDomainSubject {
	/**
	* The boolean parameter only makes this constructor signature unique.
	*/
	protected CreateAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr){
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	CreateAction(ObjMgr pObjectMgr, ActionSet pActionSet) {
		super(pObjectMgr, pActionSet);
		// Defaults are written straight to the manager, so the GOLDEN branch of
		// setCreatedRecordType does not run: a new action starts as GOLDEN with
		// AllowOtherPublishers still true.
		this.mObjectMgr.setPropVal(this, "AllowOtherPublishers", true);
		this.mObjectMgr.setPropVal(this, "CreateMultiple", false);
		this.mObjectMgr.setPropVal(this, "CreatedRecordType", AuthoringRecordType.GOLDEN);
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

	public boolean isAllowOtherPublishers(){
		// The cast unboxes, so the slot must hold a non-null Boolean or this throws
		// NullPointerException.
		boolean retValue = (boolean) this.mObjectMgr.getPropVal(this, "AllowOtherPublishers");
		return retValue;
	}

	public void setAllowOtherPublishers(boolean pAllowOtherPublishers){
		this.mObjectMgr.setPropVal(this, "AllowOtherPublishers", pAllowOtherPublishers);
	}

	public boolean isCreateMultiple(){
		boolean retValue = (boolean) this.mObjectMgr.getPropVal(this, "CreateMultiple");
		return retValue;
	}

	public void setCreateMultiple(boolean pCreateMultiple){
		this.mObjectMgr.setPropVal(this, "CreateMultiple", pCreateMultiple);
	}

	public AuthoringRecordType getCreatedRecordType(){
		AuthoringRecordType retValue = (AuthoringRecordType) this.mObjectMgr.getPropVal(this, "CreatedRecordType");
		return retValue;
	}

	public void setCreatedRecordType(AuthoringRecordType pCreatedRecordType){
		// The type is stored before the GOLDEN adjustments. Other types, and null, leave the
		// publisher settings as they were, so switching from GOLDEN to another type keeps
		// AllowOtherPublishers false until it is set again.
		this.mObjectMgr.setPropVal(this, "CreatedRecordType", pCreatedRecordType);
	// Golden records take no default publisher and allow no other publishers
	if (pCreatedRecordType == AuthoringRecordType.GOLDEN) {
		this.setDefaultPublisher(null);
		this.setAllowOtherPublishers(false);
	}
	}

	public Collection<CreateDataAppAction> getCreateDataAppAction(){
		// Reverse lookup: returns the CreateDataAppAction objects whose
		// CreateDataAppActionReferencesCreateAction link, written by their setCreateAction,
		// targets this action.
		Collection<CreateDataAppAction> retList = (Collection<CreateDataAppAction>) this.mObjectMgr.getReferencingObjects("CreateDataAppActionReferencesCreateAction", this);
		return retList;
	}

	public Publisher getDefaultPublisher(){
		Publisher retValue = null;
		retValue = (Publisher) this.mObjectMgr.getReferencedObject("CreateActionReferencesDefaultPublisher", this);
		return retValue;
	}

	public void setDefaultPublisher(Publisher toObject){
		// setCreatedRecordType passes null here for GOLDEN; this method does not check the
		// publisher against getDefaultPublisherCandidates.
		this.mObjectMgr.setReference(this, "CreateActionReferencesDefaultPublisher", toObject);
	}

	public Collection<Publisher> getDefaultPublisherCandidates(){
		// Candidates are returned as the manager gives them, with no filtering, unlike
		// CreateDataAppAction.getCreateActionCandidates.
		Collection<Publisher> retList = (Collection<Publisher>) this.mObjectMgr.getCandidateObjects("CreateActionReferencesDefaultPublisher", this);
		return retList;
	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName(){
		String retval = "";
		retval= this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		// The returned text is the parent's display name, assigned by the last step.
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
