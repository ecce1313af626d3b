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
 * AbstractNode PMD implementation.
 */
public abstract class AbstractNode implements IDomainSubject
{

	protected ObjMgr mObjectMgr;

	/**
	 * Constructor for JAVA deserialization reflection to work with inheritance
	 * Do not use this constructor for your needs.
	 */
	protected AbstractNode( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr )
	{
		// This constructor only stores the manager. It neither registers the object nor sets the
		// owning workflow reference.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor for real java object creation
	 */
	AbstractNode( ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow )
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject( this );
		// This is the reference that getHumanWorkflow and getOwner read back, so a node's owner is
		// the workflow passed here. The object is registered with the manager before the reference
		// is set.
		mObjectMgr.setReference( this, "AbstractHumanWorkflowOwnsNodes", pHumanWorkflow );
	}

	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal( this, "InternalID" );
		return retValue;
	}

	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalBranchID" );
		return retValue;
	}

	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalEditionID" );
		return retValue;
	}

	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal( this, "InternalRevisionID" );
		return retValue;
	}

	public Date getInternalCreationDate()
	{
		java.util.Date retValue = (Date) mObjectMgr.getPropVal( this, "InternalCreationDate" );
		return retValue;
	}

	public Date getInternalUpdateDate()
	{
		java.util.Date retValue = (Date) mObjectMgr.getPropVal( this, "InternalUpdateDate" );
		return retValue;
	}

	public String getInternalCreationUser()
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "InternalCreationUser" );
		return retValue;
	}

	public String getInternalUpdateUser()
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "InternalUpdateUser" );
		return retValue;
	}

	public String getName()
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Name" );
		return retValue;
	}

	public void setName( String pName )
	{
		mObjectMgr.setPropVal( this, "Name", pName );
	}

	public String getLabel()
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Label" );
		return retValue;
	}

	public void setLabel( String pLabel )
	{
		mObjectMgr.setPropVal( this, "Label", pLabel );
	}

	public String getDescription()
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Description" );
		return retValue;
	}

	public void setDescription( String pDescription )
	{
		mObjectMgr.setPropVal( this, "Description", pDescription );
	}

	public AbstractHumanWorkflow getHumanWorkflow()
	{
		AbstractHumanWorkflow retValue = (AbstractHumanWorkflow) mObjectMgr.getReferencedObject(
				"AbstractHumanWorkflowOwnsNodes", this );
		return retValue;
	}

	public Collection<AbstractTransition> getOutgoingTransitions()
	{
		Collection<AbstractTransition> retList = mObjectMgr.getReferencingObjects(
				"AbstractTransitionReferencesFromNode", this );
		return retList;
	}

	public Collection<AbstractTransition> getIncomingTransitions()
	{
		Collection<AbstractTransition> retList = mObjectMgr.getReferencingObjects(
				"AbstractTransitionReferencesToNode", this );
		return retList;
	}

	public Collection<TaskShape> getTaskShapes()
	{
		Collection<TaskShape> retList = mObjectMgr.getReferencingObjects(
				"TaskShapeReferencesAbstractNode", this );
		return retList;
	}

	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()
	 */
	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		// A null name falls back to "<UNKNOWN_NAME>", so getDisplayName and toString never return
		// null.
		retval = ( null == retval ) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	/**
	 * Returns the IDValue for this DomainSubject object.
	 * 
	 * @return the IDValue for this DomainSubject object.
	 */
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue( this );
	}

	/**
	 * Returns the value of the {@link #getDisplayName()} method.
	 * 
	 * @return the name of this object.
	 */
	@Override
	public String toString()
	{
		return getDisplayName();
	}

	/**
	 * Returns the realm ID of this object.
	 * 
	 * @return the realm ID of this object.
	 */
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
	 */
	@Override
	public IDomainSubject getOwner()
	{

		// This reads the same reference as getHumanWorkflow, so the owner is always the node's
		// workflow.
		return (IDomainSubject) mObjectMgr.getReferencedObject( "AbstractHumanWorkflowOwnsNodes", this );
	}

	/**
	 * Returns the associated taskshape.<br>
	 * If none is associated, a new one is created in the workflow diagram.
	 * If several taskshapes are associated, the first is returned.
	 * @return the taskshape
	 */
	public TaskShape getTaskShape()
	{
		Collection<TaskShape> col = getTaskShapes();
		if ( col.isEmpty() )
		{
			// This getter has a side effect. With no shape linked, it creates one in the workflow
			// diagram and links it to this node, so the next call finds that shape. A node without
			// a workflow throws NullPointerException here.
			TaskShape shape = getHumanWorkflow().getWorkflowDiagram().addTaskShape();
			shape.setAbstractNode( this );
			return shape;
		}
		else
		{
			// With several shapes linked, this returns whichever one the collection's iterator
			// yields first. That order comes from getReferencingObjects.
			return col.iterator().next();
		}
	}

}
