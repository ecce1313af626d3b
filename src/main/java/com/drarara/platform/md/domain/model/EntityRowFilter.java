/*
 * Row filter of an entity, storing its name, label, description and condition text. It keeps no
 * property values itself: each getter and setter reads or writes a named property in the shared
 * ObjMgr, casting the stored value to the declared type, and the owning entity is held through the
 * EntityOwnsRowFilters reference.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class EntityRowFilter
	implements IDomainSubject
{

	/**
	 * All state lives in this manager; the object is only a handle keyed by itself.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Wraps an object without registering it or setting an owner; the boolean only makes the
	 * signature differ from the other constructor.
	 */
	protected EntityRowFilter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Registers the new object with the manager, then links it to its owning entity through the
	 * EntityOwnsRowFilters reference.
	 */
	EntityRowFilter(ObjMgr pObjectMgr, Entity pEntity)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "EntityOwnsRowFilters", pEntity);
	}

	public UUID getInternalID()
	{
		// The cast throws ClassCastException if the manager holds a value of another type under
		// this property name.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalFromEdition()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	public Long getInternalToEdition()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName)
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getCondition()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Condition");
		return retValue;
	}

	public void setCondition(String pCondition)
	{
		mObjectMgr.setPropVal(this, "Condition", pCondition);
	}

	public Entity getEntity()
	{
		// Reads the same owning reference that getOwner returns, typed as Entity.
		Entity retValue =
			(Entity) mObjectMgr.getReferencedObject("EntityOwnsRowFilters", this);
		return retValue;
	}

	@ComputedProperty(dependencies = "name")
	@Override
	public String getDisplayName()
	{
		// Falls back to a fixed placeholder when no name is set, so a null name displays as
		// <UNKNOWN_NAME>.
		String retval = "";
		retval = getName();

		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString()
	{
		// Delegates to getDisplayName, so printing never yields null even when the name is unset.
		return getDisplayName();
	}

	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner()
	{
		// Returns the same object as getEntity, typed as the generic IDomainSubject.
		return (IDomainSubject) mObjectMgr
			.getReferencedObject("EntityOwnsRowFilters", this);
	}

}
