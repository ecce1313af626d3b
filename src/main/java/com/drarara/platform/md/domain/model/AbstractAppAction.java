/*
 * Domain object for an application action whose state lives in an ObjMgr rather than in fields:
 * most getters and setters read or write a named property or reference through mObjectMgr, passing
 * this as the key. The main constructor registers the object, sets display defaults and attaches
 * it to an owning Application, while the flag-only constructor just keeps the manager. setLabel
 * derives the UseCustomLabel flag, and getDisplayLabel reads that flag. Folder placement goes
 * through setParentFolder, which falls back to the application's root folder and asks the chosen
 * folder to reorder its children.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractAppAction implements IDomainSubject{

  protected ObjMgr mObjectMgr;

  /**
   * The boolean only gives this constructor its own signature; nothing is registered and no
   * defaults or owner are set.
   */
  protected AbstractAppAction(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }

  /**
   * Registers the object, then sets ImageAlign, ImageMode and UseCustomLabel to defaults and links
   * the owning application through the ownership reference that getApplication and getOwner read.
   */
  AbstractAppAction(ObjMgr pObjectMgr, Application pApplication) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    mObjectMgr.setPropVal(this, "ImageAlign", ImageAlign.MIDDLE_CENTER);
    mObjectMgr.setPropVal(this, "ImageMode", ImageMode.FIT);
    mObjectMgr.setPropVal(this, "UseCustomLabel", false);
    mObjectMgr.setReference(this, "ApplicationOwnsAbstractAppActions", pApplication);
  }


  public UUID getInternalID() {
      UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
    }

  public Long getInternalBranchID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
    }

  public Long getInternalEditionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
    }

  public Long getInternalRevisionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
    }

  public Date getInternalCreationDate() {
      Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
    }

  public Date getInternalUpdateDate() {
      Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
    }

  public String getInternalCreationUser() {
      String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
    }

  public String getInternalUpdateUser() {
      String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
    }

  public String getName() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Name");
      return retValue;
    }

  public void setName(String pName) {
      mObjectMgr.setPropVal(this, "Name", pName);
    }

  public String getLabel() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Label");
      return retValue;
    }

  public void setLabel(String pLabel) {
      // The flag follows the label: null or "" clears it and any other text sets it, so
      // setLabel("") makes getDisplayLabel return "".
      setUseCustomLabel(!Strings.isNullOrEmpty(pLabel));
      mObjectMgr.setPropVal(this, "Label", pLabel);
    }

  public String getDescription() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Description");
      return retValue;
    }

  public void setDescription(String pDescription) {
      mObjectMgr.setPropVal(this, "Description", pDescription);
    }

  public String getIcon() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Icon");
      return retValue;
    }

  public void setIcon(String pIcon) {
      mObjectMgr.setPropVal(this, "Icon", pIcon);
    }

  public String getIconColor() {
      String retValue = (String) mObjectMgr.getPropVal(this, "IconColor");
      return retValue;
    }

  public void setIconColor(String pIconColor) {
      mObjectMgr.setPropVal(this, "IconColor", pIconColor);
    }

  public String getImage() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Image");
      return retValue;
    }

  public void setImage(String pImage) {
      mObjectMgr.setPropVal(this, "Image", pImage);
    }

  public ImageAlign getImageAlign() {
      ImageAlign retValue = (ImageAlign) mObjectMgr.getPropVal(this, "ImageAlign");
      return retValue;
    }

  public void setImageAlign(ImageAlign pImageAlign) {
      mObjectMgr.setPropVal(this, "ImageAlign", pImageAlign);
    }

  public ImageMode getImageMode() {
      ImageMode retValue = (ImageMode) mObjectMgr.getPropVal(this, "ImageMode");
      return retValue;
    }

  public void setImageMode(ImageMode pImageMode) {
      mObjectMgr.setPropVal(this, "ImageMode", pImageMode);
    }

  public String getLabelColor() {
      String retValue = (String) mObjectMgr.getPropVal(this, "LabelColor");
      return retValue;
    }

  public void setLabelColor(String pLabelColor) {
      mObjectMgr.setPropVal(this, "LabelColor", pLabelColor);
    }

  public Integer getPosInFolder() {
      Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInFolder");
      return retValue;
    }

  public void setPosInFolder(Integer pPosInFolder) {
      mObjectMgr.setPropVal(this, "PosInFolder", pPosInFolder);
    }

  public String getRequiredRole() {
      String retValue = (String) mObjectMgr.getPropVal(this, "RequiredRole");
      return retValue;
    }

  public void setRequiredRole(String pRequiredRole) {
      mObjectMgr.setPropVal(this, "RequiredRole", pRequiredRole);
    }

  public boolean isUseCustomLabel() {
      // Unboxing throws NullPointerException if the property was never set; the main constructor
      // prevents that by defaulting it to false.
      boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "UseCustomLabel");
      return retValue;
    }

  public void setUseCustomLabel(boolean pUseCustomLabel) {
      mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
    }

  public Application getApplication() {
      Application retValue = (Application) mObjectMgr.getReferencedObject("ApplicationOwnsAbstractAppActions", this);
      return retValue;

    }

    /**
     * Inverse lookup: the applications that point at this action through their default-action
     * reference.
     */
    public Collection<Application> getApplicationFromDefault() {
      Collection<Application> retList =
        mObjectMgr.getReferencingObjects("ApplicationReferencesDefaultAction", this);
      return retList;

    }

    /**
     * Inverse lookup: the navigation items that reference this action.
     */
    public Collection<NavigationItem> getUsedInNavigationItems() {
      Collection<NavigationItem> retList =
        mObjectMgr.getReferencingObjects("NavigationItemReferencesAppAction", this);
      return retList;

    }

    public FolderAction getParentFolder() {
      FolderAction retValue = (FolderAction) mObjectMgr.getReferencedObject("AbstractAppActionReferencesParentFolder", this);
      return retValue;

    }

    public void setParentFolder(FolderAction toObject) {
        // Null moves the action under its application's root folder, unless it is itself a root
        // folder, where the call does nothing. A non-null target is taken unless this is a folder
        // whose isParentOf returns true for it, and then the call is silently ignored. After a
        // change, the receiving folder reorders its children. getApplication must be non-null for
        // the null case.
        if (toObject == null && (!(this instanceof FolderAction) || !((FolderAction)this).isRoot())) {
          mObjectMgr.setReference(this, "AbstractAppActionReferencesParentFolder", getApplication().getRootFolderAction());
          getApplication().getRootFolderAction().reorderChildActions();
        } else if (toObject != null && (!(this instanceof FolderAction) || !((FolderAction)this).isParentOf(toObject))) {
            mObjectMgr.setReference(this, "AbstractAppActionReferencesParentFolder", toObject);
            toObject.reorderChildActions();
        }
    }

    public Collection<FolderAction> getParentFolderCandidates() {
      Collection<FolderAction> retList =
        mObjectMgr.getCandidateObjects("AbstractAppActionReferencesParentFolder", this);
      // A folder is removed from its own candidates so it cannot be chosen as its own parent.
      if (this instanceof FolderAction) {
          retList.remove(this);
      }
        // Keeps only FolderAction instances; Guava's toList returns an immutable list, so callers
        // cannot edit the result.
        retList = FluentIterable.from(retList).filter(FolderAction.class).toList();
      return retList;

    }

  @Override
  @ComputedProperty(dependencies = "name")
  public String getDisplayName() {
      // Falls back to "<UNKNOWN_NAME>" only when Name is null; an empty name is returned as "".
      String retval = "";

    retval = getName();

          retval = retval == null ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  public IDValue getIDValue (){
    return mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString() {
    // Uses the display name, so this never returns null.
    return getDisplayName();
  }

  public RealmID getRealmID(){
    return mObjectMgr.getRealmID();
  }
  @Override
  public IDomainSubject getOwner(){
    // Reads the same ownership reference as getApplication, typed as IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject("ApplicationOwnsAbstractAppActions", this);
  }

  /**
   * Copies the editable properties but not the owning application or internal IDs. Order matters:
   * setLabel first derives UseCustomLabel from the label, then setUseCustomLabel restores the
   * source's own flag. For example, a source with label "Open" and flag false ends with flag true
   * after setLabel and false again at the end. A source without parent moves this action under
   * this action's own root folder.
   */
  public void copyPropertiesFromAnotherAppAction(AbstractAppAction source){
	  setDescription(source.getDescription());
	  setIcon(source.getIcon());
	  setIconColor(source.getIconColor());
	  setImage(source.getImage());
	  setImageAlign(source.getImageAlign());
	  setImageMode(source.getImageMode());
	  setLabel(source.getLabel());
	  setLabelColor(source.getLabelColor());
	  setName(source.getName());
	  setParentFolder(source.getParentFolder());
	  setPosInFolder(source.getPosInFolder());
	  setUseCustomLabel(source.isUseCustomLabel());
	  setRequiredRole(source.getRequiredRole());
  }

  @ComputedProperty(dependencies = "label")
  public String getDisplayLabel() {
    // Returns "" rather than null when no custom label is used; with the flag set directly to true
    // and no label, it returns null.
    if (isUseCustomLabel()) {
      return getLabel();
    } else {
      return ""; //$NON-NLS-1$
    }
  }

  /**
   * Goes through setLabel so the UseCustomLabel flag stays in step with the text.
   */
  public void setDisplayLabel(String label){
    setLabel(label);
  }

}
