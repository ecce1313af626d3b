package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Attribute that describes the complex Type.
 * 
 */
public class DefinitionAttribute extends AbstractAtomicAttribute implements IDomainSubject {

    /** (Derived) constructor */
    protected DefinitionAttribute(
            boolean dummyForConstructorUniqueSignature,
            ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature,
                pObjectMgr);
    }

    /** Constructor */
    DefinitionAttribute(ObjMgr pObjectMgr,ComplexType pComplexType) {
        // The owner reference is set before the position scan, which reads the siblings through
        // getComplexType().
        super(pObjectMgr);
        mObjectMgr.setReference(this, "ComplexTypeOwnsDefinitionAttributes",pComplexType); //$NON-NLS-1$ 

        // Attributes with no position yet are skipped, so positions 0, null and 2 give 3, and an
        // empty type gives 0.
        int max = -1;
        for (AbstractAttribute attr : getComplexType().getDefinitionAttributes()) {
            if (attr.getPosInParent() != null) {
                max = Math.max(attr.getPosInParent(), max);
            }
        }
        setPosInParent(max + 1); 
        
        // New attributes default to the model's built-in string type; this reads through the
        // complex type, so the type needs a model at this point.
        setAbstractAtomicType(getComplexType().getModel().getBuiltinTypeHelper().getStringType());
    }

    /**
     * Internal identifier.
     */
    public UUID getInternalID() {
        final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalBranchID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalEditionID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalRevisionID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Date of the creation.
     */
    public Date getInternalCreationDate() {
        final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Date of the last update.
     */
    public Date getInternalUpdateDate() {
        final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * User who created the entity.
     */
    public String getInternalCreationUser() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * User who modified the entity last.
     */
    public String getInternalUpdateUser() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Name of the attribute.
     */
    public String getName() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "Name"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Name of the attribute. When auto-calculation is on, the physical column name and the label are
     * derived from it.
     */
    public void setName(String pName) {
        // The name is stored first. When auto-calculation is on, the physical column name and
        // label are then derived from it. A null derived value leaves the previous column name or
        // label in place.
        mObjectMgr.setPropVal(this, "Name", pName); //$NON-NLS-1$
        if (isAutoCalc()) {
            final String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
            if (physicalName != null) {
                setPhysicalColName(physicalName);
            }
            final String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                setLabel(label);
            }
        }
    }

    /**
     * Display label.
     */
    public String getLabel() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "Label"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Display label.
     */
    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel); //$NON-NLS-1$
    }

    /**
     * Description.
     */
    public String getDescription() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "Description"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Description.
     */
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription); //$NON-NLS-1$
    }

    /**
     * Label used if an error is triggered by the mandatory validation for this attribute.
     */
    public String getMandatoryValidationLabel() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "MandatoryValidationLabel"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Label used if an error is triggered by the mandatory validation for this attribute.
     */
    public void setMandatoryValidationLabel(String pMandatoryValidationLabel) {
        mObjectMgr.setPropVal(this, "MandatoryValidationLabel", pMandatoryValidationLabel); //$NON-NLS-1$
    }

    /**
     * ComplexType.
     */
    public ComplexType getComplexType() {
        // Same reference as getOwner(); null until the owning complex type is set.
        final ComplexType retValue = (ComplexType) mObjectMgr.getReferencedObject("ComplexTypeOwnsDefinitionAttributes",this); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Validation Configuration.
     */
    public Collection<AbstractValidationConfiguration> getValidationConfiguration() {
        // Lists the validation configurations that point at this attribute; nothing here keeps
        // that list up to date.
        final Collection<AbstractValidationConfiguration> retList = mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesDefinitionAttribute",this); //$NON-NLS-1$
        return retList;
    }

    /**
     * Display Name derived from name
     */
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        // A null name shows as "<UNKNOWN_NAME>" rather than null, so toString() never returns null
        // here.
        retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
        return retval;
    }

    /**
     * Unique identifier - naturally unique identifier
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * @see Object
     */
    public String toString() {
        return this.getDisplayName();
    }

    /**
     * RealmID
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * Owner
     */
    public IDomainSubject getOwner() {
        return (IDomainSubject) mObjectMgr.getReferencedObject("ComplexTypeOwnsDefinitionAttributes",this);
    }
    
    /**
     * The model is reached through the owning complex type, so calling this without an owner
     * throws a NullPointerException.
     */
    @Override
	Model getModel()
	{
		return getComplexType().getModel();
	}
}
