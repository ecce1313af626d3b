/*
 * Represents a transition link on a workflow diagram whose values all live in the object manager:
 * each accessor passes a property or reference name and this object to mObjectMgr. The owning
 * WorkflowDiagram is attached by the package-private constructor through the
 * WorkflowDiagramOwnsTaskTransitionLinks reference, which getWorkflowDiagram and getOwner both
 * read. The link refers to an AbstractTransition, which is set by setAbstractTransition and chosen
 * from getAbstractTransitionCandidates.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class TaskTransitionLink extends com.drarara.platform.md.domain.model.AbstractLink implements com.drarara.commons.mda.domainsubject.IDomainSubject
{

	/**
	 * Forwards to the superclass without setting an owner; the boolean only makes the signature
	 * distinct.
	 */
	protected TaskTransitionLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
			super(dummyForConstructorUniqueSignature,pObjectMgr);
	}
	
	
	/**
	 * Attaches the new link to its diagram immediately after the superclass constructor runs.
	 */
	TaskTransitionLink(ObjMgr pObjectMgr,
			WorkflowDiagram pWorkflowDiagram)
	{
		super(pObjectMgr);
        mObjectMgr.setReference(this, "WorkflowDiagramOwnsTaskTransitionLinks", pWorkflowDiagram);
			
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
		WorkflowDiagram retValue = (WorkflowDiagram) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskTransitionLinks", this);

		return retValue;
		
	}
	
		
	
	
	public com.drarara.platform.md.domain.model.AbstractTransition getAbstractTransition()
	{
		com.drarara.platform.md.domain.model.AbstractTransition retValue = (com.drarara.platform.md.domain.model.AbstractTransition) mObjectMgr.getReferencedObject("TaskTransitionLinkReferencesAbstractTransition", this);

		return retValue;
		
	}
	
		
	void setAbstractTransition(com.drarara.platform.md.domain.model.AbstractTransition toObject)
	{
		mObjectMgr.setReference(this,"TaskTransitionLinkReferencesAbstractTransition",toObject);
	}
	
	
	/**
	 * The object manager computes the candidates for the same reference that setAbstractTransition
	 * writes.
	 */
	Collection<com.drarara.platform.md.domain.model.AbstractTransition> getAbstractTransitionCandidates()
	{
		Collection<com.drarara.platform.md.domain.model.AbstractTransition> retList = mObjectMgr.getCandidateObjects("TaskTransitionLinkReferencesAbstractTransition", this);
		return retList;
	}
	
	
	
	
	/**
	 * Unlike TaskShape, this does not use the referenced transition. It joins the simple class
	 * name and the ID value, giving "TaskTransitionLink - " followed by the ID's string form.
	 */
	public String getDisplayName()
	{
		String retval = "";
		retval = getClass().getSimpleName()+" - "+getIDValue();
		return retval;
		
	}
	public com.drarara.commons.mda.objmgr.IDValue getIDValue()
	{
				return mObjectMgr.getIDValue(this);
	}
		
	/**
	 * Delegates to getDisplayName, so printed links show the class name and ID.
	 */
	public String toString()
	{
		return getDisplayName();
	}

		
	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
			return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskTransitionLinks", this);
	}

}
