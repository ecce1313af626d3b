/*
 * AtomicAttribute is an attribute owned by an Entity, with its state held in the ObjMgr inherited
 * from its superclass. The registering constructor sets both validation scopes to PRE_CONSO and
 * links the attribute to its entity. It then takes its position from the entity and its type from
 * the model's string type. In auto-calc mode, setName also derives the physical column name and
 * the label. The global position is computed from the entity hierarchy.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.Date;
import java.util.UUID;

public class AtomicAttribute
    extends AbstractAtomicAttribute
    implements IDomainSubject
{
    /**
     * Passes through to the superclass constructor without an owner, position or default type.
     */
    protected AtomicAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * The owner reference must be set before the next two lines, because getEntity reads that same
     * relation.
     */
    AtomicAttribute(ObjMgr pObjectMgr, Entity pEntity)
    {
        super(pObjectMgr);
        mObjectMgr.setPropVal(this, "LOVValidationScope", ValidationScopeType.PRE_CONSO);
        mObjectMgr.setPropVal(this, "MandatoryValidationScope", ValidationScopeType.PRE_CONSO);
        mObjectMgr.setReference(this, "EntityOwnsAtomicAttributes", pEntity);
        // Both the position and the default type are obtained through the owning entity at
        // creation time.
        setPosInParent(getEntity().getNewAttributePosition());
        setAbstractAtomicType(getEntity().getModel().getBuiltinTypeHelper().getStringType());
    }

    @Override
    public UUID getInternalID()
    {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    @Override
    public Long getInternalBranchID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    @Override
    public Long getInternalFromEdition()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    @Override
    public Long getInternalToEdition()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    @Override
    public Long getInternalRevisionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    @Override
    public Date getInternalCreationDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    @Override
    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    @Override
    public String getInternalCreationUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    @Override
    public String getInternalUpdateUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    @Override
    public String getName()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * In auto-calc mode, the physical column name and the label are each derived from the new name
     * and applied only when non-null; a null result keeps the old value. The name itself is stored
     * last.
     */
    public void setName(String pName)
    {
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
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    @Override
    public String getLabel()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    @Override
    public String getDescription()
    {
        String retValue = (String)mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public ValidationScopeType getLOVValidationScope()
    {
        ValidationScopeType retValue = (ValidationScopeType)mObjectMgr.getPropVal(this, "LOVValidationScope");
        return retValue;
    }

    public void setLOVValidationScope(ValidationScopeType pLOVValidationScope)
    {
        mObjectMgr.setPropVal(this, "LOVValidationScope", pLOVValidationScope);
    }

    public ValidationScopeType getMandatoryValidationScope()
    {
        ValidationScopeType retValue = (ValidationScopeType)mObjectMgr.getPropVal(this, "MandatoryValidationScope");
        return retValue;
    }

    public void setMandatoryValidationScope(ValidationScopeType pMandatoryValidationScope)
    {
        mObjectMgr.setPropVal(this, "MandatoryValidationScope", pMandatoryValidationScope);
    }

    public Entity getEntity()
    {
        Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsAtomicAttributes", this);
        return retValue;
    }

    /**
     * Falls back to "<UNKNOWN_NAME>" when unnamed, so toString never returns null.
     */
    @Override
    @ComputedProperty(dependencies = {"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
        return retval;
    }

    @Override
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }

    @Override
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner()
    {
        return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsAtomicAttributes", this);
    }

    /**
     * The entity turns this attribute's local position into a position across the entity
     * hierarchy. Listing "entity.parentEntity" as a dependency ties this value to changes in that
     * hierarchy as well as to its own position.
     */
    @Override
    @ComputedProperty(dependencies = {"posInParent", "entity.parentEntity"})
    public long getGlobalPosInParent()
    {
        return getEntity().getGlobalPositionInHierarchy(getPosInParent());
    }
}
