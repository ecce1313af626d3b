/*
 * Domain object for a validation attached to a workflow transition, with every value read and
 * written by string name through the inherited object manager instead of held in fields. The
 * package-private constructor sets the completion behaviour to SKIP and links the object to its
 * transition under the "WorkflowTransitionOwnsValidations" reference, which getTransition and
 * getOwner both read back. getStepperUsed combines that link with the behaviour to pick the
 * stepper, if any, that runs the validation.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

public class WorkflowTransitionValidation extends AbstractValidationConfiguration implements IDomainSubject {
	// ///////////////////////////////
	// Constructors
	// ///////////////////////////////

	protected WorkflowTransitionValidation(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Passes both arguments straight to the superclass; the boolean only makes the signature
		// distinct, and no behaviour or transition reference is set here.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	WorkflowTransitionValidation(ObjMgr pObjectMgr, WorkflowTransition pTransition) {
		super(pObjectMgr);
		// With the SKIP default, getStepperUsed returns null for golden records until another
		// behaviour is set.
		mObjectMgr.setPropVal(this, "OnTransitionCompleted",
				ValidationBehavior.SKIP);
		// getTransition and getOwner read this same reference name, so it must stay identical in
		// all three places.
		mObjectMgr.setReference(this, "WorkflowTransitionOwnsValidations", pTransition);
	}

	// ///////////////////////////////
	// Getters / Setters
	// ///////////////////////////////

	@Override
	public UUID getInternalID() {
		// Each internal getter reads the named property and casts it, so a value of another type
		// stored under that name fails with ClassCastException here.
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

	public ValidationBehavior getOnTransitionCompleted() {
		ValidationBehavior retValue = (ValidationBehavior) mObjectMgr.getPropVal(this,
				"OnTransitionCompleted");
		return retValue;
	}

	public void setOnTransitionCompleted(ValidationBehavior pOnTransitionCompleted) {
		mObjectMgr.setPropVal(this, "OnTransitionCompleted", pOnTransitionCompleted);
	}

	public WorkflowTransition getTransition() {
		WorkflowTransition retValue = (WorkflowTransition) mObjectMgr
				.getReferencedObject("WorkflowTransitionOwnsValidations", this);
		return retValue;
	}

	// ///////////////////////////////
	// Overridden methods
	// ///////////////////////////////
	@Override
	public String getDisplayName() {
		String retval = "";
		// Yields the simple class name, " - ", then the ID value's string form; the empty initial
		// value is always overwritten.
		retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("WorkflowTransitionOwnsValidations", this);
	}

	@Override
	public Stepper getStepperUsed(AuthoringRecordType authoringType) {
		// A null authoringType throws NullPointerException at the switch, before any case is
		// tested.
		switch (authoringType) {
		case GOLDEN:
			// Any behaviour other than SKIP, null included, counts as executed, and the stepper
			// comes from the transition's source task.
			if (isExecuted()) {
				// Executed when leaving the transition's source task
				return getTransition().getFromTask().getAuthoringStepper();
			} else {
				return null;
			}
		case MASTER:
			return null;
		default:
			throw new IllegalArgumentException();
		}
	}

	private boolean isExecuted() {
		// A null behaviour is not SKIP, so it yields true.
		if (getOnTransitionCompleted() != ValidationBehavior.SKIP) {
			return true;
		}
		return false;
	}

}
