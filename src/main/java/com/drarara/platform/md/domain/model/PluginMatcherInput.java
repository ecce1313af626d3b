package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * An input expression owned by a PluginMatcher. Ownership exists only through the
 * "PluginMatcherOwnsPluginInputs" reference set in the creation constructor.
 */
public class PluginMatcherInput
	extends AbstractInputExpression
	implements IDomainSubject
	{

	// ============================================================================
	// section :  constructor 
	// ============================================================================

	/* internal constructor */
	protected PluginMatcherInput(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) 
		{
		// The boolean only distinguishes this signature. No owner reference is set here, so
		// getMatcher and getOwner return whatever the object manager already holds.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

	/* creation constructor */
	PluginMatcherInput(ObjMgr pObjectMgr,PluginMatcher pMatcher) 
		{
		// Unlike PluginMatcher, the superclass receives no owner, so the reference set on the next
		// line is the only link to the matcher.
		super(pObjectMgr);
		// The same relation name is queried by PluginMatcher.getPluginInputs and read by
		// getMatcher and getOwner. All four strings must stay equal.
		mObjectMgr.setReference(this,"PluginMatcherOwnsPluginInputs",pMatcher);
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
	// section :  Relation get for "Matcher<--PluginInputs"
	// ============================================================================

	/**
	* return the single related object Matcher through the relation "Matcher-PluginInputs"
	*/
	public PluginMatcher getMatcher()	
		{
		// PluginMatcher.removePluginMatcherInput compares this result by identity with itself
		// before removing the input. The cast fails with ClassCastException if the relation holds
		// another type.
		PluginMatcher retValue  = (PluginMatcher) mObjectMgr.getReferencedObject("PluginMatcherOwnsPluginInputs", this);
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
	public String getDisplayName()
		{
		String retval ="";

		// The simple class name is joined with the object manager's IDValue, giving
		// "PluginMatcherInput - " followed by the IDValue's string form.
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
         // Reads the same relation as getMatcher. Any owner set by the creation constructor is a
         // PluginMatcher, which implements IDomainSubject, so the cast holds for it.
         return (IDomainSubject) mObjectMgr.getReferencedObject("PluginMatcherOwnsPluginInputs", this);
    	}
	}
