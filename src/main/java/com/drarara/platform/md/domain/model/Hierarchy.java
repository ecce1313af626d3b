/*
 * Hierarchy of a model, with a name, label and description held as properties in the shared ObjMgr
 * rather than in fields. Each accessor goes through the manager by property name and casts the
 * result, and ownership by the model is stored as the ModelOwnsHierarchies reference.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class Hierarchy
	implements IDomainSubject
{

	/**
	 * The manager holds every property value and reference of this object.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Wraps an object without registering it or setting an owner; the boolean exists only to give
	 * this constructor a distinct signature.
	 */
	protected Hierarchy(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Registers the new object first, then sets its owning model through the ModelOwnsHierarchies
	 * reference.
	 */
	Hierarchy(ObjMgr pObjectMgr, Model pModel)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ModelOwnsHierarchies", pModel);
	}

	public UUID getInternalID()
	{
		// A value of a different stored type under this property name makes the cast throw
		// ClassCastException.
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

	public Model getModel()
	{
		// Resolves the owner through the same reference used by getOwner.
		Model retValue =
			(Model) mObjectMgr.getReferencedObject("ModelOwnsHierarchies", this);
		return retValue;
	}

	@ComputedProperty(dependencies = "name")
	@Override
	public String getDisplayName()
	{
		// A null name is replaced by the <UNKNOWN_NAME> placeholder, so the display name is never
		// null.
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
		// Uses the display name, so an unnamed hierarchy prints as <UNKNOWN_NAME>.
		return getDisplayName();
	}

	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner()
	{
		// Same owner as getModel, returned as IDomainSubject.
		return (IDomainSubject) mObjectMgr
			.getReferencedObject("ModelOwnsHierarchies", this);
	}

}
