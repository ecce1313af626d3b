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
 * A matcher owned by an entity that refers to a plugin by PluginID and owns PluginMatcherInput and
 * PluginMatcherParam children. All of its state lives in the object manager, so every accessor
 * reads or writes by property or relation name rather than through fields.
 */
public class PluginMatcher
	extends AbstractMatcher
	implements IDomainSubject
	{

	// ============================================================================
	// section :  constructor 
	// ============================================================================

	/* internal constructor */
	protected PluginMatcher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) 
		{
		// The boolean only gives this constructor a signature distinct from the creation
		// constructor. No owner reference is set on this path.
		super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

	/* creation constructor */
	PluginMatcher(ObjMgr pObjectMgr,Entity pEntity) 
		{
		super(pObjectMgr,pEntity);
		// Attaches the new matcher to its entity. Relations are addressed by plain strings, so
		// this name must stay identical wherever the same relation is read.
		mObjectMgr.setReference(this,"EntityOwnsMatcher",pEntity);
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
		// The stored value is cast without a type check. A value of another type in the store
		// raises ClassCastException here; a missing value comes back as null.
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
	// section :  Properties get/set for "PluginID"
	// ============================================================================

	/**
	* Get value for property "PluginID"
	* return the value of the property "PluginID" (String)
	*  <br>(Property of class PluginMatcher<br>)
	*/
	public String getPluginID()
		{
		// No validation is done here; null and empty IDs are stored and returned as given.
		String retValue  = (String) mObjectMgr.getPropVal(this, "PluginID");
		return retValue;
		}
		
	/**
	* Set value for property "PluginID"
	* @param pPluginID the new value for the property (String) 	*/
	public void setPluginID(String pPluginID)
		{
		mObjectMgr.setPropVal(this, "PluginID", pPluginID);
		}
		
	// ============================================================================
	// section :  Owned relation management for class PluginMatcherInput
	// ============================================================================

	/**
	* Create a new child PluginMatcherInput and add it to the relation PluginInputs
	* @return the new child with the requested relation to this
	*/
	public PluginMatcherInput addPluginMatcherInput()
		{
		// The child's constructor sets its "PluginMatcherOwnsPluginInputs" reference to this
		// matcher, the same relation getPluginInputs queries. The returned child therefore needs
		// no further linking by the caller.
		PluginMatcherInput child=new PluginMatcherInput(mObjectMgr,this);
		return child;
		}
		
	/**
	* remove a child PluginMatcherInput from the relation PluginInputs
	* the parameter child must own the relation PluginInputs with this 
	*/
	public void removePluginMatcherInput(PluginMatcherInput child)
		{
		// A null child, or one whose matcher is a different object (compared by identity), is
		// ignored silently. Removing through the wrong parent is a no-op, not an error.
		if(child == null || child.getMatcher() != this)
			{
			return;
			}

		mObjectMgr.removeObject(child);
		}
		
	/**
	* get all childs PluginMatcherInput from the relation PluginInputs
	* The collection is a fixed color copy of children
	*/
	@SuppressWarnings("unchecked")
	public Collection<PluginMatcherInput> getPluginInputs()
		{
		// Lists the objects that reference this matcher through "PluginMatcherOwnsPluginInputs".
		// This string must match the one in PluginMatcherInput's constructor, or new inputs will
		// not be listed. The result is cast without checking its elements.
		Collection<PluginMatcherInput> retList = (Collection<PluginMatcherInput>) mObjectMgr.getReferencingObjects("PluginMatcherOwnsPluginInputs", this);
		return retList;
		}
		
	// ============================================================================
	// section :  Owned relation management for class PluginMatcherParam
	// ============================================================================

	/**
	* Create a new child PluginMatcherParam and add it to the relation PluginParams
	* @return the new child with the requested relation to this
	*/
	public PluginMatcherParam addPluginMatcherParam()
		{
		// The child's constructor links it through "PluginMatcherOwnsPluginParams", the relation
		// getPluginParams queries.
		PluginMatcherParam child=new PluginMatcherParam(mObjectMgr,this);
		return child;
		}
		
	/**
	* remove a child PluginMatcherParam from the relation PluginParams
	* the parameter child must own the relation PluginParams with this 
	*/
	public void removePluginMatcherParam(PluginMatcherParam child)
		{
		// A null child, or one owned by another matcher (identity check), is ignored without
		// error.
		if(child == null || child.getMatcher() != this)
			{
			return;
			}

		mObjectMgr.removeObject(child);
		}
		
	/**
	* get all childs PluginMatcherParam from the relation PluginParams
	* The collection is a fixed color copy of children
	*/
	@SuppressWarnings("unchecked")
	public Collection<PluginMatcherParam> getPluginParams()
		{
		// The relation name must equal the one set in PluginMatcherParam's constructor, or new
		// params will not be listed.
		Collection<PluginMatcherParam> retList = (Collection<PluginMatcherParam>) mObjectMgr.getReferencingObjects("PluginMatcherOwnsPluginParams", this);
		return retList;
		}
		
	// ============================================================================
	// section :  Display 
	// Display the name of the entity 
	// ============================================================================

	/** 
	* Return a display name, constructed from attributes and relation PK 
	*/
	@Override
	@ComputedProperty(dependencies="entity.displayName")
	public String getDisplayName()
		{
		String retval ="";

		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		
		// The returned value is built from the owning entity's display name, which matches the
		// declared dependency "entity.displayName". For example, an entity displayed as "Customer"
		// gives "PluginMatcher - Customer". If getEntity() returns null, this throws
		// NullPointerException.
		retval = "PluginMatcher - " + getEntity().getDisplayName();		
		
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
		// toString goes through getDisplayName, so it needs the owning entity in the same way.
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
         // Delegates to the superclass, unlike the child classes, which read their owning relation
         // directly.
         return super.getOwner();
    	}
	}
