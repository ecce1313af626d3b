package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.platform.md.i18n.Messages;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * An action that can be launched on records from the User Point of View.
 */
public abstract class AbstractAuthoringAction extends AbstractEntityAction implements IDomainSubject {
	/**
	 * Constructor used by superTypes, since they must call super() with the same signature of their own contructor.
	 */
	protected AbstractAuthoringAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Passes straight through; the ActionSet reference is not set on this path.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Constructor used by concrete class to initialize non nullable properties and references in construction phase.
	 */
	AbstractAuthoringAction(final ObjMgr pObjectMgr, final ActionSet pActionSet) {
		super(pObjectMgr, pActionSet);
		// The owning action set is recorded as a reference here, in addition to being handed to
		// the superclass constructor.
		this.mObjectMgr.setReference(this, "ActionSetOwnsActions", pActionSet);
	}

	/**
	 * Returns the internal ID of this object.
	 * @return The value of the internal ID property, or null if not initialized.
	 */
	@Override
	public UUID getInternalID() {
		final UUID retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	/**
	 * Returns the branch ID of this object.
	 * @return The value of the internal branch ID property, or null if not initialized.
	 */
	@Override
	public Long getInternalBranchID() {
		final Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Returns the edition ID of this object.
	 * @return The value of the internal edition ID property, or null if not initialized.
	 */
	@Override
	public Long getInternalEditionID() {
		final Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	/**
	 * Returns the revision ID of this object.
	 * @return The value of the internal revision ID property, or null if not initialized.
	 */
	@Override
	public Long getInternalRevisionID() {
		final Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Returns the creation date of this object.
	 * @return The value of the internal creation date property, or null if not initialized.
	 */
	@Override
	public Date getInternalCreationDate() {
		final Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Returns the last update date of this object.
	 * @return The value of the internal update date property, or null if not initialized.
	 */
	@Override
	public Date getInternalUpdateDate() {
		final Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Returns the creation user name of this object.
	 * @return The value of the internal creation user property, or null if not initialized.
	 */
	@Override
	public String getInternalCreationUser() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Returns the last update user name of this object.
	 * @return The value of the internal update user property, or null if not initialized.
	 */
	@Override
	public String getInternalUpdateUser() {
		final String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	// Stepper owning the action
	// ------------------------------------------------------------------------

	/**
	 * The stepper owning the action.
	 */
	public Stepper getStepper() {
		final Stepper retValue = (Stepper) this.mObjectMgr.getReferencedObject("AbstractAuthoringActionReferencesStepper", this);
		return retValue;
	}

	/**
	 * The stepper owning the action.
	 */
	public void setStepper(final Stepper toObject) {
		// Stepper and workflow are exclusive owners: a non-null stepper clears the workflow. The
		// nested setWorkflow(null) takes no branch and does not call back, so the pair never
		// recurses.
		this.mObjectMgr.setReference(this, "AbstractAuthoringActionReferencesStepper", toObject);
		if (toObject != null) {
			setWorkflow(null);
		}
	}

	/**
	 * The stepper owning the action.
	 */
	public Collection<Stepper> getStepperCandidates() {
		final Collection<Stepper> retList = 
				this.mObjectMgr.getCandidateObjects("AbstractAuthoringActionReferencesStepper", this);
		return retList;
	}

	// Workflow owning the action
	// ------------------------------------------------------------------------

	/**
	 * The workflow owning the action.
	 */
	public Workflow getWorkflow() {
		final Workflow retValue = (Workflow) this.mObjectMgr.getReferencedObject("AbstractAuthoringActionReferencesWorkflow", this);
		return retValue;
	}

	/**
	 * The workflow owning the action.
	 */
	public void setWorkflow(final Workflow toObject) {
		// Mirror of setStepper: a non-null workflow clears the stepper, and the nested
		// setStepper(null) does not call back.
		this.mObjectMgr.setReference(this, "AbstractAuthoringActionReferencesWorkflow", toObject);
		if (toObject != null) {
			setStepper(null);
		}
	}

	/**
	 * The workflow owning the action.
	 */
	public Collection<Workflow> getWorkflowCandidates() {
		final Collection<Workflow> retList = 
				this.mObjectMgr.getCandidateObjects("AbstractAuthoringActionReferencesWorkflow", this);
		return retList;
	}

	// AuthoringMethod
	// ------------------------------------------------------------------------

	/**
	 * The authoring method in which this action is used: the name of the owning workflow,
	 * else the name of the owning stepper, else the inherited authoring method.
	 */
	@Override
	@ComputedProperty(
			dependencies = {
					"stepper",
					"workflow"
			})
	public String getAuthoringMethod() {
		// Workflow takes precedence over stepper; since the setters keep at most one of them set,
		// only one branch applies. Falls back to the inherited value when neither is set.
		if (getWorkflow() != null) {
			return getWorkflow().getName();
		}
		if (getStepper() != null) {
			return getStepper().getName();
		}
		return super.getAuthoringMethod();
	}

	// Workflow or Stepper owning the action
	// ------------------------------------------------------------------------

	/**
	 * The workflow or stepper owning the action.
	 */
	@ComputedProperty(
			dependencies = {
					"stepper",
					"workflow"
			})
	public IDomainSubject getWorkflowOrStepper() {
		// Same precedence as getAuthoringMethod; returns null when neither owner is set.
		if (getWorkflow() != null) {
			return getWorkflow();
		}
		return getStepper();
	}

	//
	// Interface IDomainSubject : implementation
	// ------------------------------------------------------------------------
	@Override 
	@ComputedProperty(
			dependencies = {
					"name"
			})
	public String getDisplayName() {
		String retval = "";
		retval = this.getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		retval = super.getDisplayName();
		return retval;
	}

	@Override 
	public IDValue getIDValue() {
		return this.mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return this.getDisplayName();
	}

	@Override 
	public RealmID getRealmID() {
		return this.mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	/**
	 * Set the authoring configuration from multiple characteristics of the wizard
	 * @param workflowOrStepper the chosen workflow or stepper
	 * @param siblingNames the names of the sibling actions already existing
	 * @param baseName the basis name (based on the action type) to initialize the action name
	 * @param baseLabel the basis label (based on the action type) to initialize the action label
	 * @param locale the current user locale
	 */
	public void setAuthoringActionConfig(final IDomainSubject workflowOrStepper, 
			ImmutableSet<String> siblingNames,
			final String baseName, final String baseLabel,
			final Locale locale) {
		// The name is the localized base name followed by the owner's name, e.g. a base message
		// "Edit" and a workflow named "Customer" give "EditCustomer". The label is the base label
		// unchanged.
		String wishedName = Messages.getString(baseName, locale) + InvocationUtils.getSimpleProperty(workflowOrStepper, "name")  ;
		final String wishedLabel = baseLabel ;
		// The name and label are applied, with the sibling names passed along, before the owner is
		// assigned.
		this.setEntityActionConfig(siblingNames, wishedName, wishedLabel, locale);
		// Anything that is not a Workflow is cast to Stepper, so another IDomainSubject type
		// throws ClassCastException. A null owner reaches setStepper(null), which clears only the
		// stepper.
		if (workflowOrStepper instanceof Workflow) {
			this.setWorkflow((Workflow) workflowOrStepper);
		} else {
			this.setStepper((Stepper) workflowOrStepper);
		}
	}

	/**
	 * @return true if the action is doing a GOLDEN authoring, false otherwise
	 */
	public boolean isDoingGoldenAuthoring() {
		// Create and import actions count as golden by their record type. Mass update and edit
		// actions count as golden when open to golden or error data. Other action kinds are never
		// golden.
		if (this instanceof CreateAction || this instanceof ImportAction) {
			if (getActionRecordType() == AuthoringRecordType.GOLDEN) {
				return true;
			}
			return false;
		} else if (this instanceof MassUpdateAction || this instanceof EditAction) {
			if (isAvailableForGoldenData() || isAvailableForErrorData()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * @return true if the action is doing a MASTER authoring, false otherwise
	 */
	public boolean isDoingMasterAuthoring() {
		// Create and import actions count as master by their record type. Mass update and edit
		// actions count as master when open to master data. An edit action open to error data on a
		// multi-pub entity is therefore both golden and master.
		if (this instanceof CreateAction || this instanceof ImportAction) {
			if (getActionRecordType() == AuthoringRecordType.MASTER) {
				return true;
			}
			return false;
		} else if (this instanceof MassUpdateAction || this instanceof EditAction) {
			// for multi-publication entities, 
			// actions available for error data also count as master authoring
			if (isAvailableForMasterData() || (isAvailableForErrorData() && this.getActionSet().getEntity().isMultiPub())) {
				return true;
			}
			return false;
		}
		return false;
	}

	private AuthoringRecordType getActionRecordType() {
		// Null for actions other than create and import; callers compare with ==, so the null
		// simply fails both checks.
		if (this instanceof CreateAction) {
			return ((CreateAction)this).getCreatedRecordType();
		} else if (this instanceof ImportAction) {
			return ((ImportAction)this).getImportedRecordType();
		} else {
			return null;
		}
	}

	private boolean isAvailableForGoldenData() {
		// The cast calls the subclass's own method. Private methods are not inherited, so this
		// does not recurse into itself, and the same holds for the two helpers below.
		if (this instanceof MassUpdateAction) {
			return ((MassUpdateAction)this).isAvailableForGoldenData();
		} else if (this instanceof EditAction) {
			return ((EditAction)this).isAvailableForGoldenData();
		} else {
			return false;
		}
	}

	private boolean isAvailableForErrorData() {
		if (this instanceof MassUpdateAction) {
			return ((MassUpdateAction)this).isAvailableForErrorData();
		} else if (this instanceof EditAction) {
			return ((EditAction)this).isAvailableForErrorData();
		} else {
			return false;
		}
	}

	private boolean isAvailableForMasterData() {
		if (this instanceof MassUpdateAction) {
			return ((MassUpdateAction)this).isAvailableForMasterData();
		} else if (this instanceof EditAction) {
			return ((EditAction)this).isAvailableForMasterData();
		} else {
			return false;
		}
	}
}
