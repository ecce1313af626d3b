/*
 * A link object that attaches a BusinessObjectView to a DataEntryWorkflow and records its position
 * there, with all state kept in the ObjMgr. The creating constructor registers the link and sets
 * the owning reference that the workflow follows back to list its links. The position is assigned
 * by the workflow, and the name and label are read through from the target view.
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

public class DataEntryWorkflowBOView implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * Only stores the manager: it neither registers the object nor sets an owner.
	 */
	protected DataEntryWorkflowBOView(
			boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Registers with the manager before setting the owning reference; that reference is the one
	 * DataEntryWorkflow.getBOViews follows back, so the new link is listed by its workflow as soon
	 * as this returns.
	 */
	DataEntryWorkflowBOView(ObjMgr pObjectMgr,
			DataEntryWorkflow pDataEntryWorkflow) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataEntryWorkflowOwnsBOViews",
				pDataEntryWorkflow);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalUpdateUser");
		return retValue;
	}

	/**
	 * May be null; DataEntryWorkflow.getNewBOViewPosition skips null positions when choosing the
	 * next one.
	 */
	public Integer getPosInParent() {
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
		return retValue;
	}

	public void setPosInParent(Integer pPosInParent) {
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}

	public DataEntryWorkflow getDataEntryWorkflow() {
		DataEntryWorkflow retValue = (DataEntryWorkflow) mObjectMgr
				.getReferencedObject("DataEntryWorkflowOwnsBOViews", this);
		return retValue;
	}

	public BusinessObjectView getBOView() {
		BusinessObjectView retValue = (BusinessObjectView) mObjectMgr
				.getReferencedObject("DataEntryWorkflowBOViewReferencesBOView",
						this);
		return retValue;
	}

	public void setBOView(BusinessObjectView toObject) {
		mObjectMgr.setReference(this,
				"DataEntryWorkflowBOViewReferencesBOView", toObject);
	}

	public Collection<BusinessObjectView> getBOViewCandidates() {
		Collection<BusinessObjectView> retList = mObjectMgr
				.getCandidateObjects("DataEntryWorkflowBOViewReferencesBOView",
						this);
		return retList;
	}

	/**
	 * un nom lisible par l'utilisateur pour cet objet
	 */
	public String getDisplayName() {
		// Built from the class's simple name, " - " and the manager's ID value, so it stays
		// defined even when no view is set.
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	public String toString() {
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	/**
	 * Returns the same object as getDataEntryWorkflow, read through the same owning reference.
	 */
	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("DataEntryWorkflowOwnsBOViews",
				this);
	}

	@ComputedProperty(dependencies = { "BOView.name" })
	public String getName() {
		// Needs a view to be set. If getBOView() returns null, this returns null,
		// and so does getLabel().
		BusinessObjectView view = getBOView();
		return view == null ? null : view.getName();
	}

	@ComputedProperty(dependencies = { "BOView.label" })
	public String getLabel() {
		BusinessObjectView view = getBOView();
		return view == null ? null : view.getLabel();
	}

}
