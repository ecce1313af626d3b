/*
 * Holds one named parameter value of an enricher cache, stored in the same ObjMgr as its owner,
 * with name and value handling inherited from AbstractParam. It is created through
 * EnricherCache.addEnricherCacheParam, which links it to its owning cache. getPluginParameter
 * finds this parameter's definition in the owning cache's plugin metadata by name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.Parameter;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class EnricherCacheParam extends AbstractParam implements IDomainSubject
{

  protected EnricherCacheParam( final boolean dummyForConstructorUniqueSignature,
                                final ObjMgr pObjectMgr )
  {
    super( dummyForConstructorUniqueSignature, pObjectMgr );
  }

  /**
   * Package-private, so new params come from EnricherCache.addEnricherCacheParam; the reference
   * set here is what the owner's getEnricherCacheParams and removeEnricherCacheParam rely on.
   */
  EnricherCacheParam( final ObjMgr pObjectMgr,
                      final EnricherCache pEnricherCache )
  {
    super( pObjectMgr );
    // The relation name must match the one used by getEnricherCache, getOwner and
    // EnricherCache.getEnricherCacheParams.
    mObjectMgr.setReference( this, "EnricherCacheOwnsEnricherCacheParams", pEnricherCache );
  }

  @Override
  public UUID getInternalID()
  {
    final UUID retValue = (UUID) mObjectMgr.getPropVal( this, "InternalID" );
    return retValue;
  }


  @Override
  public Long getInternalBranchID()
  {
    final Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalBranchID" );
    return retValue;
  }


  @Override
  public Long getInternalEditionID()
  {
    final Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalEditionID" );
    return retValue;
  }


  @Override
  public Long getInternalRevisionID()
  {
    final Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalRevisionID" );
    return retValue;
  }


  @Override
  public Date getInternalCreationDate()
  {
    final Date retValue = (Date) mObjectMgr.getPropVal( this, "InternalCreationDate" );
    return retValue;
  }


  @Override
  public Date getInternalUpdateDate()
  {
    final Date retValue = (Date) mObjectMgr.getPropVal( this, "InternalUpdateDate" );
    return retValue;
  }


  @Override
  public String getInternalCreationUser()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "InternalCreationUser" );
    return retValue;
  }


  @Override
  public String getInternalUpdateUser()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "InternalUpdateUser" );
    return retValue;
  }


  public EnricherCache getEnricherCache()
  {
    final EnricherCache retValue = (EnricherCache) mObjectMgr.getReferencedObject( "EnricherCacheOwnsEnricherCacheParams", this );
    return retValue;
  }


  @Override
  public String getDisplayName()
  {
    String retval = "";
    // Params have no Name of their own here, so the label is the class simple name plus the ID
    // value, as in "EnricherCacheParam - " followed by that value.
    retval = getClass().getSimpleName() + " - " + getIDValue();
    return retval;
  }


  @Override
  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue( this );
  }


  @Override
  public String toString()
  {
    return getDisplayName();
  }


  @Override
  public RealmID getRealmID()
  {
    return mObjectMgr.getRealmID();
  }


  @Override
  public IDomainSubject getOwner()
  {
    // Same relation as getEnricherCache, returned as an IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject( "EnricherCacheOwnsEnricherCacheParams", this );
  }


  @Override
  public Parameter getPluginParameter( final Locale pLocale )
  {
    // Goes through the owning cache, so the result is null whenever that cache is not a Java
    // plugin or its metadata is not registered.
    final IRowTransformerMetadata meta = getEnricherCache().getPluginMeta( pLocale );
    // A param without a name is not looked up, and null is returned as for missing metadata.
    if( meta != null && getParamName() != null )
    {
      return meta.getParameterList().getField( getParamName() );
    }
    return null;
  }

}
