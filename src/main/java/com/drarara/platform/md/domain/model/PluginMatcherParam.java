package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * A parameter owned by a PluginMatcher through the "PluginMatcherOwnsPluginParams" reference,
 * which is set only by the creation constructor.
 */
public class PluginMatcherParam
	extends AbstractParam
	implements IDomainSubject
	{

	// ============================================================================
	// section :  constructor 
	// ============================================================================

	/* internal constructor */
	protected PluginMatcherParam(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) 
		{
		// The boolean only distinguishes this signature. No owner reference is set here.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

	/* creation constructor */
	PluginMatcherParam(ObjMgr pObjectMgr,PluginMatcher pMatcher) 
		{
		// The superclass receives no owner, so the reference set on the next line is the only link
		// to the matcher.
		super(pObjectMgr);
		// The same relation name is queried by PluginMatcher.getPluginParams and read by
		// getMatcher and getOwner. All must stay equal.
		mObjectMgr.setReference(this,"PluginMatcherOwnsPluginParams",pMatcher);
		}

	// ============================================================================
	// section :  Properties get/set for "InternalID"
	// ============================================================================

	/**
	* Get value for property "InternalID"
	* return the value of the property "InternalID" (UUID)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public UUID getInternalID()
		{
		// The stored value is cast without a check; a missing value is returned as null.
		UUID retValue  = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalBranchID"
	// ============================================================================

	/**
	* Get value for property "InternalBranchID"
	* return the value of the property "InternalBranchID" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalBranchID()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalEditionID"
	// ============================================================================

	/**
	* Get value for property "InternalEditionID"
	* return the value of the property "InternalEditionID" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalEditionID()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalRevisionID"
	// ============================================================================

	/**
	* Get value for property "InternalRevisionID"
	* return the value of the property "InternalRevisionID" (Long)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Long getInternalRevisionID()
		{
		Long retValue  = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalCreationDate"
	// ============================================================================

	/**
	* Get value for property "InternalCreationDate"
	* return the value of the property "InternalCreationDate" (Date)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Date getInternalCreationDate()
		{
		Date retValue  = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalUpdateDate"
	// ============================================================================

	/**
	* Get value for property "InternalUpdateDate"
	* return the value of the property "InternalUpdateDate" (Date)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public Date getInternalUpdateDate()
		{
		Date retValue  = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalCreationUser"
	// ============================================================================

	/**
	* Get value for property "InternalCreationUser"
	* return the value of the property "InternalCreationUser" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getInternalCreationUser()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
		}

	// ============================================================================
	// section :  Properties get/set for "InternalUpdateUser"
	// ============================================================================

	/**
	* Get value for property "InternalUpdateUser"
	* return the value of the property "InternalUpdateUser" (String)
	*  <br>(SYSTEM definition in ClassMDA<br>)
	*/
	@Override
	public String getInternalUpdateUser()
		{
		String retValue  = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
		}

	// ============================================================================
	// section :  Relation get for "Matcher<--PluginParams"
	// ============================================================================

	/**
	* return the single related object Matcher through the relation "Matcher-PluginParams"
	*/
	public PluginMatcher getMatcher()	
		{
		// PluginMatcher.removePluginMatcherParam compares this result by identity with itself
		// before removing the param.
		PluginMatcher retValue  = (PluginMatcher) mObjectMgr.getReferencedObject("PluginMatcherOwnsPluginParams", this);
		return retValue;
		}
		
	// ============================================================================
	// section :  Display 
	// Display the name of the entity 
	// ============================================================================

	/** 
	* Return a display name, constructed from attributes and relation PK 
	*/
	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
		{
		String retval ="";

		// The simple class name is joined with the object manager's IDValue, giving
		// "PluginMatcherParam - " followed by the IDValue's string form.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		
		return retval;
		}
		
	/**
	* return a string version of the object
	* @see com.drarara.commons.mda.objmgr.IDObject#getIDValue()
	*/	
	@Override
	public IDValue getIDValue()
		{
		return  mObjectMgr.getIDValue(this);
		}

	/**
	* Return a String representation for this object 
	* @return a String representation for this object
	*/
	@Override
	public String toString()
		{
		// toString carries no extra information beyond the display name.
		return getDisplayName();
		}
	
	/**
	 * Return current Realm Id.
	 */
	@Override
	public RealmID getRealmID()
		{
		return mObjectMgr.getRealmID();
		}
	
	/**
     * Return the owner of the element.
     */
    @Override
    public IDomainSubject getOwner()
    	{
         // Reads the same relation as getMatcher. A PluginMatcher owner satisfies the
         // IDomainSubject cast.
         return (IDomainSubject) mObjectMgr.getReferencedObject("PluginMatcherOwnsPluginParams", this);
    	}
	}
