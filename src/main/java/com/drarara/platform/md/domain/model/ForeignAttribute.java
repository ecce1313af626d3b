package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Business Entity ForeignAttribute.
 */
public class ForeignAttribute extends AbstractAttribute 
    implements IDomainSubject
{
    
    /**
     * Protected local constructor.
     * @param dummyForConstructorUniqueSignature signature trick
     * @param pObjectMgr the ObjectMgr from which this object has been created.
     */
    protected ForeignAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // The boolean only makes this signature distinct from the package constructor. This path
        // does not set Searchable.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    /**
     * Package visible constructor.
     * @param pObjectMgr the ObjectMgr from which this object is created.
     * @param pReference value for Reference property 'ReferenceOwnsForeignAttribute' 
     */
    ForeignAttribute(ObjMgr pObjectMgr, Reference pReference)
    {
        super(pObjectMgr);
        
        // all foreign keys are searchable by default
        mObjectMgr.setPropVal(this, "Searchable", true); // NOI18N

        // getReference and getOwner read this owner reference back.
        mObjectMgr.setReference(this, "ReferenceOwnsForeignAttribute", pReference);
    }
    
    /**
     * Gets the value of the InternalID property.
     * @return property value readonly
     */
    @Override
    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalBranchID property.
     * @return property value readonly
     */
    @Override
    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalEditionID property.
     * @return property value readonly
     */
    @Override
    public Long getInternalEditionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalRevisionID property.
     * @return property value readonly
     */
    @Override
    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalCreationDate property.
     * @return property value readonly
     */
    @Override
    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalUpdateDate property.
     * @return property value readonly
     */
    @Override
    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalCreationUser property.
     * @return property value readonly
     */
    @Override
    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the InternalUpdateUser property.
     * @return property value readonly
     */
    @Override
    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); // NOI18N
        return retValue;
    }
    
    /**
     * Gets the value of the Name property.
     * @return property value
     */
    @Override
    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name"); // NOI18N
        return retValue;
    }
    
    /**
     * Sets the value of the Name property.
     * @param pName property new value
     */
    void setName(String pName) {
        // Package-private, so Name, Label and PhysicalName can only be set from within this
        // package.
        mObjectMgr.setPropVal(this, "Name", pName); // NOI18N
    }
    
    /**
     * Gets the value of the Label property.
     * @return property value
     */
    @Override
    public String getLabel() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label"); // NOI18N
        return retValue;
    }
    
    /**
     * Sets the value of the Label property.
     * @param pLabel property new value
     */
    void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel); // NOI18N
    }
    
    /**
     * Gets the value of the Description property.
     * @return property value
     */
    @Override
    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description"); // NOI18N
        return retValue;
    }
    
    /**
     * Sets the value of the Description property.
     * @param pDescription property new value
     */
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription); // NOI18N
    }
    
    /**
     * Gets the value of the PhysicalName property.
     * @return property value
     */
    public String getPhysicalName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "PhysicalName"); // NOI18N
        return retValue;
    }
    
    /**
     * Sets the value of the PhysicalName property.
     * @param pPhysicalName property new value
     */
    void setPhysicalName(String pPhysicalName) {
        mObjectMgr.setPropVal(this, "PhysicalName", pPhysicalName); // NOI18N
    }
    
    /**
     * Gets the value of the Searchable property.
     * @return property value boolean type readwrite - Default value: true
     */
    public boolean isSearchable() {
        // Unboxing throws NullPointerException when Searchable was never set. The package
        // constructor always sets it to true.
        boolean retValue = ((Boolean) mObjectMgr.getPropVal(this, "Searchable"))
            .booleanValue(); // NOI18N
        return retValue;
    }
    
    /**
     * Sets the value of the Searchable property.
     * @param pSearchable property new value boolean type readwrite - Default value: true
     */
    public void setSearchable(boolean pSearchable) {
        // Always stores one of the two shared Boolean constants.
        mObjectMgr.setPropVal(this, "Searchable", (pSearchable) ? Boolean.TRUE
                : Boolean.FALSE); // NOI18N
    }
    
    /**
     * Gets the value of the Reference property.
     * @return property value readonly
     */
    public Reference getReference() {
        Reference retValue = (Reference) mObjectMgr.getReferencedObject("ReferenceOwnsForeignAttribute", this);
        return retValue;
    }
    
    /**
     * Gets the value of the Entity property.
     * @return property value readwrite
     */
    public Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject(
            "ForeignAttributeReferencesEntity", this
        );
        return retValue;
    }
    
    /**
     * Sets the value of the Entity property.
     * @param toObject property new value readwrite
     */
    void setEntity(Entity toObject) {
        mObjectMgr.setReference(this, "ForeignAttributeReferencesEntity", toObject);
        // PosInParent is recomputed only when an entity is assigned, and it reads the entity that
        // was just set. Clearing the entity keeps the old position.
        if (toObject != null) {
            // put the new child at the correct position            
            setPosInParent(getEntity().getNewAttributePosition());
        }
    }
    
    /**
     * Gets the candidates for the Entity property.
     * @return collection of candidates
     */
    Collection<Entity> getEntityCandidates() {
        Collection<Entity> retList = mObjectMgr.getCandidateObjects("ForeignAttributeReferencesEntity", this);
        return retList;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @ComputedProperty(dependencies = {"name"})    
    public String getDisplayName() 
    {
        // An attribute with no name shows as "<UNKNOWN_NAME>".
        String retval = "";
        retval = getName();
        retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
        return retval;
    }
  
    /**
     * {@inheritDoc}
     */
    @Override
    public IDValue getIDValue()
    {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Returns the {@link #getDisplayName()} of this object.
     * 
     * @return {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return getDisplayName();
    }
    
   /**
     * {@inheritDoc}
     */
    @Override
    public RealmID getRealmID()
    {
        return mObjectMgr.getRealmID();
    }
    
    /* (non-Javadoc)
     * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
     */
    @Override
    public IDomainSubject getOwner() {
        // The owner is the Reference this attribute belongs to. getReference reads the same
        // reference name.
        return (IDomainSubject)mObjectMgr.getReferencedObject("ReferenceOwnsForeignAttribute", this);
    }
    
    /**
     * Follows the owning reference to its target entity's primary key attribute. A null at any
     * step throws NullPointerException.
     */
    public PKAttribute getReferencedPKAttribute() {
        return this.getReference().getToEntity().getPKAttribute();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @ComputedProperty(dependencies = {"reference.toEntity.displayName"})    
    public String getTypeName()
    {
        // A reference with no target entity yields a null type name. The reference itself must be
        // set.
        final Entity refEntity = getReference().getToEntity();
        if (refEntity != null) {
            return refEntity.getDisplayName();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @ComputedProperty(dependencies = {"posInParent", "entity.parentEntity"})
    @Override
    public long getGlobalPosInParent()
    {
        // Recomputed when the position or the entity's parent changes, since the global position
        // depends on the hierarchy. Requires a non-null entity.
        return getEntity().getGlobalPositionInHierarchy(getPosInParent()); 
    }
    
    /**
     * Mandatory exactly when the owning reference is one-to-many.
     */
    @Override
    @ComputedProperty(dependencies = {"reference.oneToMany"})
    public boolean isMandatoryAttribute() {
        return getReference().isOneToMany();
    }
    
    /**
     * Same value as getReference().getToEntity(). It exposes that value as a computed property
     * that tracks reference.toEntity.
     */
    @ComputedProperty(dependencies = {"reference.toEntity"})
    public Entity getReferencedEntity() {
        return getReference().getToEntity();
    }
}
