package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * The validation configuration allows to customize the behavior of the
 * validation for a specific item.
 */
public abstract class AbstractValidationConfiguration implements IDomainSubject
{
    /** The Object Manager. */
    protected ObjMgr mObjectMgr;

    /**
     * Constructor intended for specialization.
     * 
     * @param dummyForConstructorUniqueSignature
     *            dummy unused parameter.
     * @param pObjectMgr
     *            the object manager.
     */
    @SuppressWarnings("unused")
    protected AbstractValidationConfiguration(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // This constructor does not register the object with the object manager, unlike the public
        // one. Whoever uses it must register the object before any property or reference call.
        mObjectMgr = pObjectMgr;
    }

    /**
     * Public constructor
     */
    public AbstractValidationConfiguration(ObjMgr pObjectMgr)
    {
        // Registration comes first, so every later getPropVal or setReference call acts on an
        // object the manager knows.
        mObjectMgr = pObjectMgr;

        // Registers into objectMgr
        mObjectMgr.registerObject(this);
    }

    // ---------------------- Properties ----------------------

    public UUID getInternalID()
    {
        // Property values live in the object manager, not in fields. Each getter casts what the
        // manager returns, so a value of another type fails with ClassCastException.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition()
    {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition()
    {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID()
    {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate()
    {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * This method is used to get the attribute Type
     * 
     * @return ValidationType
     */
    public ValidationType getType()
    {
        ValidationType retValue = (ValidationType) mObjectMgr.getPropVal(this, "Type");
        return retValue;
    }

    /**
     * This method is used to set the attribute Type
     */
    public void setType(ValidationType pType)
    {
        mObjectMgr.setPropVal(this, "Type", pType);
    }

    // ---------------------- Accessors on references ----------------------
    /**
     * This method is used to get the attribute mAttribute
     * 
     * @return AbstractAttribute
     */
    public AbstractAttribute getAttribute()
    {
        // The role name must match the manager's relation name exactly; a misspelt string only
        // fails at run time.
        AbstractAttribute retValue = (AbstractAttribute) mObjectMgr.getReferencedObject(
                "AbstractValidationConfigurationReferencesAttribute", this);
        return retValue;
    }

    /**
     * This setter is package-private, so only classes in this package can change the referenced
     * attribute.
     */
    void setAttribute(AbstractAttribute toObject)
    {
        mObjectMgr.setReference(this, "AbstractValidationConfigurationReferencesAttribute", toObject);
    }

    Collection<?> getAttributeCandidates()
    {
        // These are the candidates the manager offers for the role, returned without any further
        // filtering.
        Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesAttribute",
                this);
        return retList;
    }

    /**
     * This method is used to get the attribute mDefinitionAttribute
     * 
     * @return DefinitionAttribute
     */
    public DefinitionAttribute getDefinitionAttribute()
    {
        DefinitionAttribute retValue = (DefinitionAttribute) mObjectMgr.getReferencedObject(
                "AbstractValidationConfigurationReferencesDefinitionAttribute", this);
        return retValue;
    }

    void setDefinitionAttribute(DefinitionAttribute toObject)
    {
        mObjectMgr.setReference(this, "AbstractValidationConfigurationReferencesDefinitionAttribute", toObject);
    }

    Collection<?> getDefinitionAttributeCandidates()
    {
        Collection<?> retList = mObjectMgr.getCandidateObjects(
                "AbstractValidationConfigurationReferencesDefinitionAttribute", this);
        return retList;
    }

    /**
     * This method is used to get the attribute mUniqueKey
     * 
     * @return UniqueKey
     */
    public UniqueKey getUniqueKey()
    {
        UniqueKey retValue = (UniqueKey) mObjectMgr.getReferencedObject(
                "AbstractValidationConfigurationReferencesUniqueKey", this);
        return retValue;
    }

    void setUniqueKey(UniqueKey toObject)
    {
        mObjectMgr.setReference(this, "AbstractValidationConfigurationReferencesUniqueKey", toObject);
    }

    Collection<?> getUniqueKeyCandidates()
    {
        Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesUniqueKey",
                this);
        return retList;
    }

    /**
     * This method is used to get the attribute mValidator
     * 
     * @return AbstractRowCheckConstraint
     */
    public AbstractRowCheckConstraint getValidator()
    {
        AbstractRowCheckConstraint retValue = (AbstractRowCheckConstraint) mObjectMgr.getReferencedObject(
                "AbstractValidationConfigurationReferencesValidator", this);
        return retValue;
    }

    void setValidator(AbstractRowCheckConstraint toObject)
    {
        mObjectMgr.setReference(this, "AbstractValidationConfigurationReferencesValidator", toObject);
    }

    Collection<?> getValidatorCandidates()
    {
        Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractValidationConfigurationReferencesValidator",
                this);
        return retList;
    }

    // ---------------------- toString and DisplayName ----------------------
    /**
     * Gets the Display name. A display name can be later used for error
     * messages.
     * 
     * @return the display name
     */
    @Override
    public String getDisplayName()
    {
        String retval = "";
        // The simple name of the runtime class is used, so a subclass instance shows as
        // "SubclassName - <id value>".
        retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
        return retval;
    }

    /**
     * Gets the unique ID value of this object. The ID value is typically used
     * to identify this object within a serialisation (ex XML file).
     *
     * @return The ID Value of this object.
     */
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        // Because this delegates to getDisplayName, it queries the object manager and needs the
        // object to be registered.
        return getDisplayName();
    }

    /**
     * Gets the realm ID to which this object belongs. Each object manager
     * request which involves an object must be realm consistent, ie: All
     * objects involved in a request must be from the same Realm.
     * 
     * @return the realm ID associated to this object.
     */
    public RealmID getRealmID()
    {
        // The realm comes from the object manager, so all objects sharing a manager report the
        // same realm.
        return mObjectMgr.getRealmID();
    }

    /**
     * Gets the owner of this domain subject.
     *
     * @return null if not applicable.
     */
    @Override
    public IDomainSubject getOwner()
    {
        // This always returns null: the configuration has no owning domain subject.
        return null;
    }
}
