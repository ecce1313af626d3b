package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * An attributeGroup is a group of attributes owned by an entity. It refers to its attributes by means of
 * AttrGroupAttributes, which it owns.
 *
 */
public class AttributeGroup 
 implements IDomainSubject
{
  protected ObjMgr mObjectMgr;
  /**
   * This is a plain field, not a manager property, so it is not stored with the other properties.
   * It starts as false.
   */
  private boolean mAutoCalc =false;

      protected AttributeGroup(boolean dummyForConstructorUniqueSignature,
                               ObjMgr pObjectMgr)  {
            mObjectMgr = pObjectMgr;
        }

  /**
   * Registers the group with the manager before linking it to its owning entity.
   */
  AttributeGroup (ObjMgr pObjectMgr,
                  Entity pEntity ) {
            mObjectMgr = pObjectMgr;
            mObjectMgr.registerObject(this);
            mObjectMgr.setReference(this,"EntityOwnsAttributeGroups",pEntity);
  }

    // Getters and Setters
  /**
   * InternalID refers to the Technical identifier for the object.
   */
  public UUID getInternalID() {
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * InternalBranchID refers to the Branch identifier for the object.
   */
  public Long getInternalBranchID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * InternalEditionID refers to the identifier of the edition that holds this object contents.
   */
  public Long getInternalEditionID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }

  /**
   * Revision ID refers to the revision of the object.
   */
  public Long getInternalRevisionID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * InternalCreationDate refers to the creation date of this object.
   */
  public Date getInternalCreationDate() {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * InternalUpdateDate refers to the last update date of this object.
   */
  public Date getInternalUpdateDate() {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * InternalCreationUser refers to the name of user who created this object.
   */
  public String getInternalCreationUser() {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * InternalUpdateUser refers to the name of the user who performed the last update on this object.
   */
  public String getInternalUpdateUser() {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * The attributeGroup's name. It defines the name of the attributeGroup in the Entity to which it belongs.
   */
  public String getName() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  /**
   * The attributeGroup's name. It defines the name of the attributeGroup in the Entity to which it belongs.
   * When auto calculation is enabled, the label is derived from the name.
   */
  public void setName( String pName) {
    // The label is derived and set before the name is stored. When NameUtil returns null, the
    // existing label is kept.
    if (isAutoCalc()) {
      String label=NameUtil.getLabelFromName(pName);
      if (label!=null) { setLabel(label); }
    }
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  /**
   * A label for this AttributeGroup.
   */
  public String getLabel() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }

  /**
   * A label for this AttributeGroup.
   */
  public void setLabel( String pLabel) {
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

  /**
   * A description of the AttributeGroup.
   */
  public String getDescription() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  /**
   * A description of the AttributeGroup.
   */
  public void setDescription( String pDescription) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  /**
   * PosInOwner defines the position of a AttributeGroup in the Entity that owns it.
   */
  public Integer getPosInOwner() {
    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "PosInOwner");
    return retValue;
  }

  /**
   * PosInOwner defines the position of a AttributeGroup in the Entity that owns it.
   */
  public void setPosInOwner( Integer pPosInOwner) {
    mObjectMgr.setPropVal(this, "PosInOwner", pPosInOwner);
  }

  /**
   * The entity that owns this attribute group.
   */
  public Entity getEntity() {
    Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsAttributeGroups", this);
    return retValue;
  }


  /**
   * Creates a new AttrGroupAttribute owned by this object.
   * @return The new AttrGroupAttribute
   */
  public AttrGroupAttribute addAttrGroupAttribute() {
    // The child is registered and owned by this group, but its PosInGroup is not assigned here.
    // The caller must set it for getSortedAttributes to place it.
    AttrGroupAttribute child = new AttrGroupAttribute(mObjectMgr, this);
    return child;
  }

  /**
   * Remove an owned object of type AttrGroupAttribute from the subject owned objects.
   * @param child AttrGroupAttribute to delete
   */
  public void removeAttrGroupAttribute(
                  AttrGroupAttribute child) {
    if (child == null) {
      return;
    }
    // Uses an identity check. A child owned by another group is ignored silently, as is null.
    if (child.getAttributeGroup() != this) {
      return;
    }
    mObjectMgr.removeObject(child);
  }

  /**
   * Retrieves the AttrGroupAttribute objects contained in this object.
   * @return A collection of AttrGroupAttribute objects
   */
  public  Collection<AttrGroupAttribute>  getAttrGroupAttributes() {
    Collection<AttrGroupAttribute>  retList = mObjectMgr.getReferencingObjects("AttributeGroupOwnsAttrGroupAttributes",
                                                                               this);
    return retList;
  }

  // Additional methods

  /**
   * The getDsiplayName() method implementation for class attributeGroup. It defaults to the name or "<UNKNOWN_NAME>"
   * if the name is null. */

  @Override
  @ComputedProperty(dependencies={"name"})
  public String getDisplayName()
  {
    String retval="";
    // By default, display the name.

    retval=this.getName();

    // Only a null name gets the placeholder. An empty name is returned unchanged.
    retval=(retval==null)?"<UNKNOWN_NAME>":retval;

    return retval;
  }

  /**
   * Returns the IDValue assigned to this object by the object manager.
   */
  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }

  /**
   * The toString() method implementation for class attributeGroup. This method delegates to the getDisplayName() method
   */
  @Override
  public String toString()
  {
    return getDisplayName();
  }


  public RealmID getRealmID()
  {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner() {

    IDomainSubject retval= (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsAttributeGroups", this);

      return retval;
  }


  /**
   * Only setName reads this flag.
   */
  public boolean isAutoCalc() {
    return mAutoCalc;
  }

  public void setAutoCalc(boolean pAutoCalc) {
    mAutoCalc = pAutoCalc;
  }
  
  public List<AttrGroupAttribute> getSortedAttributes() {
    // Sorts a copy, so the collection returned by the manager is left in its own order.
    List<AttrGroupAttribute> attrs = new ArrayList<AttrGroupAttribute>(getAttrGroupAttributes());
    Collections.sort(attrs, new Comparator<AttrGroupAttribute>() {
            @Override
      public int compare(AttrGroupAttribute a1, AttrGroupAttribute a2) {
        if (a1 == null || a2 == null) {
          return -1;
        }
        // Collections.sort is stable, so attributes with equal PosInGroup keep the order of
        // getAttrGroupAttributes.
        return ObjectUtils.defaultCompare(a1.getPosInGroup(), a2.getPosInGroup());
      }
    });
    return attrs;
  }
}
