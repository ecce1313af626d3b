package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * <b>Represents an abstract shape.</b>
 */
public abstract class AbstractShape 
extends AbstractDiagramElement
implements IDomainSubject
{
  /***************************************************************************
   * Constructors
   **************************************************************************/
  
  /**
   * Compatibility constructor.
   */
  protected AbstractShape( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
  {
    // The boolean only gives this constructor a signature distinct from the public one; its value
    // is passed to the superclass unchanged.
    super( dummyForConstructorUniqueSignature, pObjectMgr );
  }

  public AbstractShape(ObjMgr pObjectMgr ) 
  {
    super( pObjectMgr );
  }


  /***************************************************************************
   * SysProp Getters and Setters
   **************************************************************************/
    
  	@Override
    public UUID getInternalID()
    {
    UUID retValue;
    // Every system property is read from the object manager by its name string, so the name must
    // match the stored property exactly, and the cast fails if a different type is stored.
    retValue = ( UUID )mObjectMgr.getPropVal( this, "InternalID" );
    return retValue;
    }


	@Override
    public Long getInternalBranchID()
    {
    Long retValue;
    retValue = ( Long )mObjectMgr.getPropVal( this, "InternalBranchID" );
    return retValue;
    }


	@Override
    public Long getInternalEditionID()
    {
    Long retValue;
    retValue = ( Long )mObjectMgr.getPropVal( this, "InternalEditionID" );
    return retValue;
    }


	@Override
    public Long getInternalRevisionID()
    {
    Long retValue;
    retValue = ( Long )mObjectMgr.getPropVal( this, "InternalRevisionID" );
    return retValue;
    }


	@Override
    public Date getInternalCreationDate()
    {
    Date retValue;
    retValue = ( Date )mObjectMgr.getPropVal( this, "InternalCreationDate" );
    return retValue;
    }


	@Override
    public Date getInternalUpdateDate()
    {
    Date retValue;
    retValue = ( Date )mObjectMgr.getPropVal( this, "InternalUpdateDate" );
    return retValue;
    }


	@Override
    public String getInternalCreationUser()
    {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "InternalCreationUser" );
    return retValue;
    }


	@Override
    public String getInternalUpdateUser()
    {
    String retValue;
    retValue = ( String )mObjectMgr.getPropVal( this, "InternalUpdateUser" );
    return retValue;
    }
  
  
  /*
   * Property Height
   */

  /**
   * Getter for property Height.
   *
   * @return Value of property Height, -1 if not set
   */
  public Integer getHeight()
  {
    // Unlike X and Y, an unset Height reads as -1, so callers cannot tell an unset height from a
    // stored -1.
    Integer retValue;
    retValue = ( Integer )mObjectMgr.getPropVal( this, "Height" );
    if (retValue == null) return -1;
    return retValue;
  }

  /**
   * Setter for property Height.
   * @param pHeight new value for property Height [may be null]
   */
  public void setHeight( final Integer pHeight )
  {
    // Null is accepted and later reads back as -1.
    mObjectMgr.setPropVal( this, "Height", pHeight );
  }
  


  /*
   * Property X
   */

  /**
   * Getter for property X.
   *
   * @return Value of property X, 0 if not set
   */
  public Integer getX()
  {
    Integer retValue;
    retValue = ( Integer )mObjectMgr.getPropVal( this, "X" );
    // An unset X reads as 0, so a shape with no stored position reads as sitting at the origin.
    if (retValue == null) return 0;
    return retValue;
  }

  /**
   * Setter for property X.
   * @param pX new value for property X [may be null]
   */
  public void setX( final Integer pX )
  {
    mObjectMgr.setPropVal( this, "X", pX );
  }
  


  /*
   * Property Y
   */

  /**
   * Getter for property Y.
   *
   * @return Value of property Y, 0 if not set
   */
  public Integer getY()
  {
    Integer retValue;
    retValue = ( Integer )mObjectMgr.getPropVal( this, "Y" );
    if (retValue == null) return 0;
    return retValue;
  }

  /**
   * Setter for property Y.
   * @param pY new value for property Y [may be null]
   */
  public void setY( final Integer pY )
  {
    mObjectMgr.setPropVal( this, "Y", pY );
  }
  

  /***************************************************************************
  * References
  **************************************************************************/

  /*
   * Reference From
   */

  /**
   * Getter for reference From relation.
   * <p>
   * Association from AbstractLink to AbstractShape.
   *
   * @return The links referencing this shape as their From shape
   */
  @SuppressWarnings( "unchecked" )
  public Collection<AbstractLink> getLinksFrom()
  {
    Collection<AbstractLink> retList;
    // These are the links whose From reference points at this shape; this shape does not own them.
    retList = (Collection<AbstractLink>)mObjectMgr.getReferencingObjects( "AbstractLinkReferencesFromShape", this);
    return retList;
  }




  /*
   * Reference To
   */

  /**
   * Getter for reference To relation.
   * <p>
   * Association from AbstractLink to AbstractShape.
   *
   * @return The links referencing this shape as their To shape
   */
  @SuppressWarnings( "unchecked" )
  public Collection<AbstractLink> getLinksTo()
  {
    Collection<AbstractLink> retList;
    // Same as getLinksFrom, but through the To reference.
    retList = (Collection<AbstractLink>)mObjectMgr.getReferencingObjects( "AbstractLinkReferencesToShape", this);
    return retList;
  }

  
  /***************************************************************************
   * Domain stuff
   **************************************************************************/  
  
  // Display name.
  @Override
  public String getDisplayName()
  {
    String retval = "";
    // The text is the runtime subclass's simple name, then " - ", then the ID value, so two shapes
    // of the same subclass differ only by their ID.
    retval = getClass().getSimpleName()+" - "+getIDValue();
    return retval;
  }

  // IDomainSubject: IDomainSubject's related.
  @Override
  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue( this );
  }
  
  @Override
  public String toString()
  {
    // Printing a shape gives its display name, so the text changes if the display name format
    // changes.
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
    return super.getOwner();
  }

}
