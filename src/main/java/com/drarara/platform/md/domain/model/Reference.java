/*
 * Describes a relationship between two entities of a model as a property bag kept in the shared
 * ObjMgr. Every getter reads, and every setter writes, one string-keyed property or named relation
 * on that manager. The instance itself holds only the manager and an auto-calculation flag. When
 * auto-calculation is on, setting a name, a role name or an entity cascades into derived labels,
 * plural labels and physical names. Role-related setters also push their values onto the owned
 * foreign attribute whenever one exists. Setting the target entity creates that attribute on
 * demand and points it at the source entity.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.naming.Pluralization;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

public class Reference implements IDomainSubject {

	/**
	 * Store for every property and relation of this object; only the constructors assign it.
	 */
	protected ObjMgr mObjectMgr;
	/**
	 * Not kept in the manager, so it is not persisted with the other properties. When true, name
	 * and entity setters also derive labels and physical names. It starts false, so a new
	 * reference derives nothing until setAutoCalc(true) is called.
	 */
	private boolean mAutoCalc = false;

	/**
	 * Only assigns the manager: it does not register the object, set defaults or attach it to a
	 * model. The boolean is ignored and exists only to give this constructor a signature distinct
	 * from the other one.
	 */
	protected Reference(boolean dummyForConstructorUniqueSignature,
		ObjMgr pObjectMgr) {
		mObjectMgr=pObjectMgr;
	}
	
	/**
	 * Registers the object before writing any property, then fills the defaults: navigable both
	 * ways, not one-to-many, split-duplicate propagation NONE, validation scope PRE_CONSO, owned
	 * by the given model, and delete propagation RESTRICT. Auto-calc is still false here, so none
	 * of these writes trigger derivations.
	 */
	Reference(ObjMgr pObjectMgr, Model pModel) {
		mObjectMgr=pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "FromNavigable", Boolean.valueOf(true));
		mObjectMgr.setPropVal(this, "OneToMany", Boolean.valueOf(false));
		mObjectMgr.setPropVal(this, "SplitDuplicatePropagation", SplitDuplicatePropagationType.NONE);
		mObjectMgr.setPropVal(this, "ToNavigable", Boolean.valueOf(true));
		mObjectMgr.setPropVal(this, "ValidationScope", ValidationScopeType.PRE_CONSO);
		mObjectMgr.setReference(this, "ModelOwnsReferenceRels", pModel);
		setDeletePropagation(DeletePropagationType.RESTRICT);
	}


	/**
	 * These bookkeeping values are only read in this class, since it has no setter for them. Each
	 * returns whatever the manager holds for the key.
	 */
	public java.util.UUID getInternalID() {
		java.util.UUID value = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
		return value;
	}

	public java.lang.Long getInternalBranchID() {
		java.lang.Long value = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return value;
	}

	public java.lang.Long getInternalEditionID() {
		java.lang.Long value = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return value;
	}

	public java.lang.Long getInternalRevisionID() {
		java.lang.Long value = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return value;
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date value = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return value;
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date value = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return value;
	}

	public java.lang.String getInternalCreationUser() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return value;
	}

	public java.lang.String getInternalUpdateUser() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return value;
	}

	public java.lang.String getName() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "Name");
		return value;
	}
	
	/**
	 * With auto-calc on, derives the label and a physical name before storing the name. The
	 * physical name is made unused among the physical names of the model's other references and is
	 * limited to MAX_PHYSICAL_NAME_LENGTH. A null result from either naming helper leaves that
	 * derived property unchanged.
	 */
	public void setName(final java.lang.String pName) {
		if(isAutoCalc()) {
			final String label = NameUtil.getLabelFromName(pName);
			if(label != null) {
				setLabel(label);
			}
			
			final String physicalNameFromName = ModelNamingRules.getPhysicalNameFromName(pName);
			if(physicalNameFromName != null) {
				// Needs an owning model when auto-calc is on. Excluding this reference keeps its
				// own current physical name from counting as taken when it is renamed, and
				// references without a physical name are dropped from the set.
				final ImmutableSet<String> usedPhysNames = getModel().getReferenceRels().stream()
						.filter(r -> r != this)
						.map(Reference::getPhysicalName)
						.filter(Objects::nonNull)
						.collect(GuavaCollectors.toImmutableSet());
				
				final String availablePhysName = NameUtil.createUnusedName(physicalNameFromName, usedPhysNames, ModelNamingRules.MAX_PHYSICAL_NAME_LENGTH);
				setPhysicalName(availablePhysName);				
			}
		}
		// Written after the derived properties, so the label and physical name are stored before
		// the name itself.
		mObjectMgr.setPropVal(this, "Name", pName);
	}
	
	

	public java.lang.String getLabel() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "Label");
		return value;
	}
	
	
	public void setLabel(final java.lang.String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}
	

	public java.lang.String getDescription() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "Description");
		return value;
	}
	
	
	public void setDescription(final java.lang.String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}
	
	

	public java.lang.String getBrokenValidationLabel() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "BrokenValidationLabel");
		return value;
	}
	
	
	public void setBrokenValidationLabel(final java.lang.String pBrokenValidationLabel) {
		mObjectMgr.setPropVal(this, "BrokenValidationLabel", pBrokenValidationLabel);
	}
	
	

	public com.drarara.platform.md.domain.model.DeletePropagationType getDeletePropagation() {
		com.drarara.platform.md.domain.model.DeletePropagationType value = (com.drarara.platform.md.domain.model.DeletePropagationType)mObjectMgr.getPropVal(this, "DeletePropagation");
		return value;
	}
	
	
	public void setDeletePropagation(final com.drarara.platform.md.domain.model.DeletePropagationType pDeletePropagation) {
		mObjectMgr.setPropVal(this, "DeletePropagation", pDeletePropagation);
	}
	
	

	public java.lang.String getDocumentation() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "Documentation");
		return value;
	}
	
	
	public void setDocumentation(final java.lang.String pDocumentation) {
		mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
	}
	
	

	/**
	 * Unboxes the stored Boolean. The model constructor defaults it to true, while the other
	 * constructor writes no default.
	 */
	public boolean isFromNavigable() {
		boolean value = (Boolean)mObjectMgr.getPropVal(this, "FromNavigable");
		return value;
	}
	
	
	public void setFromNavigable(final boolean pFromNavigable) {
		mObjectMgr.setPropVal(this, "FromNavigable", pFromNavigable);
	}
	
	

	public java.lang.String getFromRoleDocumentation() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "FromRoleDocumentation");
		return value;
	}
	
	
	public void setFromRoleDocumentation(final java.lang.String pFromRoleDocumentation) {
		mObjectMgr.setPropVal(this, "FromRoleDocumentation", pFromRoleDocumentation);
	}
	
	

	public java.lang.String getFromRoleLabel() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "FromRoleLabel");
		return value;
	}
	
	
	/**
	 * Stores the label, then with auto-calc on overwrites the plural label with a pluralized form
	 * of it. An explicit plural label must therefore be set after this call to be kept.
	 */
	public void setFromRoleLabel(final java.lang.String pFromRoleLabel) {
		mObjectMgr.setPropVal(this, "FromRoleLabel", pFromRoleLabel);
		if(isAutoCalc()) {
			setFromRolePluralLabel(Pluralization.pluralize(pFromRoleLabel));
		}
	}
	
	

	public java.lang.String getFromRoleName() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "FromRoleName");
		return value;
	}
	
	
	/**
	 * With auto-calc on, the derived label goes through setFromRoleLabel, which in turn also
	 * refreshes the plural label.
	 */
	public void setFromRoleName(final java.lang.String pFromRoleName) {
		if(isAutoCalc()) {
			final String label = NameUtil.getLabelFromName(pFromRoleName);
			if(label != null) {
				setFromRoleLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "FromRoleName", pFromRoleName);
	}
	
	

	public java.lang.String getFromRolePluralLabel() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "FromRolePluralLabel");
		return value;
	}
	
	
	public void setFromRolePluralLabel(final java.lang.String pFromRolePluralLabel) {
		mObjectMgr.setPropVal(this, "FromRolePluralLabel", pFromRolePluralLabel);
	}
	
	

	public java.lang.String getMandatoryValidationLabel() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "MandatoryValidationLabel");
		return value;
	}
	
	
	public void setMandatoryValidationLabel(final java.lang.String pMandatoryValidationLabel) {
		mObjectMgr.setPropVal(this, "MandatoryValidationLabel", pMandatoryValidationLabel);
	}
	
	

	public boolean isOneToMany() {
		boolean value = (Boolean)mObjectMgr.getPropVal(this, "OneToMany");
		return value;
	}
	
	
	public void setOneToMany(final boolean pOneToMany) {
		mObjectMgr.setPropVal(this, "OneToMany", pOneToMany);
	}
	
	

	public java.lang.String getPhysicalName() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "PhysicalName");
		return value;
	}
	
	
	public void setPhysicalName(final java.lang.String pPhysicalName) {
		mObjectMgr.setPropVal(this, "PhysicalName", pPhysicalName);
	}
	
	

	public com.drarara.platform.md.domain.model.SplitDuplicatePropagationType getSplitDuplicatePropagation() {
		com.drarara.platform.md.domain.model.SplitDuplicatePropagationType value = (com.drarara.platform.md.domain.model.SplitDuplicatePropagationType)mObjectMgr.getPropVal(this, "SplitDuplicatePropagation");
		return value;
	}
	
	
	public void setSplitDuplicatePropagation(final com.drarara.platform.md.domain.model.SplitDuplicatePropagationType pSplitDuplicatePropagation) {
		mObjectMgr.setPropVal(this, "SplitDuplicatePropagation", pSplitDuplicatePropagation);
	}
	
	

	public boolean isToNavigable() {
		boolean value = (Boolean)mObjectMgr.getPropVal(this, "ToNavigable");
		return value;
	}
	
	
	public void setToNavigable(final boolean pToNavigable) {
		mObjectMgr.setPropVal(this, "ToNavigable", pToNavigable);
	}
	
	

	public java.lang.String getToRoleDocumentation() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "ToRoleDocumentation");
		return value;
	}
	
	
	/**
	 * Mirrors the text onto the foreign attribute when one exists.
	 * setForeignAttributeDocumentation, by contrast, writes only to the attribute and not to this
	 * property.
	 */
	public void setToRoleDocumentation(final java.lang.String pToRoleDocumentation) {
		mObjectMgr.setPropVal(this, "ToRoleDocumentation", pToRoleDocumentation);
		if (getForeignAttribute() != null) {
			getForeignAttribute().setDocumentation(pToRoleDocumentation);
		}
	}
	
	

	public java.lang.String getToRoleLabel() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "ToRoleLabel");
		return value;
	}
	
	
	/**
	 * Keeps the foreign attribute's label equal to the to-role label whenever the attribute
	 * exists.
	 */
	public void setToRoleLabel(final java.lang.String pToRoleLabel) {
		mObjectMgr.setPropVal(this, "ToRoleLabel", pToRoleLabel);
		if (getForeignAttribute() != null) {
			getForeignAttribute().setLabel(pToRoleLabel);
		}
	}
	
	

	public java.lang.String getToRoleName() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "ToRoleName");
		return value;
	}
	
	
	/**
	 * With auto-calc on, derives the role label and the role physical name. Unlike in setName,
	 * this physical name is not checked against other references. The name is pushed to the
	 * foreign attribute whenever one exists, whether or not auto-calc is on.
	 */
	public void setToRoleName(final java.lang.String pToRoleName) {
		if(isAutoCalc()) {
			final String label = NameUtil.getLabelFromName(pToRoleName);
			if(label != null) {
				setToRoleLabel(label);
			}

			final String physicalName = ModelNamingRules.getPhysicalNameFromName(pToRoleName);
			if(physicalName != null) {
				setToRolePhysicalName(physicalName);
			}
		}
		if(getForeignAttribute() != null) {
			getForeignAttribute().setName(pToRoleName);
		}
		mObjectMgr.setPropVal(this, "ToRoleName", pToRoleName);
	}
	
	

	public java.lang.String getToRolePhysicalName() {
		java.lang.String value = (java.lang.String)mObjectMgr.getPropVal(this, "ToRolePhysicalName");
		return value;
	}
	
	
	/**
	 * The foreign attribute is updated before this reference's own property is stored.
	 */
	public void setToRolePhysicalName(final java.lang.String pToRolePhysicalName) {
		if(getForeignAttribute() != null) {
			getForeignAttribute().setPhysicalName(pToRolePhysicalName);
		}
		mObjectMgr.setPropVal(this, "ToRolePhysicalName", pToRolePhysicalName);
	}
	
	

	public com.drarara.platform.md.domain.model.ValidationScopeType getValidationScope() {
		com.drarara.platform.md.domain.model.ValidationScopeType value = (com.drarara.platform.md.domain.model.ValidationScopeType)mObjectMgr.getPropVal(this, "ValidationScope");
		return value;
	}
	
	
	public void setValidationScope(final com.drarara.platform.md.domain.model.ValidationScopeType pValidationScope) {
		mObjectMgr.setPropVal(this, "ValidationScope", pValidationScope);
	}
	
	

	public com.drarara.platform.md.domain.model.Model getModel() {
		com.drarara.platform.md.domain.model.Model value = (com.drarara.platform.md.domain.model.Model)mObjectMgr.getReferencedObject("ModelOwnsReferenceRels", this);
		return value;
	}


	/**
	 * Returns the owned foreign attribute if the manager already holds one; otherwise it
	 * constructs a new one owned by this reference. Repeated calls therefore yield a single
	 * attribute.
	 */
	com.drarara.platform.md.domain.model.ForeignAttribute createForeignAttribute() {
		com.drarara.platform.md.domain.model.ForeignAttribute child = (com.drarara.platform.md.domain.model.ForeignAttribute) mObjectMgr.getReferencingObject("ReferenceOwnsForeignAttribute", this);
		if(child == null) {
			child = new ForeignAttribute(mObjectMgr,this);
		}
		return child;
	}
	
	/**
	 * Removes the owned attribute only when it points back to this reference. When there is no
	 * attribute, the call does nothing.
	 */
	void removeForeignAttribute() {
		com.drarara.platform.md.domain.model.ForeignAttribute child = (com.drarara.platform.md.domain.model.ForeignAttribute) mObjectMgr.getReferencingObject("ReferenceOwnsForeignAttribute", this);
		if(child != null && child.getReference() == this) {
			mObjectMgr.removeObject(child);
		}
	}

	public com.drarara.platform.md.domain.model.ForeignAttribute getForeignAttribute() {
		com.drarara.platform.md.domain.model.ForeignAttribute value = (com.drarara.platform.md.domain.model.ForeignAttribute)mObjectMgr.getReferencingObject("ReferenceOwnsForeignAttribute", this);
		return value;
	}



	public java.util.Collection<com.drarara.platform.md.domain.model.FuzzyLookupRule> getFuzzyLookupRules(){
		java.util.Collection<com.drarara.platform.md.domain.model.FuzzyLookupRule> list = mObjectMgr.getReferencingObjects("FuzzyLookupRuleReferencesReference", this);
		return list;
	}

	public java.util.Collection<com.drarara.platform.md.domain.model.ReferenceLink> getReferenceLinks(){
		java.util.Collection<com.drarara.platform.md.domain.model.ReferenceLink> list = mObjectMgr.getReferencingObjects("ReferenceLinkReferencesReference", this);
		return list;
	}

	public com.drarara.platform.md.domain.model.Entity getFromEntity() {
		com.drarara.platform.md.domain.model.Entity value = (com.drarara.platform.md.domain.model.Entity)mObjectMgr.getReferencedObject("ReferenceReferencesFromEntity", this);
		return value;
	}


	/**
	 * With auto-calc on, the from-role name is the entity's plural label turned into a valid name,
	 * or the entity's name when that gives an empty string. The role label and plural label are
	 * then copied from the entity; the plural label is set last, so it replaces the one
	 * setFromRoleLabel pluralized. Passing null skips all of this but still clears the relation
	 * and the attribute's entity.
	 */
	public void setFromEntity(final com.drarara.platform.md.domain.model.Entity toObject) {
		if(toObject != null) {
			if(isAutoCalc()) {
				final String pluralLabel = toObject.getPluralLabel();
				final String roleName = NameUtil.toValidName(toObject.getPluralLabel());
				if(!roleName.equals("")) {
					setFromRoleName(roleName);
				} else {
					setFromRoleName(toObject.getName());
				}

				setFromRoleLabel(toObject.getLabel());
				setFromRolePluralLabel(pluralLabel);
			}
			// For example, an entity with deletion disabled turns CASCADE into RESTRICT, while a
			// non-basic entity gets RESTRICT whatever the previous value was.
			if(!toObject.isEnableDelete() && getDeletePropagation() == DeletePropagationType.CASCADE) {
				setDeletePropagation(DeletePropagationType.RESTRICT);
			}
			if (!toObject.isBasic()) {
				setDeletePropagation(DeletePropagationType.RESTRICT);
				
			}
		}
		final ForeignAttribute fatt = getForeignAttribute();
		if(fatt != null) {
			fatt.setEntity(toObject);
		}
		// The relation is written last, so getFromEntity still returns the previous entity while
		// the updates above run.
		mObjectMgr.setReference(this, "ReferenceReferencesFromEntity", toObject);
	}

	public java.util.Collection<com.drarara.platform.md.domain.model.Entity> getFromEntityCandidates(){
		java.util.Collection<com.drarara.platform.md.domain.model.Entity> list = mObjectMgr.getCandidateObjects("ReferenceReferencesFromEntity", this);
		return list;
	}

	public com.drarara.platform.md.domain.model.Entity getToEntity() {
		com.drarara.platform.md.domain.model.Entity value = (com.drarara.platform.md.domain.model.Entity)mObjectMgr.getReferencedObject("ReferenceReferencesToEntity", this);
		return value;
	}


	/**
	 * Unlike setFromEntity, this writes the relation first. A non-null target then makes sure a
	 * foreign attribute exists and points it at the current source entity. That source is null if
	 * setFromEntity has not run yet, in which case a later setFromEntity updates the attribute.
	 * Passing null leaves any existing attribute in place.
	 */
	public void setToEntity(final com.drarara.platform.md.domain.model.Entity toObject) {
		mObjectMgr.setReference(this, "ReferenceReferencesToEntity", toObject);
		if(toObject != null) {
			ForeignAttribute fatt = getForeignAttribute();
			if(fatt == null){
				fatt = createForeignAttribute();
			}
			fatt.setEntity(getFromEntity());
			if(isAutoCalc()){
				// setToRoleName already sets a label derived from the name; the next line replaces
				// it with the entity's own label.
				setToRoleName(toObject.getName());
				setToRoleLabel(toObject.getLabel());
			}
		}
	}

	public java.util.Collection<com.drarara.platform.md.domain.model.Entity> getToEntityCandidates(){
		java.util.Collection<com.drarara.platform.md.domain.model.Entity> list = mObjectMgr.getCandidateObjects("ReferenceReferencesToEntity", this);
		return list;
	}
	
	
    @Override
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName()
    {
        // Falls back to a fixed placeholder when no name is stored, so toString never returns
        // null.
        String displayName = "";
        displayName = getName();
        displayName = displayName == null ? "<UNKNOWN_NAME>" : displayName;
        return displayName;
    }
    
    public IDValue getIDValue() {
    	return mObjectMgr.getIDValue(this);
    }
	
	@Override
	public String toString() {
		return getDisplayName();
	}
	
	
	public com.drarara.commons.mda.core.RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}


	/**
	 * Reads the same ownership relation as getModel, returned as the generic domain subject type.
	 */
	@Override
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner() {
		return (com.drarara.commons.mda.domainsubject.IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsReferenceRels", this);
	}

	public boolean isAutoCalc() {
		return mAutoCalc;
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		this.mAutoCalc = pAutoCalc;
	}

	/**
	 * Empty list when no source entity is set; otherwise the source entity's candidates are
	 * returned as they are.
	 */
	@ComputedProperty(dependencies={"fromEntity"})
	public Collection<ValidationScopeType> getValidationScopeCandidates() {
		if(getFromEntity() == null) {
			return Collections.emptyList();
		} else {
			return getFromEntity().getValidationScopeCandidates();
		}
	}

	/**
	 * Reads through to the foreign attribute and returns null when none exists, whatever this
	 * reference's own ToRoleDocumentation holds.
	 */
	@ComputedProperty(dependencies={"foreignAttribute.documentation"})
	public String getForeignAttributeDocumentation() {
		if(getForeignAttribute() != null) {
			return getForeignAttribute().getDocumentation();
		} else {
			return null;
		}
	}

	/**
	 * Does nothing when no foreign attribute exists, so the value is not kept anywhere in that
	 * case.
	 */
	public void setForeignAttributeDocumentation(final String doc) {
		if(getForeignAttribute() != null) {
			getForeignAttribute().setDocumentation(doc);
		}
	}

}
