package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Business Entity ExtensionLink.
 */
public class ExtensionLink extends AbstractLink 
    implements IDomainSubject
{
    
     /**
     * Protected local constructor.
     * @param dummyForConstructorUniqueSignature signature trick
     * @param pObjectMgr the ObjectMgr from which this object has been created.
     */
    protected ExtensionLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // The boolean only gives this constructor a signature distinct from the package
        // constructor. Its value is passed on to the superclass unchanged.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    
    /**
     * Package visible constructor.
     * @param pObjectMgr the ObjectMgr from which this object is created.
     * @param pModelDiagram value for Reference property 'ModelDiagramOwnsExtensionLinks' 
     */
    ExtensionLink(ObjMgr pObjectMgr, ModelDiagram pModelDiagram)
    {
        super(pObjectMgr);
        // Sets the owning diagram. getModelDiagram and getOwner read back this same reference
        // name, so all three must be renamed together.
        mObjectMgr.setReference(this, "ModelDiagramOwnsExtensionLinks", pModelDiagram);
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
     * Gets the value of the ModelDiagram property.
     * @return property value readonly
     */
    public ModelDiagram getModelDiagram() {
        // Same reference as getOwner, typed as ModelDiagram instead of IDomainSubject.
        ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("ModelDiagramOwnsExtensionLinks", this);
        return retValue;
    }
    
    /**
     * Gets the value of the Entity property.
     * @return property value readwrite
     */
    public Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("ExtensionLinkReferencesEntity", this);
        return retValue;
    }
    
    /**
     * Sets the value of the Entity property.
     * @param toObject property new value readwrite
     */
    public void setEntity(Entity toObject) {
        // Shares the reference name with getEntity and getEntityCandidates. A rename must cover
        // all three.
        mObjectMgr.setReference(this, "ExtensionLinkReferencesEntity", toObject);
    }
    
    /**
     * Gets the candidates for the Entity property.
     * @return collection of candidates
     */
    public Collection<Entity> getEntityCandidates() {
        // The object manager decides which entities may be assigned through setEntity.
        Collection<Entity> retList = mObjectMgr.getCandidateObjects("ExtensionLinkReferencesEntity", this); // NOI18N
        return retList;
    }
    
    // Method for IDomainSubject
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getDisplayName()
    {
        String retval = "";
        // Uses the runtime class name, so a subclass shows its own name. Example: "ExtensionLink -
        // " followed by the IDValue.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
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
        // getDisplayName must not call toString, or the two would recurse without end.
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
        // A null reference casts to null. A referenced object that is not an IDomainSubject throws
        // ClassCastException.
        return (IDomainSubject) mObjectMgr.getReferencedObject("ModelDiagramOwnsExtensionLinks", this);
    }
    
   
}
