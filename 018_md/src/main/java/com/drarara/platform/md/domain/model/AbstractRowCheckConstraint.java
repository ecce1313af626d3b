package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 
 * Abstract implementation of domain class bean for RowCheckConstraint.
 *
 */
public abstract class AbstractRowCheckConstraint implements IDomainSubject {

	protected ObjMgr mObjectMgr;
	
	/**
	 * Constructor with a dummy boolean parameter giving it a unique signature.
	 * The object is not registered in the object manager.
	 *
	 * @param dummyForConstructorUniqueSignature Ignored.
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 */
	protected AbstractRowCheckConstraint(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		// Leaves the object unregistered, with no PRE_CONSO default and no owning entity.
		mObjectMgr = pObjectMgr;
	}

	
	/**
	 * Instanciates a domain class object, registers it in the object manager
	 * and attaches it to its owning entity.
	 *
	 * @param pObjectMgr Gets a domain object manager for create/delete subdomain objects
	 * or access properties.
	 * @param pEntity the Entity which owns this RowCheckConstraint.
	  */
	AbstractRowCheckConstraint(ObjMgr pObjectMgr, Entity pEntity) {
		mObjectMgr = pObjectMgr;
		// Registration comes first; the default scope and owner reference below are set on the
		// registered object.
		mObjectMgr.registerObject(this);
		// Sets the documented default of PRE_CONSO. The dummy-flag constructor does not set it, so
		// those objects may read a null scope.
		mObjectMgr.setPropVal(this, "ValidationScope", ValidationScopeType.PRE_CONSO);
		// The owning entity is set only here in this class. getEntity and getOwner read this same
		// association.
		mObjectMgr.setReference(this, "EntityOwnsAbstractRowCheckConstraints", pEntity);
	}

	/**
	 * Type: UUID.
	 * <br>Specifies An internal unique identifier for the object.
	 */
	public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The internal branch identifier of the object.
	 */
	public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The first revision of this object.
	 */
	public Long getInternalFromEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The revision identifier at which the object 
	 * is considered dead.
	 */
	public Long getInternalToEdition() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	/**
	 * Type: Long.
	 * <br>Specifies The revision identifier of the object.
	 */
	public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Type: Date.
	 * <br>Specifies This date field holds the creation date 
	 * of the object.
	 */
	public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Type: Date.
	 * <br>Specifies This date field holds the date of the last
	 * update to this object.
	 */
	public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the user 
	 * who created this object.
	 */
	public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>Specifies This string field holds the name of the last
	 * user who updated this object.
	 */
	public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies Name of the check constraint.
	 * @return The String value of the Name property.
	 */
    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies Name of the check constraint.
	 * @param pName The new String property value.
	 */
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies The business friendly displayed label
	 * of the validator.
	 * @return The String value of the Label property.
	 */
    public String getLabel() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies The business friendly displayed label
	 * of the validator.
	 * @param pLabel The new String property value.
	 */
    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies The business description
	 * of the validator for the user.
	 * @return The String value of the Description property.
	 */
    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

	/**
	 * Type: String.
	 * <br>
	 * <br>Specifies The business description
	 * of the validator for the user.
	 * @param pDescription The new String property value.
	 */
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

	/**
	 * Type: ValidationScopeType.
	 * <br>Default: PRE_CONSO
	 * <br>Specifies Define if the rule
	 * should be performed during pre or post consolidation
	 * or both in the generated job.
	 * @return The ValidationScopeType value of the ValidationScope property.
	 */
    public ValidationScopeType getValidationScope() {
        ValidationScopeType retValue = (ValidationScopeType) mObjectMgr.getPropVal(this, "ValidationScope");
        return retValue;
    }

	/**
	 * Type: ValidationScopeType.
	 * <br>Default: PRE_CONSO
	 * <br>Specifies Define if the rule
	 * should be performed during pre or post consolidation
	 * or both in the generated job.
	 * @param pValidationScope The new ValidationScopeType property value.
	 */
    public void setValidationScope(ValidationScopeType pValidationScope) {
        mObjectMgr.setPropVal(this, "ValidationScope", pValidationScope);
    }

