package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * The AttributePrivGrant objects define access to entities at the attribute level. AttributePrivGrant objects have
 * attributeAccessType attached, which define the nature of the access to the attribute.
 *
 */
public class AttributePrivGrant
    implements IDomainSubject
{
  protected ObjMgr mObjectMgr;

  /**
   * Unlike the other constructor, this one skips registration, the owner link and the DENIED
   * default.
   */
  protected AttributePrivGrant(boolean dummyForConstructorUniqueSignature,
                               ObjMgr pObjectMgr)  {
            mObjectMgr = pObjectMgr;
        }

  AttributePrivGrant (ObjMgr pObjectMgr, EntityPrivGrant pEntityPrivGrant ) {
            mObjectMgr = pObjectMgr;
            mObjectMgr.registerObject(this);
            mObjectMgr.setReference(this, "EntityPrivGrantOwnsAttributePrivGrants", pEntityPrivGrant);
            // Every new grant starts as DENIED, so a grant whose access type is never set gives no
            // access. The default is applied after registration, because it is stored through the
            // manager.
            this.setAccessType(AttributeAccessType.DENIED);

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
   * The attributePrivGrant's access type. This is the type of access defined by this attributePrivGrant instance.
   * Several types are available.
   */
  public AttributeAccessType getAccessType() {
    // Returns the stored access type: DENIED right after construction, until setAccessType changes
    // it.
    AttributeAccessType retValue = (AttributeAccessType)mObjectMgr.getPropVal(this, "AccessType");
    return retValue;
  }

  /**
   * The attributePrivGrant's access type. This is the type of access defined by this attributePrivGrant instance.
   * Several types are available.
   */
  public void setAccessType( AttributeAccessType pAccessType) {
    mObjectMgr.setPropVal(this, "AccessType", pAccessType);
  }

  /**
   * The owning entityPrivGrant Retrieves the entityPrivGrant object that contains this object. Only one entityPrivGrant
   * object can be accessed this way.
   */
  public EntityPrivGrant getEntityPrivGrant() {
    EntityPrivGrant retValue = (EntityPrivGrant)mObjectMgr.getReferencedObject("EntityPrivGrantOwnsAttributePrivGrants",
                                                                               this);
    return retValue;
  }



  /**
   * The attribute for this grant.
   */
  public AbstractAttribute getAttribute() {
    AbstractAttribute retValue = (AbstractAttribute)mObjectMgr.getReferencedObject("AttributePrivGrantReferencesAttribute",
                                                                    this);
    return retValue;
  }

  /**
   * The attribute for this grant. PKAttributes are rejected.
   */
  public void setAttribute(AbstractAttribute toObject) {
    // A PKAttribute is rejected with IllegalArgumentException before the reference is touched.
    // Null is not rejected and is passed to the manager.
    if ((toObject != null) && (toObject instanceof PKAttribute)) {
      throw new IllegalArgumentException("Cannot define AttributePrivGrant for PKAttributes");
    }

    mObjectMgr.setReference(this, "AttributePrivGrantReferencesAttribute", toObject);
  }

  /**
   * The candidate attribute for this grant.
   */
  public Collection<?> getAttributeCandidates() {
    // The manager's candidates are not filtered here. setAttribute still rejects any PKAttribute
    // chosen from them.
    Collection<?>  retList = mObjectMgr.getCandidateObjects("AttributePrivGrantReferencesAttribute", this);
    return retList;
  }

  // Additional methods
  /**
   * The getDsiplayName() method implementation for class attributePrivGrant. It delegates to the referenced
   * attribute, and defaults to the className and IDValue if the referenced attribute is null. */
  @Override
  public String getDisplayName()
  {
    String retval="";

    // This is the fallback text, for example "AttributePrivGrant - " followed by the IDValue.
    // Unlike AttrGroupAttribute, no dependency on the attribute name is declared for
    // recomputation.
    retval=""+getClass().getSimpleName()+" - "+getIDValue();

    if (this.getAttribute() != null) {
      retval= getAttribute().getName();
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
   * The toString() method implementation for class attributePrivGrant. This method delegates to the getDisplayName() method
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

        // Reads the same owner reference as getEntityPrivGrant.
        IDomainSubject retval=
         (IDomainSubject)mObjectMgr.getReferencedObject("EntityPrivGrantOwnsAttributePrivGrants",this);

        return retval;
    }


}
