/*
 * Models one enricher cache owned by a Model, keeping every property in the shared ObjMgr under a
 * string key rather than in fields, so each getter and setter is a keyed read or write against
 * this object. The package-private constructor registers the object, sets the defaults and links
 * it to its Model, while the protected one only stores the manager. Named parameters are child
 * EnricherCacheParam objects reached through the "EnricherCacheOwnsEnricherCacheParams" relation,
 * and setParam updates one or adds it. The plugin id or REST client name shares one identifier
 * property, built by EnricherType, which getPluginMeta turns into row transformer metadata for
 * Java plugins only.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class EnricherCache implements IDomainSubject
{

  /**
   * Stores the manager only: it does no registration, sets no defaults and sets no Model
   * reference, so CacheValidity and BatchUpdateSize are not preset by this path.
   */
  protected EnricherCache( final boolean dummyForConstructorUniqueSignature,
                           final ObjMgr pObjectMgr )
  {
    mObjectMgr = pObjectMgr;
  }

  EnricherCache( final ObjMgr pObjectMgr,
                 final Model pModel )
  {
    mObjectMgr = pObjectMgr;
    // Registration comes first so the property and reference writes that follow are made for an
    // object the manager already holds.
    mObjectMgr.registerObject( this );
    mObjectMgr.setPropVal( this, "BatchUpdateSize", 1000 );
    // This default lets getCacheValidity unbox safely on a newly built cache.
    mObjectMgr.setPropVal( this, "CacheValidity", 0 );
    // getModel and getOwner both read back this same relation name, so renaming it here requires
    // renaming it there too.
    mObjectMgr.setReference( this, "ModelOwnsEnricherCaches", pModel );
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


  public Integer getBatchUpdateSize()
  {
    final Integer retValue = (Integer) mObjectMgr.getPropVal( this, "BatchUpdateSize" );
    return retValue;
  }


  public void setBatchUpdateSize( final Integer pBatchUpdateSize )
  {
    mObjectMgr.setPropVal( this, "BatchUpdateSize", pBatchUpdateSize );
  }


  public String getCacheTableName()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "CacheTableName" );
    return retValue;
  }


  public void setCacheTableName( final String pCacheTableName )
  {
    mObjectMgr.setPropVal( this, "CacheTableName", pCacheTableName );
  }


  public int getCacheValidity()
  {
    // Unboxes the stored Integer, so a cache whose CacheValidity was never set throws
    // NullPointerException here instead of returning 0.
    final int retValue = (Integer) mObjectMgr.getPropVal( this, "CacheValidity" );
    return retValue;
  }


  public void setCacheValidity( final int pCacheValidity )
  {
    mObjectMgr.setPropVal( this, "CacheValidity", pCacheValidity );
  }


  public String getOutputList()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "OutputList" );
    return retValue;
  }


  public void setOutputList( final String pOutputList )
  {
    mObjectMgr.setPropVal( this, "OutputList", pOutputList );
  }


  public String getPluginIdOrRestClientName()
  {
    final String retValue = (String) mObjectMgr.getPropVal( this, "PluginIdOrRestClientName" );
    return retValue;
  }


  public void setPluginIdOrRestClientName( final String pPluginIdOrRestClientName )
  {
    mObjectMgr.setPropVal( this, "PluginIdOrRestClientName", pPluginIdOrRestClientName );
  }


  public Model getModel()
  {
    final Model retValue = (Model) mObjectMgr.getReferencedObject( "ModelOwnsEnricherCaches", this );
    return retValue;
  }


  /**
   * The param constructor points the child at this cache, which is what makes it appear in
   * getEnricherCacheParams; the child has no name yet, and setParam assigns one right after
   * creating it.
   */
  public EnricherCacheParam addEnricherCacheParam()
  {
    final EnricherCacheParam child = new EnricherCacheParam( mObjectMgr, this );
    return child;
  }


  public void removeEnricherCacheParam( final EnricherCacheParam child )
  {
    // Does nothing for null or for a param owned by another cache, so a foreign object can never
    // be removed through this cache.
    if( child != null && child.getEnricherCache() == this )
    {
      mObjectMgr.removeObject( child );
    }
  }


  public Collection<EnricherCacheParam> getEnricherCacheParams()
  {
    final Collection<EnricherCacheParam> retList = mObjectMgr.getReferencingObjects( "EnricherCacheOwnsEnricherCacheParams", this );
    return retList;
  }


  @Override
  @ComputedProperty( dependencies = {
    "name"
  } )
  public String getDisplayName()
  {
    // Falls back to "<UNKNOWN_NAME>" when Name is unset, so toString never returns null.
    String retval = "";
    retval = getName();
    retval = retval == null ? "<UNKNOWN_NAME>" : retval;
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
    // Reads the same relation as getModel but returns it as an IDomainSubject.
    return (IDomainSubject) mObjectMgr.getReferencedObject( "ModelOwnsEnricherCaches", this );
  }


  protected ObjMgr mObjectMgr;

  /**
   * Returns null in three cases: no identifier is stored, the identifier is not of the JAVA_PLUGIN
   * type, or the registry throws NoSuchRowTransformerException; a REST client cache therefore
   * yields no metadata.
   */
  public IRowTransformerMetadata getPluginMeta( final Locale pLocale )
  {
    if( null != getPluginIdOrRestClientName() && EnricherType.JAVA_PLUGIN.equals( EnricherType.fromIdentifier( getPluginIdOrRestClientName() ) ) )
    {
      try
      {
        // EnricherType.apiIdentifier derives the registry key from the stored full identifier
        // before the locale-specific lookup.
        return RowTransformerRegistry.getRowTransformerMetadata( EnricherType.apiIdentifier( getPluginIdOrRestClientName() ), pLocale );
      }
      catch( final NoSuchRowTransformerException e )
      {
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Linear scan with a case-sensitive String.equals; if two params share a name, the first in
   * collection order wins, and null is returned when none matches.
   */
  public EnricherCacheParam getParamByName( final String pParamName )
  {
    for( final EnricherCacheParam pluginEnricherParam : getEnricherCacheParams() )
    {
      if( pluginEnricherParam.getParamName().equals( pParamName ) )
      {
        return pluginEnricherParam;
      }
    }
    return null;
  }

  /**
   * Update or insert by name, e.g. setParam("size","10") then setParam("size","20") leaves one
   * param named "size" whose value is "20".
   */
  public EnricherCacheParam setParam( final String pParamName,
                                      final String pValue )
  {
    EnricherCacheParam param = getParamByName( pParamName );
    if( param == null )
    {
      param = addEnricherCacheParam();
      param.setParamName( pParamName );
    }
    param.setValue( pValue );
    return param;
  }

  /**
   * Writes the same property as setRestClientName, so each call replaces whatever identifier the
   * other stored; the type folded into the identifier is what getPluginMeta checks.
   */
  public void setJavaPluginId( final String pluginId )
  {
    setPluginIdOrRestClientName( EnricherType.JAVA_PLUGIN.fullIdentifier( pluginId ) );
  }

  public void setRestClientName( final String restClientName )
  {
    setPluginIdOrRestClientName( EnricherType.REST_CLIENT.fullIdentifier( restClientName ) );
  }

}