	/**
	 * Type: Entity.<br>
	 * @return The Entity value of the RefEntity reference property.
	 */
    public Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsAbstractRowCheckConstraints", this);
        return retValue;
    }

    /**
	 * Type: Collection<ValidationConfiguration>.<br>
	 * @return The Collection&lt;ValidationConfiguration&gt; of the refValidationConfiguration reference property.
	 */
    public Collection<AbstractValidationConfiguration> getValidationConfiguration() {
        // This is the reverse side of the validator association: configurations that point at this
        // constraint. It is only read here.
        Collection<AbstractValidationConfiguration> retList = mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesValidator", this);
         return retList;
    }

		/**
		 * The display name is recomputed when the name property changes.
		 */
		@ComputedProperty(dependencies={"name"})
		@Override
		public String getDisplayName() {
		// Get the name
			String retval = "";
			retval = getName();
			// A null name is shown as <UNKNOWN_NAME>, so the display name is never null.
			retval = (retval==null)?"<UNKNOWN_NAME>":retval;
			return retval;
		}
		
	/**
	 * Gets and returns this DomainObject Object Manager ID value. 
	 *
	 * @return the ID value of the domain subject object.
	 */
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}
	
	/**
	 * @return the display name of this object
	 */
    	 @Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner is the entity from the same association as getEntity, cast to IDomainSubject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsAbstractRowCheckConstraints",this);
	}

	/**
	 * @return true if this row check constraint is to be executed in the 
	 * post consolidation part of the golden processing job.
	 */
	public boolean isExecutedInJobPostConso() {
		// PRE_POST counts for both phases. A null scope makes both this check and the
		// pre-consolidation check false.
		if (getValidationScope()==ValidationScopeType.PRE_POST || getValidationScope()==ValidationScopeType.POST_CONSO)
			return true;
		else return false;
	}
	

	/**
	 * @return true if this row check constraint is to be executed in the 
	 * pre consolidation part of the golden processing job.
	 */
	public boolean isExecutedInJobPreConso() {
		// Pre-consolidation runs for PRE_CONSO or PRE_POST.
		if (getValidationScope()==ValidationScopeType.PRE_POST || getValidationScope()==ValidationScopeType.PRE_CONSO)
			return true;
		else return false;
	}
	

	/**
	 * @return a collection of all the workflows using this validator.
	 */
	public Collection<DataEntryWorkflow> getWorkflowsExecutingValidator() {
		// A set, so a workflow reached through several configurations is listed once, as judged by
		// equals and hashCode.
		Set<DataEntryWorkflow> usedInWorkflows = new HashSet<DataEntryWorkflow>();
		
		Collection<AbstractValidationConfiguration> usedInConfigs = this.getValidationConfiguration();
		for (AbstractValidationConfiguration abstractValidationConfiguration : usedInConfigs) {
			// A task validation counts unless its trigger is NONE.
			if (abstractValidationConfiguration instanceof DETaskValidation) {
				DETaskValidation taskValidation = (DETaskValidation) abstractValidationConfiguration;
				if (taskValidation.getTrigger()!=DEWorkflowTaskTrigger.NONE) {
					usedInWorkflows.add(taskValidation.getDETask().getHumanWorkflow());
				}
			} else {
				// Any configuration that is not a task validation is cast to a transition
				// validation. A configuration of any other subclass fails here with
				// ClassCastException.
				DETransitionValidation transValidation = (DETransitionValidation) abstractValidationConfiguration;
				// A transition validation counts unless its behavior is SKIP.
				if (transValidation.getBehavior()!=ValidationBehavior.SKIP) {
					usedInWorkflows.add(transValidation.getDETransition().getHumanWorkflow());
				}
			}
		}

		return usedInWorkflows;
	}


	/**
	 * @return true if this validator is executed in any data-entry.
	 */
	public boolean isExecutedInDataEntry() {
		// Builds the whole workflow set only to test it for emptiness. The result is true when at
		// least one counted task or transition uses this validator.
		return !getWorkflowsExecutingValidator().isEmpty();
	}
	

}
