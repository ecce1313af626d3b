/*
 * Models one entity's privileges inside a ModelPrivGrant, with every property kept in the shared
 * ObjMgr under a string key. The package-private constructor links the grant to its
 * ModelPrivGrant, turns all five allowed flags off and sets the default attribute access to
 * DENIED. Per-attribute exceptions are child AttributePrivGrant objects: getActualAccessType
 * returns a child's access type when one exists and the default otherwise. setAttributeAccessType
 * creates, updates or removes that child, so a null access type puts the attribute back on the
 * default.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class EntityPrivGrant implements IDomainSubject
{

  /**
   * Stores the manager only, with no flag defaults, so the boolean getters throw
   * NullPointerException on unboxing if the stored flags were never set.
   */
  protected EntityPrivGrant( final boolean dummyForConstructorUniqueSignature,
                             final ObjMgr pObjectMgr )
  {
    mObjectMgr = pObjectMgr;
  }

  EntityPrivGrant( final ObjMgr pObjectMgr,
                   final ModelPrivGrant pModelPrivGrant )
  {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject( this );
    mObjectMgr.setPropVal( this, "CheckoutAllowed", false );
    mObjectMgr.setPropVal( this, "CreateAllowed", false );
    mObjectMgr.setPropVal( this, "DeleteAllowed", false );
    mObjectMgr.setPropVal( this, "ExportAllowed", false );
    mObjectMgr.setPropVal( this, "RemoveAllowed", false );
    mObjectMgr.setReference( this, "ModelPrivGrantOwnsEntityPrivGrants", pModelPrivGrant );
    // Because the default is DENIED, an attribute with no override resolves to DENIED in
    // getActualAccessType until someone changes the default.
    setDefaultAccessType( AttributeAccessType.DENIED );
  }

  public UUID getInternalID()
  {
    final UUID retValue = (UUID) mObjectMgr.getPropVal( this, "InternalID" );
    return retValue;
  }


  public Long getInternalBranchID()
  {
    final Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalBranchID" );
    return retValue;
  }


  public Long getInternalEditionID()
  {
    final Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalEditionID" );
    return retValue;
  }


  public Long getInternalRevisionID()
  {
    final Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalRevisionID" );
    return retValue;
  }


  public Date getInternalCreationDate()
  {
    final Date retValue = (Date) mObjectMgr.getPropVal( this, "InternalCreationDate" );
    return retValue;
  }


  public Date getInternalUpdateDate()
  {
    final Date retValue = (Date) mObjectMgr.getPropVal( this, "InternalUpdateDate" );
    return retValue;
  }


  public String getInternalCreationUser()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "InternalCreationUser" );
    return retValue;
  }


  public String getInternalUpdateUser()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "InternalUpdateUser" );
    return retValue;
  }


  public String getName()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "Name" );
    return retValue;
  }


  public void setName( final String pName )
  {
    mObjectMgr.setPropVal( this, "Name", pName );
  }


  public String getDescription()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "Description" );
    return retValue;
  }


  public void setDescription( final String pDescription )
  {
    mObjectMgr.setPropVal( this, "Description", pDescription );
  }


  public boolean isCheckoutAllowed()
  {
    // Unboxes the stored Boolean, which is safe on grants made through the package-private
    // constructor because it sets every flag to false.
    final boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "CheckoutAllowed" );
    return retValue;
  }


  public void setCheckoutAllowed( final boolean pCheckoutAllowed )
  {
    mObjectMgr.setPropVal( this, "CheckoutAllowed", pCheckoutAllowed );
  }


  public boolean isCreateAllowed()
  {
    final boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "CreateAllowed" );
    return retValue;
  }


  public void setCreateAllowed( final boolean pCreateAllowed )
  {
    mObjectMgr.setPropVal( this, "CreateAllowed", pCreateAllowed );
  }


  public AttributeAccessType getDefaultAccessType()
  {
    final AttributeAccessType retValue = (AttributeAccessType) mObjectMgr.getPropVal( this, "DefaultAccessType" );
    return retValue;
  }


  public void setDefaultAccessType( final AttributeAccessType pDefaultAccessType )
  {
    mObjectMgr.setPropVal( this, "DefaultAccessType", pDefaultAccessType );
  }


  public boolean isDeleteAllowed()
  {
    final boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "DeleteAllowed" );
    return retValue;
  }


  public void setDeleteAllowed( final boolean pDeleteAllowed )
  {
    mObjectMgr.setPropVal( this, "DeleteAllowed", pDeleteAllowed );
  }


  public boolean isExportAllowed()
  {
    final boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "ExportAllowed" );
    return retValue;
  }


  public void setExportAllowed( final boolean pExportAllowed )
  {
    mObjectMgr.setPropVal( this, "ExportAllowed", pExportAllowed );
  }


  public String getFilter()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "Filter" );
    return retValue;
  }


  public void setFilter( final String pFilter )
  {
    mObjectMgr.setPropVal( this, "Filter", pFilter );
  }


  public boolean isRemoveAllowed()
  {
    final boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "RemoveAllowed" );
    return retValue;
  }


  public void setRemoveAllowed( final boolean pRemoveAllowed )
  {
    mObjectMgr.setPropVal( this, "RemoveAllowed", pRemoveAllowed );
  }


  public ModelPrivGrant getModelPrivGrant()
  {
    final ModelPrivGrant retValue = (ModelPrivGrant) mObjectMgr.getReferencedObject( "ModelPrivGrantOwnsEntityPrivGrants", this );
    return retValue;
  }


  /**
   * The child is linked to this grant by its constructor but starts with no attribute;
   * setAttributeAccessType assigns the attribute right after creating it.
   */
  public AttributePrivGrant addAttributePrivGrant()
  {
    final AttributePrivGrant child = new AttributePrivGrant( mObjectMgr, this );
    return child;
  }


  public void removeAttributePrivGrant( final AttributePrivGrant child )
  {
    // Ignores null and children of another grant, so only this grant's own overrides are removed.
    if( child != null && child.getEntityPrivGrant() == this )
    {
      mObjectMgr.removeObject( child );
    }
  }


  public Collection<AttributePrivGrant> getAttributePrivGrants()
  {
    final Collection<AttributePrivGrant> retList = mObjectMgr.getReferencingObjects( "EntityPrivGrantOwnsAttributePrivGrants", this );
    return retList;
  }


  public Entity getEntity()
  {
    final Entity retValue = (Entity) mObjectMgr.getReferencedObject( "EntityPrivGrantReferencesEntity", this );
    return retValue;
  }


  public void setEntity( final Entity toObject )
  {
    mObjectMgr.setReference( this, "EntityPrivGrantReferencesEntity", toObject );
  }


  /**
   * Candidate entities the manager offers for setEntity on the same reference.
   */
  public Collection<Entity> getEntityCandidates()
  {
    final Collection<Entity> retList = mObjectMgr.getCandidateObjects( "EntityPrivGrantReferencesEntity", this );
    return retList;
  }


  @Override
  public String getDisplayName()
  {
    String retval = "";
    retval = getName();
    retval = retval == null ? "<UNKNOWN_NAME>" : retval;
    // A referenced entity's name wins over this grant's Name, e.g. Name "g1" with an entity named
    // "Customer" gives "Customer"; "<UNKNOWN_NAME>" shows only when both are absent.
    if( getEntity() != null )
    {
      retval = getEntity().getName();
    }
    return retval;
  }


  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue( this );
  }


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
  public IDomainSubject getOwner()
  {
    // Same relation as getModelPrivGrant, returned as an IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject( "ModelPrivGrantOwnsEntityPrivGrants", this );
  }


  protected ObjMgr mObjectMgr;

  /**
   * Linear scan comparing each child's attribute with equals; returns the first match or null,
   * which callers treat as no override.
   */
  public AttributePrivGrant getAttributePrivGrant(final AbstractAttribute pAttribute) {
      for (final AttributePrivGrant attrPrivGrant: getAttributePrivGrants()) {
          if (attrPrivGrant.getAttribute().equals(pAttribute)) {
              return attrPrivGrant;
          }
      }
      return null;
  }

  /**
   * Override first, then default: with no child for the attribute, a new grant answers DENIED.
   */
  public AttributeAccessType getActualAccessType(final AbstractAttribute pAttribute) {
      final AttributePrivGrant attrPriv = getAttributePrivGrant(pAttribute);
      if (attrPriv != null) {
          return attrPriv.getAccessType();
      } else {
          return getDefaultAccessType();
      }
  }

  /**
   * True exactly when no override child exists, even if an override repeats the default's value.
   */
  public boolean isUsingDefaultAccessType(final AbstractAttribute pAttribute) {
      final AttributePrivGrant attrPriv = getAttributePrivGrant(pAttribute);
      if (attrPriv == null) {
          return true;
      } else {
          return false;
      }
  }

  public void setAttributeAccessType(final String pAttributeName, final AttributeAccessType pAccessType) {
      // Resolves the name against the referenced entity's declared attributes, so the entity must
      // be set before this is called.
      final AbstractAttribute attribute = getEntity().getDeclaredAttribute(pAttributeName);
      if (attribute == null) {
          // An unknown name fails fast, before any override is created or removed.
          throw new RuntimeException("No attribute found with this name" + pAttributeName);
      }
      AttributePrivGrant attrPriv = getAttributePrivGrant(attribute);
      // A null access type means use the default: the override is removed, and nothing happens if
      // there is none.
      if (pAccessType == null) {
          if (attrPriv != null) {
              removeAttributePrivGrant(attrPriv);
          }
      } else {
          // Creates the override only when it is missing, so repeated calls for one attribute keep
          // a single child and only change its access type.
          if (attrPriv == null) {
              attrPriv = addAttributePrivGrant();
              attrPriv.setAttribute(attribute);
          }
          attrPriv.setAccessType(pAccessType);
      }
  }
}
