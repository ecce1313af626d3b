/*
 * Models a step of a Stepper that points at either a form section or a form tab, never both, and
 * owns enricher, validation and reference-field-config children stored in the ObjMgr. Children are
 * created by constructing them with this step, removed through the ObjMgr, and read back through
 * their owning references, mostly sorted. The synchronize methods diff the children the step holds
 * against what the level entity defines (for enrichers, its ancestor entities too), then delete
 * the surplus before adding what is missing. getForm reaches the form through the tab when one is
 * set and through the section otherwise.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

public class FormStep extends AbstractStep implements IDomainSubject {

    protected FormStep(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    
    /* package */FormStep(final ObjMgr pObjectMgr, final Stepper pStepper) {
    	super(pObjectMgr, pStepper);
    	
        // Master value picking starts disabled, and the step is attached to pStepper through
        // "StepperOwnsSteps".
        mObjectMgr.setPropVal(this, "EnableMasterValuePicking", false);
        mObjectMgr.setReference(this, "StepperOwnsSteps", pStepper);
    }

    
    public UUID getInternalID() {
        return (UUID)mObjectMgr.getPropVal(this, "InternalID");
    }
    
    
    public Long getInternalBranchID() {
        return (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    }
    
    
    public Long getInternalEditionID() {
        return (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    }
    
    public Long getInternalRevisionID() {
        return (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    }
    
    
    public java.util.Date getInternalCreationDate() {
        return (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    }
    
    
    public java.util.Date getInternalUpdateDate() {
        return (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    }
    
    
    public String getInternalCreationUser() {
        return (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    }
    
    
    public String getInternalUpdateUser() {
        return (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    }
    
    
    public boolean isEnableMasterValuePicking() {
        return (Boolean)mObjectMgr.getPropVal(this, "EnableMasterValuePicking");
    }
    
    
    public void setEnableMasterValuePicking(boolean pEnableMasterValuePicking) {
        mObjectMgr.setPropVal(this, "EnableMasterValuePicking", pEnableMasterValuePicking);
    }
    
    
    public FormStepEnricher addFormStepEnricher() {
        // No other property is set here; synchronizeFormStepEnrichers sets the enricher right
        // after creating it.
        FormStepEnricher child = new FormStepEnricher(mObjectMgr, this);
        return child;
    }
    

    public void removeFormStepEnricher(FormStepEnricher child) {
        // Compares by identity, so it removes only a child whose step is this exact instance; a
        // null child, or one belonging to another step, is silently ignored.
        if(child != null && child.getFormStep() == this) {
            mObjectMgr.removeObject(child);
        }
    }
    
    
    public Collection<FormStepEnricher> getFormStepEnrichers() {
        Collection<FormStepEnricher> retList = mObjectMgr.getReferencingObjects("FormStepOwnsFormStepEnrichers", this);
        // Builds a new list sorted by ascending enricher position, so reordering it leaves the
        // store untouched. Every child needs a non-null position, because Comparator.comparing
        // throws on a null key.
        retList = retList.stream()
        		.map(FormStepEnricher.class::cast)
        		.sorted(Comparator.comparing(FormStepEnricher::getEnricherPosition))
        		.collect(Collectors.toList());
        return retList;
    }
    
    
    public FormStepValidation addFormStepValidation() {
        FormStepValidation child = new FormStepValidation(mObjectMgr, this);
        return child;
    }
    

    public void removeFormStepValidation(FormStepValidation child) {
        if(child != null && child.getFormStep() == this) {
            mObjectMgr.removeObject(child);
        }
    }
    
    
    public Collection<FormStepValidation> getFormStepValidations() {
        Collection<FormStepValidation> retList = mObjectMgr.getReferencingObjects("FormStepOwnsFormStepValidations", this);
        // Sorts case-insensitively by managed entity name, then constraint name, then validator
        // type name; for example "order" comes before "Person". A null name in any of these keys
        // makes the comparison throw.
        retList = retList.stream()
        		.map(FormStepValidation.class::cast)
        		.sorted(Comparator.comparing(FormStepValidation::getManagedEntityName, String::compareToIgnoreCase)
    					.thenComparing(FormStepValidation::getConstraintName, String::compareToIgnoreCase)
    					.thenComparing(FormStepValidation::getValidatorTypeName, String::compareToIgnoreCase))
        		.collect(Collectors.toList());
        return retList;
    }

    public ReferenceFormFieldConfig addReferenceFormFieldConfig() {
        ReferenceFormFieldConfig child = new ReferenceFormFieldConfig(mObjectMgr, this);
        return child;
    }

    public void removeReferenceFormFieldConfig(ReferenceFormFieldConfig child) {
        if(child != null && child.getFormStep() == this) {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<ReferenceFormFieldConfig> getReferenceFormFieldConfigs() {
        // Unlike the other child collections, this one is returned unsorted, in the order the
        // ObjMgr gives.
        Collection<ReferenceFormFieldConfig> retList = mObjectMgr.getReferencingObjects("FormStepOwnsReferenceFormFieldConfigs", this);
        return retList;
    }

    public FormSection2 getFormSection() {
        FormSection2 retValue = (FormSection2)mObjectMgr.getReferencedObject("FormStepReferencesFormSection", this);
        return retValue;
    }
    
    
    public void setFormSection(FormSection2 toObject) {
        // A section and a tab exclude each other: a non-null section clears the tab. The recursion
        // stops because setFormTab(null) does not call back.
        mObjectMgr.setReference(this, "FormStepReferencesFormSection", toObject);
        if(toObject != null) {
            setFormTab(null);
        }
    }
    
    
    public Collection<FormSection2> getFormSectionCandidates() {
        Collection<FormSection2> retList = mObjectMgr.getCandidateObjects("FormStepReferencesFormSection", this);
        // Keeps only sections whose form's entity equals the parent collection step's collection
        // entity, and returns an immutable list. The parent collection step and each form's entity
        // must be non-null, or the filter throws.
        retList = FluentIterable.from(retList).filter(FormSection2.class)
                .filter(formSection -> formSection.getForm().getEntity().equals(getParentCollectionStep().getCollectionEntity()))
                .toList();
        return retList;
    }
    
    
    public FormTab getFormTab() {
        FormTab retValue = (FormTab)mObjectMgr.getReferencedObject("FormStepReferencesFormTab", this);
        return retValue;
    }
    
    
    public void setFormTab(FormTab toObject) {
        // The mirror of setFormSection: setFormTab(t) stores t and then calls
        // setFormSection(null), which clears the section and stops there.
        mObjectMgr.setReference(this, "FormStepReferencesFormTab", toObject);
        if(toObject != null) {
            setFormSection(null);
        }
    }
    
    
    public Collection<FormTab> getFormTabCandidates() {
        Collection<FormTab> retList = mObjectMgr.getCandidateObjects("FormStepReferencesFormTab", this);
        // Uses the same entity filter as the section candidates, applied to tabs.
        retList = FluentIterable.from(retList).filter(FormTab.class)
                .filter(formTab -> formTab.getForm().getEntity().equals(getParentCollectionStep().getCollectionEntity()))
                .toList();
        return retList;
    }
    
    @ComputedProperty(
        dependencies=
        {
            "name"
        }
    )
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        // Unlike a section, a step shows only its own name, with no tab prefix.
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }
    
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }
    
    public String toString() {
        return getDisplayName();
    }
 
    
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }
    

	public IDomainSubject getOwner() {
		return super.getOwner();
	}


	/**
	 * Compare the current FormStepEnrichers of this FormStep to the enrichers currently defined at level
	 * 
	 * @return a Pair which left is the list of enrichers to add and right the list of FormStepEnrichers to remove
	 */
	public Pair<List<AbstractEnricher>, List<FormStepEnricher>> toAddAndRemoveFormStepEnrichersLists() {
		// Starts with the level entity's enrichers and appends those of each ancestor until
		// getParentEntity returns null. An enricher defined at two levels appears twice.
		final List<AbstractEnricher> enrichersToAdd = new ArrayList<>(getLevelEntity().getEnrichers());
		//Inherited enrichers 
		Entity parentEntity = getLevelEntity().getParentEntity();
		while( parentEntity != null) {
			enrichersToAdd.addAll(parentEntity.getEnrichers());
			parentEntity = parentEntity.getParentEntity();
		}
		final List<FormStepEnricher> enrichersToRemove = new ArrayList<>();
		// Iterates over a copy of the current children. Each child whose enricher is in the list
		// cancels one occurrence, since List.remove(Object) drops only the first match; any other
		// child is marked for removal. Example: level [A, B], parent [C], step holding B and D
		// gives add [A, C] and remove [D].
		for( final FormStepEnricher formStepEnricher : ImmutableList.copyOf(getFormStepEnrichers())) {
			if(enrichersToAdd.contains(formStepEnricher.getEnricher())) {
				//enricher already present on the step
				enrichersToAdd.remove(formStepEnricher.getEnricher());				
			}else {
				enrichersToRemove.add(formStepEnricher);
			}
		}
		return new Pair<>(enrichersToAdd, enrichersToRemove);
	}

	/**
	 * Create/Update FormStepEnrichers based on the enrichers of the level entity and its parent entities
	 * 
	 */
	public void synchronizeFormStepEnrichers() {
		final Pair<List<AbstractEnricher>, List<FormStepEnricher>> enrichers = toAddAndRemoveFormStepEnrichersLists();
		final ImmutableList<AbstractEnricher> enrichersToAdd = ImmutableList.copyOf(enrichers.getLeft());
		final ImmutableList<FormStepEnricher> enrichersToRemove = ImmutableList.copyOf(enrichers.getRight());
		
		// Removals run before additions, and both lists are immutable copies, so changing the
		// children does not disturb the iteration.
		enrichersToRemove.forEach(toRemove -> removeFormStepEnricher(toRemove));
		// Each missing enricher gets a new FormStepEnricher whose enricher is set immediately.
		enrichersToAdd.forEach(toAdd -> addFormStepEnricher().setEnricher(toAdd));
	}

	/**
	 * Compare the current FormStepValidations of this FormStep to the FormStepValidations of the Level
	 * 
	 * @return a Pair which left is the list of FormStepValidation to add and right the list of FormStepValidation to remove
	 */
	public Pair<List<DTValidation>, List<FormStepValidation>> toAddAndRemoveFormStepValidationLists() {
		// Only the level entity's validations are used; parent entities are not consulted, unlike
		// for enrichers.
		final List<DTValidation> validationsToAdd = new ArrayList<>(getLevelEntity().getDataAuthoringFormStepValidations());
		final List<FormStepValidation> validationsToRemove = new ArrayList<>();
		for( final FormStepValidation stepValidation : ImmutableList.copyOf(getFormStepValidations())) {
			// Existing children are compared through DTValidation equality after conversion, and a
			// match cancels one occurrence in the list to add.
			final DTValidation currentDtValidation = DTValidation.fromMDAValidationConfig(stepValidation);
			if(validationsToAdd.contains(currentDtValidation)) {
				//DTValidation already exists
				validationsToAdd.remove(currentDtValidation);
			}else {
				validationsToRemove.add(stepValidation);
			}
		}
		return new Pair<>(validationsToAdd, validationsToRemove);
	}

	/**
	 * Create/Update FormStepValidations 
	 */
	public void synchronizeFormStepValidations() {
		final Pair<List<DTValidation>, List<FormStepValidation>> validations = toAddAndRemoveFormStepValidationLists();
		final ImmutableList<DTValidation> validationsToAdd = ImmutableList.copyOf(validations.getLeft());
		final ImmutableList<FormStepValidation> validationsToRemove = ImmutableList.copyOf(validations.getRight());
		
		// Same order as for enrichers: the surplus is removed first, then the missing validations
		// are created.
		validationsToRemove.forEach(toRemove -> removeFormStepValidation(toRemove));
		validationsToAdd.forEach(validation -> addFormStepValidation(validation));
	}

	/**
	 * Add a FormStepValidation to this FormStep and configure the new FormStepValidation
	 * based on the given DTValidation
	 * 
	 * @param dtValidation the configuration to apply
	 */
	private void addFormStepValidation(DTValidation dtValidation) {
		final FormStepValidation validation =addFormStepValidation();
		// The new child is configured entirely from dtValidation.
		validation.setPropFromDTValidation(dtValidation);
	}

	@Override
	public boolean isActiveForAuthoringType(AuthoringRecordType authoringType) {
		// GOLDEN is always active. MASTER is active only when the parent collection step is the
		// root and the level entity is not basic. Any other type throws, and a null type throws
		// NullPointerException from the switch.
		switch (authoringType) {
		case GOLDEN:
			return true;
		case MASTER:{
			if( getParentCollectionStep().isRoot() && ! getLevelEntity().isBasic()) {
				return true;
			}else {
				return false;
			}
		}
		default:
			throw new IllegalArgumentException();
		}
	}
	
	//create inside the object manager
	public FormStepValidation addFormStepValidation(final CheckConstraint checkConstraint, final boolean pExecutedOnFormOpen, final boolean pExecutedOnDataChange) {
		// Builds a CHECK validation for the constraint, with both execution flags taken from the
		// caller.
		final FormStepValidation validation = addFormStepValidation();
		validation.setValidator(checkConstraint);
		validation.setType(ValidationType.CHECK);
		validation.setExecutedOnFormOpen(pExecutedOnFormOpen);
		validation.setExecutedOnDataChange(pExecutedOnDataChange);
		return validation;
	}

	public Form getForm() {
		// Prefers the tab. When no tab is set, the section's form is used directly, so a section
		// must then be set.
		if( getFormTab() != null) {
			return getFormTab().getForm();
		}
		return getFormSection().getForm();		
	}

}
