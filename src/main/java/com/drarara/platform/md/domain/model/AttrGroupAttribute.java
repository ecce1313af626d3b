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
 * A reference to an AbstractAttribute used by an AttributeGroup.
 *
 */
public class AttrGroupAttribute
    implements IDomainSubject
{
  protected ObjMgr mObjectMgr;

  /**
   * The flag is never read. This constructor only binds the object manager; it neither registers
   * the object nor sets an owning group.
   */
  protected AttrGroupAttribute(boolean dummyForConstructorUniqueSignature,
                               ObjMgr pObjectMgr)  {
            mObjectMgr = pObjectMgr;
        }

  /**
   * Registers this object with the manager, then links it to its owning group. The fields hold no
   * state of their own, so every accessor below reads from the manager.
   */
  AttrGroupAttribute (ObjMgr pObjectMgr,
                      AttributeGroup pAttributeGroup ) {
            mObjectMgr = pObjectMgr;
            mObjectMgr.registerObject(this);
            mObjectMgr.setReference(this,"AttributeGroupOwnsAttrGroupAttributes",pAttributeGroup);
  }

    // Getters and Setters
  /**
   * InternalID refers to the Technical identifier for the object.
   */
  public UUID getInternalID() {
    // Each getter casts whatever the manager stores under the property name, so a value of another
    // type raises ClassCastException.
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
   * PosInGroup defines the position of an AttrGroupAttribute in the AttributeGroup that owns it.
   */
  public Integer getPosInGroup() {
    Integer retValue = (Integer)mObjectMgr.getPropVal(this, "PosInGroup");
    return retValue;
  }

  /**
   * PosInGroup defines the position of an AttrGroupAttribute in the AttributeGroup that owns it.
   */
  public void setPosInGroup( Integer pPosInGroup) {
    mObjectMgr.setPropVal(this, "PosInGroup", pPosInGroup);
  }

  /**
   * The owning attributeGroup Retrieves the attributeGroup object that contains this object. Only one attributeGroup
   * object can be accessed this way.
   */
  public AttributeGroup getAttributeGroup() {
    AttributeGroup retValue = (AttributeGroup)mObjectMgr.getReferencedObject("AttributeGroupOwnsAttrGroupAttributes",
                                                                             this);
    return retValue;
  }



  /**
   * The abstractAttribute to which this group attribute acts as a proxy
   */
  public AbstractAttribute getAbstractAttribute() {
    AbstractAttribute retValue = (AbstractAttribute)mObjectMgr.getReferencedObject("AttrGroupAttributeReferencesAbstractAttribute",
                                                                    this);
    return retValue;
  }

  /**
   * The abstractAttribute to which this group attribute acts as a proxy
   */
  public void setAbstractAttribute(AbstractAttribute toObject) {
    mObjectMgr.setReference(this, "AttrGroupAttributeReferencesAbstractAttribute", toObject);
  }

  /**
   * The candidate abstractAttribute to which this group attribute acts as a proxy
   */
  public Collection<?> getAbstractAttributeCandidates() {
    // Candidates come from the manager and are not filtered here. The wildcard type means callers
    // must cast each element.
    Collection<?>  retList = mObjectMgr.getCandidateObjects("AttrGroupAttributeReferencesAbstractAttribute", this);
    return retList;
  }

  // Additional methods
  /**
   * The getDsiplayName() method implementation for class attrGroupAttribute. The AttrGroupAttribute acts as a proxy to
   * its referenced attribute, to which it delegates this method. It defaults to the className and IDValue if the
   * referenced attribute is null. */
  @Override
  @ComputedProperty(dependencies="abstractAttribute.name")
  public String getDisplayName()
  {
    String retval="";

    // This is the fallback text, for example "AttrGroupAttribute - " followed by the IDValue. It
    // is built on every call, even when the attribute name replaces it.
    retval=""+getClass().getSimpleName()+" - "+getIDValue();

    // Each call to getAbstractAttribute is a separate manager lookup. A null attribute name is
    // returned as is, with no fallback.
    if (this.getAbstractAttribute() != null) {
      retval= getAbstractAttribute().getName();
    }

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
   * The toString() method implementation for class attrGroupAttribute. This method delegates to the getDisplayName() method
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

      // Reads the same owner reference as getAttributeGroup, typed as IDomainSubject.
      IDomainSubject retval= (IDomainSubject)mObjectMgr.getReferencedObject("AttributeGroupOwnsAttrGroupAttributes", this);

      return retval;
  }

}
