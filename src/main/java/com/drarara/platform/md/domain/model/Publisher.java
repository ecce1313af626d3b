/*
 * Models a publisher held by the object manager. Unlike the plugin validator classes, it extends
 * no base class, keeps the manager reference itself and registers itself when built. Property
 * values are read and written by name through the manager. It is owned by a Model through
 * "ModelOwnsPublishers", and rankings and data entry workflows point at it through their own
 * references, which the getUsedIn methods query. With auto-calc on, setName also derives the label
 * and an upper-case code.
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

public class Publisher
	implements IDomainSubject   
{
  /**
   * Manager that stores every property value and reference of this publisher.
   */
  protected ObjMgr mObjectMgr;
  /**
   * Only stores the manager: it does not register the object, seed Active or link a model.
   */
  protected Publisher( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
   {
     mObjectMgr = pObjectMgr;
   }
 
   /**
    * Registers the publisher with the manager, sets Active to true so isActive has a Boolean to
    * unbox, then links the owning model.
    */
   Publisher(ObjMgr pObjectMgr,Model pModel)
    {
       mObjectMgr = pObjectMgr;
       mObjectMgr.registerObject( this );
       mObjectMgr.setPropVal( this, "Active", true );

       mObjectMgr.setReference( this, "ModelOwnsPublishers", pModel );
     }



	public UUID getInternalID()
	{
		UUID retValue = (UUID)mObjectMgr.getPropVal( this, "InternalID" );
		return retValue;
	}

	public Long getInternalBranchID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal( this, "InternalBranchID" );
		return retValue;
	}


	public Long getInternalEditionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal( this, "InternalEditionID" );
		return retValue;
	}


	public Long getInternalRevisionID()
	{
		Long retValue = (Long)mObjectMgr.getPropVal( this, "InternalRevisionID" );
		return retValue;
	}


	public Date getInternalCreationDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal( this, "InternalCreationDate" );
		return retValue;
	}


	public Date getInternalUpdateDate()
	{
		Date retValue = (Date)mObjectMgr.getPropVal( this, "InternalUpdateDate" );
		return retValue;
	}


	public String getInternalCreationUser()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "InternalCreationUser" );
		return retValue;
	}


	public String getInternalUpdateUser()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "InternalUpdateUser" );
		return retValue;
	}


	public String getName()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Name" );
		return retValue;
	}


	/**
	 * When auto-calc is on, sets the label from NameUtil when that gives non-null, and sets the
	 * code to the name upper-cased in the default locale, so "eastHub" gives "EASTHUB"; a null
	 * name leaves the code unchanged.
	 */
	public void setName( String pName )
	{
    if (isAutoCalc())
    {
      String label = NameUtil.getLabelFromName(pName);
      if (label != null)
      {
        setLabel(label);
      }
      if (pName != null)
      {
        setCode(pName.toUpperCase());
      }
    }
		mObjectMgr.setPropVal( this, "Name", pName );
	}


	public String getLabel()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Label" );
		return retValue;
	}


	public void setLabel( String pLabel )
	{
		mObjectMgr.setPropVal( this, "Label", pLabel );
	}


	public String getDescription()
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Description" );
		return retValue;
	}


	public void setDescription( String pDescription )
	{
		mObjectMgr.setPropVal( this, "Description", pDescription );
	}


	/**
	 * Unboxes the stored Boolean.
	 */
	public boolean isActive( )
	{
		boolean retValue = ((Boolean)mObjectMgr.getPropVal( this, "Active" )).booleanValue();
		return retValue;
	}


	public void setActive( boolean pActive )
	{
		mObjectMgr.setPropVal( this, "Active", pActive );
	}


	public String getCode( )
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Code" );
		return retValue;
	}


	public void setCode( String pCode )
	{
		mObjectMgr.setPropVal( this, "Code", pCode );
	}


	public String getColor( )
	{
		String retValue = (String)mObjectMgr.getPropVal( this, "Color" );
		return retValue;
	}


	public void setColor( String pColor )
	{
		mObjectMgr.setPropVal( this, "Color", pColor );
	}

   /**
    * Reads the owner reference that getOwner also reads.
    */
   public Model getModel( )
   {
      Model retValue = (Model)mObjectMgr.getReferencedObject( "ModelOwnsPublishers", this);
		return retValue;
   }
   /**
    * Lists the publisher rankings whose reference points at this publisher.
    */
   public  Collection<AbstractPublisherRanking> getUsedInConsolidation( )
   {
      Collection<AbstractPublisherRanking> retList = mObjectMgr.getReferencingObjects( "AbstractPublisherRankingReferencesPublisher", this);
		return retList;
   }
   /**
    * Lists the data entry workflows that reference this publisher as their data entry publisher.
    */
   public  Collection<DataEntryWorkflow> getUsedInDataEntryWorkflows( )
   {
      Collection<DataEntryWorkflow> retList = mObjectMgr.getReferencingObjects( "DataEntryWorkflowReferencesDataEntryPublisher", this);
		return retList;
   }


	   /**
	    * Falls back to "<UNKNOWN_NAME>" while no name is set.
	    */
	   @Override
      @ComputedProperty( dependencies={"name" } )
		public String getDisplayName()
		{
			String retval = "";
			retval =getName();
         retval = (retval==null)?"<UNKNOWN_NAME>":retval;
			return retval;
		}

	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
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
		return (IDomainSubject)mObjectMgr.getReferencedObject( "ModelOwnsPublishers",this);
	}
  /**
   * Plain Java field, not held by the object manager; it starts false and only changes what
   * setName fills in besides the name.
   */
  private boolean mAutoCalc = false;
  public void setAutoCalc(boolean pAutoCalc)
  {
    mAutoCalc  = pAutoCalc;
  }
  public boolean isAutoCalc()
  {
    return mAutoCalc ;
  }

}
