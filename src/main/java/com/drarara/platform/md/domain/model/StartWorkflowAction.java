/*
 * An application action that stores a workflow name and a start event name in the ObjMgr under
 * property names. Each getter reads the stored value back with a cast, and identity, realm and
 * audit values come from the same manager. The application constructor links the action to its
 * Application through "ApplicationOwnsAbstractAppActions"; the other constructor only forwards to
 * the superclass.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class StartWorkflowAction extends AbstractAppAction implements IDomainSubject {

	protected StartWorkflowAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);

	}

	/**
	 * Links the new action to pApplication through the ownership reference after the superclass
	 * constructor runs.
	 */
	StartWorkflowAction(ObjMgr pObjectMgr, Application pApplication) {
		super(pObjectMgr, pApplication);
		mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
	}

	@Override
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;

	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;

	}

	@Override
	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;

	}

	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;

	}

	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;

	}

	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;

	}

	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;

	}

	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;

	}

	public String getStartEventName() {

		String retValue = (String) mObjectMgr.getPropVal(this, "StartEventName");
		return retValue;

	}

	/**
	 * Stored as given; nothing checks that the event belongs to the named workflow.
	 */
	public void setStartEventName(String pStartEventName) {

		mObjectMgr.setPropVal(this, "StartEventName", pStartEventName);

	}

	public String getWorkflowName() {

		String retValue = (String) mObjectMgr.getPropVal(this, "WorkflowName");
		return retValue;

	}

	public void setWorkflowName(String pWorkflowName) {

		mObjectMgr.setPropVal(this, "WorkflowName", pWorkflowName);

	}

	@Override
	@ComputedProperty(dependencies = "name")
	public String getDisplayName() {
		// A null name shows as "<UNKNOWN_NAME>"; an empty name stays empty.
		String retval = "";
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		// toString uses the display name, so the name or its placeholder is what string output
		// shows.
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return super.getOwner();
	}
}
