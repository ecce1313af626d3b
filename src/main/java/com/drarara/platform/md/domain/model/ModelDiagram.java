/*
 * Represents a diagram of a Model. Its name, label, description, icon URL, four name-format
 * choices and seven show flags are all kept in the object manager under property names, while the
 * auto-calculation switch lives in a plain field. The package-private constructor registers the
 * instance, writes defaults and links it to its Model. Entity shapes, extension links and
 * reference links are created through the add methods, listed through the manager's
 * referencing-object lookups, and removed only when they point back to this diagram. With
 * auto-calculation on, setting the name also derives the label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class ModelDiagram
  implements IDomainSubject
{
  /**
   * Not stored in the object manager, so it is not one of the managed properties; it starts false
   * and only setAutoCalc changes it.
   */
  private boolean mAutoCalc = false;

  protected ObjMgr mObjectMgr;

  /**
   * Only stores the manager: no registration, no defaults and no owning reference, so the show
   * flags stay unset for such an instance.
   */
  protected ModelDiagram(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    mObjectMgr = pObjectMgr;
  }


  /**
   * Registers the instance first, then writes every default, then sets the owning reference to the
   * Model.
   */
  ModelDiagram( ObjMgr pObjectMgr, Model pModel) {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    
            // Defaults: all four name formats start as NAME, ShowForeignAttr starts true and the
            // other six show flags start false. Name, Label, Description and IconUrl get no value
            // here.
            mObjectMgr.setPropVal(this, "AttrNameFormat", DiagElemNameFormatType.NAME);
    
            mObjectMgr.setPropVal(this, "EntityNameFormat", DiagElemNameFormatType.NAME);
    
            mObjectMgr.setPropVal(this, "RefRoleNameFormat", DiagElemNameFormatType.NAME);
    
            mObjectMgr.setPropVal(this, "ReferenceNameFormat", DiagElemNameFormatType.NAME);
    
            mObjectMgr.setPropVal(this, "ShowDataType", false);
    
            mObjectMgr.setPropVal(this, "ShowForeignAttr", true);
    
            mObjectMgr.setPropVal(this, "ShowInheritLinkName", false);
    
            mObjectMgr.setPropVal(this, "ShowInheritedAttr", false);
    
            mObjectMgr.setPropVal(this, "ShowReferenceCardinality", false);
    
            mObjectMgr.setPropVal(this, "ShowReferenceName", false);
    
            mObjectMgr.setPropVal(this, "ShowReferenceRoles", false);
    
            mObjectMgr.setReference(this, "ModelOwnsModelDiagrams", pModel);
  }

  public  UUID getInternalID( ) {
    UUID retValue;
    retValue = (UUID )mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public  Long getInternalBranchID( ) {
    Long retValue;
    retValue = (Long )mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public  Long getInternalEditionID( ) {
    Long retValue;
    retValue = (Long )mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }

  public  Long getInternalRevisionID( ) {
    Long retValue;
    retValue = (Long )mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  public  Date getInternalCreationDate( ) {
    Date retValue;
    retValue = (Date )mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  public  Date getInternalUpdateDate( ) {
    Date retValue;
    retValue = (Date )mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  public  String getInternalCreationUser( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  public  String getInternalUpdateUser( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  public  String getName( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }


  public  void setName( String pName ) {
    // With auto-calculation on, the label is derived from the new name and written before the name
    // itself; a null label from NameUtil leaves the current label as it was. With it off, only the
    // name is stored and the label is untouched.
    if ( isAutoCalc() ) {
      String label = NameUtil.getLabelFromName(pName);
      if ( label != null ) {
        setLabel(label);
      }
    }
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  public  String getLabel( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }


  public  void setLabel( String pLabel ) {
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  public  String getDescription( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }


  public  void setDescription( String pDescription ) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  public  DiagElemNameFormatType getAttrNameFormat( ) {
    DiagElemNameFormatType retValue;
    retValue = (DiagElemNameFormatType )mObjectMgr.getPropVal(this, "AttrNameFormat");
    return retValue;
  }


  public  void setAttrNameFormat( DiagElemNameFormatType pAttrNameFormat ) {
    mObjectMgr.setPropVal(this, "AttrNameFormat", pAttrNameFormat);
  }

  public  DiagElemNameFormatType getEntityNameFormat( ) {
    DiagElemNameFormatType retValue;
    retValue = (DiagElemNameFormatType )mObjectMgr.getPropVal(this, "EntityNameFormat");
    return retValue;
  }


  public  void setEntityNameFormat( DiagElemNameFormatType pEntityNameFormat ) {
    mObjectMgr.setPropVal(this, "EntityNameFormat", pEntityNameFormat);
  }

  public  String getIconUrl( ) {
    String retValue;
    retValue = (String )mObjectMgr.getPropVal(this, "IconUrl");
    return retValue;
  }


  public  void setIconUrl( String pIconUrl ) {
    mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
  }

  public  DiagElemNameFormatType getRefRoleNameFormat( ) {
    DiagElemNameFormatType retValue;
    retValue = (DiagElemNameFormatType )mObjectMgr.getPropVal(this, "RefRoleNameFormat");
    return retValue;
  }


  public  void setRefRoleNameFormat( DiagElemNameFormatType pRefRoleNameFormat ) {
    mObjectMgr.setPropVal(this, "RefRoleNameFormat", pRefRoleNameFormat);
  }

  public  DiagElemNameFormatType getReferenceNameFormat( ) {
    DiagElemNameFormatType retValue;
    retValue = (DiagElemNameFormatType )mObjectMgr.getPropVal(this, "ReferenceNameFormat");
    return retValue;
  }


  public  void setReferenceNameFormat( DiagElemNameFormatType pReferenceNameFormat ) {
    mObjectMgr.setPropVal(this, "ReferenceNameFormat", pReferenceNameFormat);
  }

  public  boolean isShowDataType( ) {
    boolean retValue;
    // The Boolean from the manager is unboxed into a primitive, so a flag with no stored value
    // throws NullPointerException here. The package-private constructor sets all seven flags; the
    // protected one sets none.
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowDataType");
    return retValue;
  }


  public  void setShowDataType( boolean pShowDataType ) {
    mObjectMgr.setPropVal(this, "ShowDataType", pShowDataType);
  }

  public  boolean isShowForeignAttr( ) {
    boolean retValue;
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowForeignAttr");
    return retValue;
  }


  public  void setShowForeignAttr( boolean pShowForeignAttr ) {
    mObjectMgr.setPropVal(this, "ShowForeignAttr", pShowForeignAttr);
  }

  public  boolean isShowInheritLinkName( ) {
    boolean retValue;
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowInheritLinkName");
    return retValue;
  }


  public  void setShowInheritLinkName( boolean pShowInheritLinkName ) {
    mObjectMgr.setPropVal(this, "ShowInheritLinkName", pShowInheritLinkName);
  }

  public  boolean isShowInheritedAttr( ) {
    boolean retValue;
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowInheritedAttr");
    return retValue;
  }


  public  void setShowInheritedAttr( boolean pShowInheritedAttr ) {
    mObjectMgr.setPropVal(this, "ShowInheritedAttr", pShowInheritedAttr);
  }

  public  boolean isShowReferenceCardinality( ) {
    boolean retValue;
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowReferenceCardinality");
    return retValue;
  }


  public  void setShowReferenceCardinality( boolean pShowReferenceCardinality ) {
    mObjectMgr.setPropVal(this, "ShowReferenceCardinality", pShowReferenceCardinality);
  }

  public  boolean isShowReferenceName( ) {
    boolean retValue;
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowReferenceName");
    return retValue;
  }


  public  void setShowReferenceName( boolean pShowReferenceName ) {
    mObjectMgr.setPropVal(this, "ShowReferenceName", pShowReferenceName);
  }

  public  boolean isShowReferenceRoles( ) {
    boolean retValue;
    retValue = (Boolean )mObjectMgr.getPropVal(this, "ShowReferenceRoles");
    return retValue;
  }


  public  void setShowReferenceRoles( boolean pShowReferenceRoles ) {
    mObjectMgr.setPropVal(this, "ShowReferenceRoles", pShowReferenceRoles);
  }

  public  Model getModel( ) {
    Model retValue;
    retValue = (Model )mObjectMgr.getReferencedObject("ModelOwnsModelDiagrams", this);
    return retValue;
  }

    /**
     * Builds the shape with this diagram's manager and this diagram as its parent and returns it;
     * this method does no registration or linking of its own.
     */
    public  EntityShape addEntityShape( ) {
        EntityShape child;
        
        child = new EntityShape(mObjectMgr,this);
        return child;

    }

    /**
     * The check compares by identity, so a null child or one owned by another diagram is ignored
     * without error and nothing is removed.
     */
    public  void removeEntityShape( EntityShape child ) {
        
        // Note : remove only if the child is a child of this object
        if ((child != null) && (child.getModelDiagram() == this)) {
            mObjectMgr.removeObject(child);
        }

    }

    public  Collection<EntityShape> getEntityShapes( ) {
        Collection<EntityShape> retList;
        
        // Returns the objects the manager lists as referencing this diagram through
        // "ModelDiagramOwnsEntityShapes", as the manager gives them, without copying here.
        retList = mObjectMgr.getReferencingObjects("ModelDiagramOwnsEntityShapes", this);
        return retList;

    }

    /**
     * Same pattern as addEntityShape: the link gets this diagram's manager and this diagram as
     * parent.
     */
    public  ExtensionLink addExtensionLink( ) {
        ExtensionLink child;
        
        child = new ExtensionLink(mObjectMgr,this);
        return child;

    }

    /**
     * Same guard as removeEntityShape: a null link or one from another diagram is skipped.
     */
    public  void removeExtensionLink( ExtensionLink child ) {
        
        // Note : remove only if the child is a child of this object
        if ((child != null) && (child.getModelDiagram() == this)) {
            mObjectMgr.removeObject(child);
        }

    }

    public  Collection<ExtensionLink> getExtensionLinks( ) {
        Collection<ExtensionLink> retList;
        
        // Extension links are found through the "ModelDiagramOwnsExtensionLinks" reference to this
        // diagram.
        retList = mObjectMgr.getReferencingObjects("ModelDiagramOwnsExtensionLinks", this);
        return retList;

    }

    /**
     * Same pattern as addEntityShape, for reference links.
     */
    public  ReferenceLink addReferenceLink( ) {
        ReferenceLink child;
        
        child = new ReferenceLink(mObjectMgr,this);
        return child;

    }

    /**
     * Same guard as removeEntityShape: a null link or one from another diagram is skipped.
     */
    public  void removeReferenceLink( ReferenceLink child ) {
        
        // Note : remove only if the child is a child of this object
        if ((child != null) && (child.getModelDiagram() == this)) {
            mObjectMgr.removeObject(child);
        }

    }

    public  Collection<ReferenceLink> getReferenceLinks( ) {
        Collection<ReferenceLink> retList;
        
        // Reference links are found through the "ModelDiagramOwnsReferenceLinks" reference to this
        // diagram.
        retList = mObjectMgr.getReferencingObjects("ModelDiagramOwnsReferenceLinks", this);
        return retList;

    }

  @Override @ComputedProperty(dependencies = {
      "name"
  })
  public  String getDisplayName() {
      String retval="";
      retval=this.getName();
      // A null name becomes "<UNKNOWN_NAME>", while an empty name is returned as the empty string.
      // The annotation lists "name" as the property this computed value depends on.
      retval=(retval==null)?"<UNKNOWN_NAME>":retval;
      return retval;
  }

  public  IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public  String toString() {
      return this.getDisplayName();
  }

  public  RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  @Override
  public  IDomainSubject getOwner() {
    // Reads the same reference as getModel, typed as IDomainSubject.
    return (IDomainSubject )mObjectMgr.getReferencedObject("ModelOwnsModelDiagrams", this);

  }

  /**
   * Affects only later setName calls; switching it on does not recompute the label from the
   * current name.
   */
  public void setAutoCalc(boolean pAutoCalc)
  {
      mAutoCalc = pAutoCalc;
  }

  public boolean isAutoCalc()
  {
      return mAutoCalc;
  }
}
