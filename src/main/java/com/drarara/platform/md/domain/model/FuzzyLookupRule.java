/*
 * Models a fuzzy lookup rule owned by an Entity, with its name, label, description, three
 * expression strings and an optional target Reference stored as properties in the shared ObjMgr.
 * The package constructor registers the rule and links its entity, without storing defaults.
 * setName can also derive the label from the new name, controlled by an in-memory autocalc flag
 * that starts on. getReferenceCandidates asks the manager for objects that setReference may link
 * to.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class FuzzyLookupRule implements IDomainSubject {
    /**
     * Manager holding this rule's stored properties and references; it must be set by a
     * constructor before any accessor runs.
     */
    protected ObjMgr mObjectMgr;
	/**
	 * Plain Java field, not a manager property, so it is not read or written through ObjMgr; it
	 * starts true and decides whether setName also writes Label.
	 */
	private boolean autocalc = true;

    /**
     * Ctor for accepting ObjMgr.
     */
    protected FuzzyLookupRule(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Only stores the manager; no registration or entity link happens here, so the manager
        // must already know this object.
        mObjectMgr = pObjectMgr;
    }

    // MODELER: Constructor
    FuzzyLookupRule(ObjMgr pObjectMgr, Entity pEntity) {
        // Registers the rule and links its owning entity; unlike the other model classes it stores
        // no default property values, so every property starts with whatever the manager returns
        // for an unset value.
        mObjectMgr = pObjectMgr;
        // MODELER: Register
        mObjectMgr.registerObject(this);
        // MODELER: Set references
        mObjectMgr.setReference(this, "EntityOwnsFuzzyLookupRules", pEntity);
    }

    public UUID getInternalID() {
        @SuppressWarnings("unchecked")
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalEditionID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    public Long getInternalRevisionID() {
        @SuppressWarnings("unchecked")
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        @SuppressWarnings("unchecked")
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        @SuppressWarnings("unchecked")
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * When autocalc is on, Label is written before Name. If StringUtils.hasLength rejects the
     * name, that same empty or null value is copied into Label. Otherwise
     * NameUtil.getLabelFromName derives the label, and a null result leaves the current label
     * unchanged. With autocalc off, only Name changes.
     */
    public void setName(String pName) {
		if(this.isAutoCalc()) {
  			if(!StringUtils.hasLength(pName)) {
				this.setLabel(pName);
			} else {
				final String label=NameUtil.getLabelFromName(pName);
				if (label!=null) {
					this.setLabel(label);
				}
			}
  		}
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public String getLabel() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    public String getDescription() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public String getBinningCondition() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "BinningCondition");
        return retValue;
    }

    public void setBinningCondition(String pBinningCondition) {
        mObjectMgr.setPropVal(this, "BinningCondition", pBinningCondition);
    }

    public String getLookupScoreExpression() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "LookupScoreExpression");
        return retValue;
    }

    public void setLookupScoreExpression(String pLookupScoreExpression) {
        mObjectMgr.setPropVal(this, "LookupScoreExpression", pLookupScoreExpression);
    }

    public String getSortExpression() {
        @SuppressWarnings("unchecked")
        String retValue = (String) mObjectMgr.getPropVal(this, "SortExpression");
        return retValue;
    }

    public void setSortExpression(String pSortExpression) {
        mObjectMgr.setPropVal(this, "SortExpression", pSortExpression);
    }

    public Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsFuzzyLookupRules", this);
        return retValue;
    }

    public Reference getReference() {
        Reference retValue = (Reference) mObjectMgr.getReferencedObject("FuzzyLookupRuleReferencesReference", this);
        return retValue;
    }

    /**
     * Replaces the FuzzyLookupRuleReferencesReference link; getReference reads it back and
     * getReferenceCandidates lists targets for the same reference name.
     */
    public void setReference(Reference toObject) {
        mObjectMgr.setReference(this, "FuzzyLookupRuleReferencesReference", toObject);
    }

    /**
     * Delegates to the manager's candidate lookup for FuzzyLookupRuleReferencesReference, the same
     * reference that setReference writes.
     */
    public Collection<Reference> getReferenceCandidates() {
        @SuppressWarnings("unchecked")
        Collection<Reference> retList = mObjectMgr.getCandidateObjects("FuzzyLookupRuleReferencesReference", this);
        return retList;
    }

    // CUSTOMIZATION: DisplayName_Pattern
    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
        // Returns the stored name, or "<UNKNOWN_NAME>" when it is null, so toString never yields
        // null; the label is not used here.
        String retval = "";
        retval = getName();
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    /**
     * Transient ID of the object.
     * @return the IDValue
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * The display name of this object.
     * @return the display name
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Return the realm model ID for this object.
     * @return the realm model ID
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    // MODELER: OWNED
    @Override
    public IDomainSubject getOwner() {
        // Reads the same EntityOwnsFuzzyLookupRules reference as getEntity, returned as
        // IDomainSubject.
        return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsFuzzyLookupRules", this);
    }

	public boolean isAutoCalc() {
    	return autocalc;
    }

	/**
	 * Turning this off makes later setName calls leave Label alone, so a label set by hand
	 * survives renames; it has no effect on values already written.
	 */
	public void setAutoCalc(boolean auto) {
    	this.autocalc=auto;
    }
}
