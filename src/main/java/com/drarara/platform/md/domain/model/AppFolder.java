package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * An application folder
 */
public class AppFolder implements IDomainSubject
{
    /** The Object Manager. */
    protected ObjMgr mObjectMgr;

    /** Whether the label is computed from the name when the name is set. */
    private boolean mAutoCalc;

    /**
     * Constructor intended for specialization.
     * 
     * @param dummyForConstructorUniqueSignature
     *            dummy unused parameter.
     * @param pObjectMgr
     *            the object manager.
     */
    @SuppressWarnings("unused")
    protected AppFolder(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    /**
     * Package-private constructor
     */
    AppFolder(ObjMgr pObjectMgr, Application pApplication)
    {
        // The object is registered before it is linked to its owning application.
        mObjectMgr = pObjectMgr;

        // Registers into objectMgr
        mObjectMgr.registerObject(this);

        mObjectMgr.setReference(this, "ApplicationOwnsFolders", pApplication);
    }

    // ---------------------- Properties ----------------------

    public UUID getInternalID()
    {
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
     * This method is used to get the attribute Name
     * 
     * @return String
     */
    public String getName()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * This method is used to set the attribute Name
     */
    public void setName(String pName)
    {
        // The label is recomputed only when auto-calc is on and NameUtil yields a non-null label;
        // otherwise the previous label is kept. The label is set before the name.
        if (isAutoCalc())
        {
            final String label = NameUtil.getLabelFromName(pName);
            if (label != null)
            {
                setLabel(label);
            }
        }

        mObjectMgr.setPropVal(this, "Name", pName);

    }

    /**
     * This method is used to get the attribute Label
     * 
     * @return String
     */
    public String getLabel()
    {
        String retValue = (String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    /**
     * This method is used to set the attribute Label
     */
    public void setLabel(String pLabel)
    {
        mObjectMgr.setPropVal(this, "Label", pLabel);

    }

    // ---------------------- Accessors on references ----------------------
    /**
     * This method is used to get the attribute mApplication
     * 
     * @return Application The owner application
     */
    public Application getApplication()
    {
        Application retValue = (Application) mObjectMgr.getReferencedObject("ApplicationOwnsFolders", this);
        return retValue;
    }

    /**
     * This method is used to get the attribute mChildFolders
     * 
     * @return Collection<AppFolder>
     */
    public Collection<AppFolder> getChildFolders()
    {
        Collection<AppFolder> retList = mObjectMgr.getReferencingObjects("AppFolderReferencesParentFolder", this);
        return retList;
    }

    /**
     * This method is used to get the attribute mBusinessObjectViews
     * 
     * @return Collection<BusinessObjectView>
     */
    public Collection<BusinessObjectView> getBusinessObjectViews()
    {
        Collection<BusinessObjectView> retList = mObjectMgr
                .getReferencingObjects("BusinessObjectViewReferencesFolder", this);
        return retList;
    }

    /**
     * This method is used to get the attribute mParentFolder
     * 
     * @return AppFolder The linked parent folder.
     */
    public AppFolder getParentFolder()
    {
        AppFolder retValue = (AppFolder) mObjectMgr.getReferencedObject("AppFolderReferencesParentFolder", this);
        return retValue;
    }

    /**
     * This method is used to set the parent folder of a folder.
     * 
     * <em>Note: if this folder was a Level 1 folder, the application is
     * notified of the change.</em>
     */
    public void setParentFolder(AppFolder toObject)
    {
        // Whether the folder is at level 1 is captured before the reference changes, since
        // getParentFolder returns the new parent afterwards. The application is notified whenever
        // the folder was level 1 before the call, even if toObject is null.
        boolean root = getParentFolder() == null;
        mObjectMgr.setReference(this, "AppFolderReferencesParentFolder", toObject);
        if (root)
        {
            getApplication().level1FolderUpdated(this, false);
        }
    }

    public Collection<?> getParentFolderCandidates()
    {
        // The manager's candidates are filtered so that only folders which keep the hierarchy free
        // of cycles are offered.
        Collection<?> retList = mObjectMgr.getCandidateObjects("AppFolderReferencesParentFolder", this);
        List<AppFolder> parentCandidates = new ArrayList<>(retList.size());

        // Should never return any folder that would create a cycle.
        for (Object object : retList)
        {
            // This assumes every candidate for this role is an AppFolder; any other type throws
            // ClassCastException.
            final AppFolder parentCandidate = (AppFolder) object;
            if (parentCandidate.canBeParentOf(this))
            {
                parentCandidates.add(parentCandidate);
            }
        }

        retList = parentCandidates;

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
    @ComputedProperty(dependencies = {
            "name", "label", "parentFolder.displayName" })
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        // A null name is shown as "<UNKNOWN_NAME>".
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;

        // The cycle check stops endless recursion through the parent display names. With parents
        // "Root" then "Mid", this folder "Leaf" shows as "Root/Mid/Leaf".
        if (getParentFolder() != null && !hasCycle())
        {
            retval = getParentFolder().getDisplayName() + "/" + retval;
        }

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
        return mObjectMgr.getRealmID();
    }

    /**
     * Gets the owner of this domain subject.
     *
     * @return the owning application.
     */
    @Override
    public IDomainSubject getOwner()
    {
        // The owner is the same object getApplication returns, read through the same ownership
        // role.
        return (IDomainSubject) mObjectMgr.getReferencedObject("ApplicationOwnsFolders", this);
    }

    public void setAutoCalc(boolean pAutoCalc)
    {
        // The flag is held in this instance, not in the object manager, so it only affects later
        // setName calls on this instance.
        mAutoCalc = pAutoCalc;
    }

    public boolean isAutoCalc()
    {
        return mAutoCalc;
    }

    /**
     * Add a subfolder to this AppFolder.
     * 
     * @param pName
     *            subfolder name
     * @return the subfolder added
     */
    public AppFolder addAppFolder(final String pName)
    {
        // The new folder is created through the application and has no parent yet, so
        // setParentFolder also triggers the application's level-1 notification.
        final AppFolder appFolder = getApplication().addAppFolder(pName);
        appFolder.setParentFolder(this);
        return appFolder;
    }

    public boolean canBeParentOf(AppFolder pAnotherFolder)
    {
        // This returns false when pAnotherFolder is this folder or one of its ancestors, since
        // making this its parent would close a loop. For the chain Leaf, Mid, Root: Root may
        // parent Leaf, but Leaf may not parent Root. The walk ends when it reaches a folder
        // with no parent or a folder it has already visited.
        final Set<AppFolder> reachedFolders = new HashSet<>();
        AppFolder parent = this;
        do
        {
            if (parent.equals(pAnotherFolder))
                return false;
            reachedFolders.add(parent);
            parent = parent.getParentFolder();
        } while (parent != null && !reachedFolders.contains(parent));

        return true;
    }

    public boolean hasCycle()
    {
        // Visited folders are kept so that a loop in the parent chain is reported instead of
        // walked forever. The check relies on AppFolder's equals and hashCode.
        final Set<AppFolder> reachedFolders = new HashSet<>();
        AppFolder currentFolder = this;

        do
        {
            // A folder reached a second time means the chain loops. For example, A whose parent is
            // B whose parent is A returns true.
            if (reachedFolders.contains(currentFolder))
            {
                return true;
            }

            reachedFolders.add(currentFolder);
            currentFolder = currentFolder.getParentFolder();

        } while (currentFolder != null);

        return false;
    }

}
