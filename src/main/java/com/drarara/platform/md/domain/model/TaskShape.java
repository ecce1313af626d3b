/*
 * Represents a task shape on a workflow diagram without holding any state in the Java object:
 * every getter reads a named property or reference from mObjectMgr. The owning diagram is linked
 * at construction through the WorkflowDiagramOwnsTaskShapes reference, and both getWorkflowDiagram
 * and getOwner read it back. The shape also points to one AbstractNode through a second reference.
 * Its label, name and display name are all read from that node, so they rely on setAbstractNode
 * having been called first.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class TaskShape extends com.drarara.platform.md.domain.model.AbstractShape implements com.drarara.commons.mda.domainsubject.IDomainSubject
{

	/**
	 * Forwards the manager to the superclass and sets no owner reference; the boolean only gives
	 * this constructor a distinct signature.
	 */
	protected TaskShape(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
			super(dummyForConstructorUniqueSignature,pObjectMgr);
	}
	
	
	/**
	 * Creates a shape inside the given diagram, writing the ownership reference right after the
	 * superclass constructor so getWorkflowDiagram and getOwner resolve to pWorkflowDiagram.
	 */
	TaskShape(ObjMgr pObjectMgr,
			WorkflowDiagram pWorkflowDiagram)
	{
		super(pObjectMgr);
        mObjectMgr.setReference(this, "WorkflowDiagramOwnsTaskShapes", pWorkflowDiagram);
			
	}

			
	
	public UUID getInternalID()
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
	
		return retValue;
	
	}
	
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
	
		return retValue;
	
	}
	
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
	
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
	
	
	
	public WorkflowDiagram getWorkflowDiagram()
	{
		WorkflowDiagram retValue = (WorkflowDiagram) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskShapes", this);

		return retValue;
		
	}
	
		
	
	
	public com.drarara.platform.md.domain.model.AbstractNode getAbstractNode()
	{
		com.drarara.platform.md.domain.model.AbstractNode retValue = (com.drarara.platform.md.domain.model.AbstractNode) mObjectMgr.getReferencedObject("TaskShapeReferencesAbstractNode", this);

		return retValue;
		
	}
	
		
	void setAbstractNode(com.drarara.platform.md.domain.model.AbstractNode toObject)
	{
		mObjectMgr.setReference(this,"TaskShapeReferencesAbstractNode",toObject);
	}
	
	
	/**
	 * Asks the object manager which AbstractNodes may be linked through the same reference that
	 * setAbstractNode writes.
	 */
	Collection<com.drarara.platform.md.domain.model.AbstractNode> getAbstractNodeCandidates()
	{
		Collection<com.drarara.platform.md.domain.model.AbstractNode> retList = mObjectMgr.getCandidateObjects("TaskShapeReferencesAbstractNode", this);
		return retList;
	}
	
	
	
	
	/**
	 * The annotation declares that the display name depends on the linked node's label, and the
	 * value returned is that label.
	 */
	@ComputedProperty(dependencies = "abstractNode.label")
	public String getDisplayName()
	{
		String retval = "";
		retval = getClass().getSimpleName()+" - "+getIDValue();
		retval = getAbstractNode().getLabel();
		return retval;
		
	}
	public com.drarara.commons.mda.objmgr.IDValue getIDValue()
	{
				return mObjectMgr.getIDValue(this);
	}
		
	public String toString()
	{
		return getDisplayName();
	}

		
	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	/**
	 * Reads the same ownership reference as getWorkflowDiagram, typed as IDomainSubject.
	 */
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
			return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskShapes", this);
	}

	
	@ComputedProperty(dependencies = "abstractNode.label")
	public String getLabel()
	{
				return getAbstractNode().getLabel();
	}
				
	@ComputedProperty(dependencies = "abstractNode.name")
	public String getName()
	{
				return getAbstractNode().getName();
	}

}
