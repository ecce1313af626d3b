package com.drarara.platform.md.domain.model;

import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * Business Entity FolderAction.
 */
public class FolderAction extends AbstractAppAction
        implements IDomainSubject {
    
    /** Folder name for the root */
    public static final String SEM_ROOT_FOLDER_NAME = "Root";
    /** Folder icon for the root */
    private static final String SEM_ROOT_FOLDER_ICON = "images://mdi/folder.svg";
    /** Folder label for the root */
    private static final String SEM_ROOT_FOLDER_LABEL = "Root Folder";
    
    /**
     * Protected local constructor.
     * @param dummyForConstructorUniqueSignature signature trick
     * @param pObjectMgr the ObjectMgr from which this object has been created.
     */
    protected FolderAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // The boolean only makes this signature distinct from the package constructor.
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    
    /**
     * Package visible constructor.
     * @param pObjectMgr the ObjectMgr from which this object is created.
     * @param pApplication value for Reference property 'ApplicationOwnsAbstractAppActions'
     */
    FolderAction(ObjMgr pObjectMgr, Application pApplication) {
        super(pObjectMgr, pApplication);
        // The owner reference is set here as well as being passed to the superclass constructor.
        mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
        // Every folder created through this constructor starts with UseCustomLabel set to true.
        setUseCustomLabel(true);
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
     * Gets the value of the NavigationGroups property.
     * @return property value readonly
     */
    public Collection<FolderNavigationGroup> getNavigationGroups() {
        // Navigation groups whose UnderlyingFolder reference points at this folder.
        Collection<FolderNavigationGroup> retList = mObjectMgr.getReferencingObjects("FolderNavigationGroupReferencesUnderlyingFolder", this);
        return retList;
    }
    
    /**
     * Gets the value of the ChildActions property.
     * @return property value readonly
     */
    public Collection<AbstractAppAction> getChildActions() {
        // Child actions are those whose ParentFolder reference points at this folder.
        Collection<AbstractAppAction> retList = mObjectMgr.getReferencingObjects("AbstractAppActionReferencesParentFolder",
                this);
        return retList;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @ComputedProperty(dependencies = {"name"})
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        // A folder with no name shows as "<UNKNOWN_NAME>".
        retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
        return retval;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }
    
    /**
     * Returns the {@link #getDisplayName()} of this object.
     * 
     * @return {@inheritDoc}
     */
    @Override
    public String toString() {
        return getDisplayName();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }
    
    /* (non-Javadoc)
     * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
     */
    @Override
    public IDomainSubject getOwner() {
        return super.getOwner();
    }
    
    /**
     * Set the name. Does nothing if folder is root.
     * 
     * @param pName cannot be the SEM_ROOT_FOLDER_NAME
     */
    @Override
    public void setName(String pName) {
        // Calls on the root folder, and calls with the reserved root name, are silently ignored.
        // On a non-root folder a null pName throws NullPointerException.
        if (!isRoot() && !pName.equals(SEM_ROOT_FOLDER_NAME)) {
            super.setName(pName);
        }
    }
    
    /**
     * Returns 1 for an empty folder, otherwise the highest PosInFolder plus one. A child with a
     * null PosInFolder makes the comparison throw NullPointerException.
     */
    public Integer computeNextPositionInThisFolder() {
        Collection<AbstractAppAction> childActions = getChildActions();
        if (childActions.isEmpty()) {
            return 1;
        }
        // orders child actions by their position in the folder
        Ordering<AbstractAppAction> o = new Ordering<AbstractAppAction>() {
            @Override
            public int compare(AbstractAppAction left, AbstractAppAction right) {
                return Ints.compare(left.getPosInFolder(), right.getPosInFolder());
            }
        };
        // Example: children at positions 1, 2 and 5 give 6. Gaps are not filled.
        return o.max(childActions).getPosInFolder() + 1;
    }
    
    /**
     * Renumbers the child actions of this folder from 1, keeping their current order.
     */
    public void reorderChildActions() {
        // If any child still lacks a position, all positions are left untouched.
        if (!canReorderChild()) {
            return;
        }
        
        // Sorting a copy leaves the collection returned by the object manager unchanged.
        final ArrayList<AbstractAppAction> childs = new ArrayList<>(getChildActions());
        // Example: positions 3, 7 and 10 become 1, 2 and 3. The sort is stable, so ties keep their
        // order from getChildActions.
        Collections.sort(childs, (left, right) -> left.getPosInFolder() - right.getPosInFolder());
        int position = 1;
        for (AbstractAppAction action : childs) {
            action.setPosInFolder(position);
            position++;
        }
    }
    
    private boolean canReorderChild() {
        // Make sure that PosInFolder positions have been generated for child actions
        // before trying to reorder them
        for (AbstractAppAction child : getChildActions()) {
            if (child.getPosInFolder() == null) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Get if this folder is the root.
     * @return true if root.
     */
    public boolean isRoot() {
        // A folder with no name is never treated as root.
        String name = getName();
        if (name == null) {
            return false;
        }
        return name.equals(SEM_ROOT_FOLDER_NAME);
    }
    
    /**
     * Change this folder to be the root.
     * The root folder has no parent folder.
     */
    protected void makeItRootFolder() {
        // Writes the property directly because setName refuses the root name.
        mObjectMgr.setPropVal(this, "Name", SEM_ROOT_FOLDER_NAME);
        setLabel(SEM_ROOT_FOLDER_LABEL); // no i18n
        setIcon(SEM_ROOT_FOLDER_ICON);
        // A null parent is what ends the walks in getFolderPath and isParentOf.
        setParentFolder(null);
    }
    
    public String getFolderPath() {
        // Example: "Root/Reports/Monthly". Recursion stops only at the folder named Root. A
        // non-root folder with no parent folder throws NullPointerException.
        if (isRoot()) {
            return getName();
        } else {
            return getParentFolder().getFolderPath() + "/" + getName();
        }
    }
    
    /**
     * Tells whether the given folder is the receiver or nested in it.
     */
    public boolean isParentOf(FolderAction to) {
        // Walks from the given folder up through its parents. Returns true when to equals this
        // folder, and false for a null argument.
        FolderAction current = to;
        while (current != null) {
            if (current.equals(this)) {
                return true;
            }
            current = current.getParentFolder();
        }
        return false;
    }
}
