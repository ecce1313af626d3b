/*
 * Represents a task shape on a WorkflowDiagram2 and links it to a WorkflowTask. It keeps no Java
 * fields. The owning diagram and the referenced task are two named references held by the
 * inherited ObjMgr, and the Internal* getters read ObjMgr properties. The constructor fixes the
 * owning diagram. The task link is set later through the package-private setter, and
 * getWorkflowTaskCandidates asks ObjMgr for possible targets of that link.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class WorkflowTaskShape extends AbstractShape 
	implements IDomainSubject
{
	/**
	 * Hands the marker flag and ObjMgr to the superclass without setting the owning diagram
	 * reference.
	 */
	protected WorkflowTaskShape(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	
	/**
	 * Sets only the owning diagram; the task reference is left unset until setWorkflowTask is
	 * called.
	 */
	WorkflowTaskShape(ObjMgr pObjectMgr, WorkflowDiagram2 pWorkflowDiagram)
	{
		super(pObjectMgr);
		// Initialize Reference Properties
		mObjectMgr.setReference(this, "WorkflowDiagram2OwnsWorkflowTaskShapes", pWorkflowDiagram);
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public UUID getInternalID()
	{
		// Each Internal* getter reads the ObjMgr property of the same name and casts it; a stored
		// value of another type fails the cast with ClassCastException.
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Long getInternalEditionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Date getInternalCreationDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return  retValue;
	}
	
	
	/**
	 * 
	 * {@inheritDoc}
	 */	
	@Override
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return  retValue;
	}
	
	
	/**
	 * 
	 * @return WorkflowDiagram
	 */
	public WorkflowDiagram2 getWorkflowDiagram()
	{
		// Reads the same ownership reference that getOwner returns.
		WorkflowDiagram2 retValue =  (WorkflowDiagram2)mObjectMgr.getReferencedObject("WorkflowDiagram2OwnsWorkflowTaskShapes", this);
		return retValue;
	}
	
	
	/**
	 * 
	 * @return WorkflowTask
	 */
	public WorkflowTask getWorkflowTask()
	{
		WorkflowTask retValue =  (WorkflowTask)mObjectMgr.getReferencedObject("WorkflowTaskShapeReferencesWorkflowTask", this);
		return retValue;
	}
	
	
	void setWorkflowTask(WorkflowTask toObject)
	{
		// Package-private, so only code in this package can point the shape at another task.
		mObjectMgr.setReference(this, "WorkflowTaskShapeReferencesWorkflowTask", toObject);
	}
	
	
	Collection<WorkflowTask> getWorkflowTaskCandidates()
	{
		// ObjMgr supplies candidates for the task reference by its name; the current link is not
		// changed here.
		Collection<WorkflowTask> retList = mObjectMgr.getCandidateObjects("WorkflowTaskShapeReferencesWorkflowTask", this);
		return retList;
	}
	
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public String getDisplayName()
	{
		String retval = "";
		// Built from the runtime class name and the ID value, for example "WorkflowTaskShape - "
		// followed by the IDValue's string form; the empty initial value is always replaced.
		retval = getClass().getSimpleName() + " - " + getIDValue();
		return  retval;
	}
	
	
	/**
	 * {@inheritDoc}
	 */	
	@Override
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
	
	@Override
	public String toString()
	{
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
		// The owner is the diagram, not the referenced task.
		return (IDomainSubject)mObjectMgr.getReferencedObject("WorkflowDiagram2OwnsWorkflowTaskShapes", this);
	}
}
