package com.drarara.platform.md.domain.model;

import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Business Entity FolderNavigationGroup.
 */
public class FolderNavigationGroup extends AbstractNavigationGroup 
    implements IDomainSubject
{

    /**
     * Protected local constructor.
     * @param dummyForConstructorUniqueSignature signature trick
     * @param pObjectMgr the ObjectMgr from which this object has been created.
     */
    protected FolderNavigationGroup(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        // The boolean only makes this signature distinct from the package constructor.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    
    /**
     * Package visible constructor.
     * @param pObjectMgr the ObjectMgr from which this object is created.
     * @param pNavigationConfig value for Reference property 'NavigationConfigOwnsNavigationGroups' 
     */
    FolderNavigationGroup(ObjMgr pObjectMgr, NavigationConfig pNavigationConfig)
    {
        super(pObjectMgr, pNavigationConfig);
        // The owner reference is set here as well as being passed to the superclass constructor.
        mObjectMgr.setReference(this, "NavigationConfigOwnsNavigationGroups", pNavigationConfig);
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
     * Gets the value of the UnderlyingFolder property.
     * @return property value readwrite
     */
    public FolderAction getUnderlyingFolder() {
        // May return null. getConfigDisplayLabel then falls back to the group name.
        FolderAction retValue = (FolderAction) mObjectMgr.getReferencedObject(
            "FolderNavigationGroupReferencesUnderlyingFolder", this
        );
        return retValue;
    }
    
    /**
     * Sets the value of the UnderlyingFolder property.
     * Also takes the folder name when this group has no name yet.
     * @param toObject property new value readwrite
     */
    public void setUnderlyingFolder(FolderAction toObject) {
        mObjectMgr.setReference(this, "FolderNavigationGroupReferencesUnderlyingFolder", toObject);
        // The folder name is copied only when this group has no name yet. A later folder rename is
        // not propagated. Setting the folder to null keeps the current name.
        if (toObject != null && this.getName() == null) {
            setName(toObject.getName());
        }
    }
    
    /**
     * Gets the candidates for the UnderlyingFolder property.
     * @return collection of candidates
     */
    public Collection<FolderAction> getUnderlyingFolderCandidates() {
        Collection<FolderAction> retList = mObjectMgr.getCandidateObjects("FolderNavigationGroupReferencesUnderlyingFolder", this);
        // Keeps only FolderAction instances from the candidates. The result is an immutable Guava
        // list, so callers cannot add to it.
        retList = FluentIterable.from(retList).filter(FolderAction.class).toList();
        return retList;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @ComputedProperty(dependencies = {"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        // A group with no name shows as "<UNKNOWN_NAME>".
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
        // The owner is resolved by the superclass.
        return super.getOwner();
    }
    
    /**
     * Name shown for this group in the configuration.
     */
    @ComputedProperty(dependencies = {"name"})    
    public String getConfigDisplayName()
    {
        // Unlike getDisplayName, this returns null for a group with no name.
        return getName();
    }

    /**
     * Label shown for this group in the configuration: the underlying folder's label, or the name when there is no folder.
     */
    @ComputedProperty(dependencies = {"underlyingFolder.label", "name"})
    public String getConfigDisplayLabel()
    {
        // When a folder is set, its label is shown even if this group has its own name.
        if (getUnderlyingFolder() != null) {
            return getUnderlyingFolder().getLabel();
        } else {
            return getName();
        }
    }
}
