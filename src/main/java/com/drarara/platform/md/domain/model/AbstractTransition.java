/*
 * Models a workflow transition owned by an AbstractHumanWorkflow that joins a from node and a to
 * node, with its state kept in ObjMgr. Each transition is paired with a TaskTransitionLink in the
 * workflow diagram. getTaskTransitionLink finds that link or creates it, and setting either end
 * node moves the matching end of the link to that node's task shape.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractTransition implements IDomainSubject {
	protected ObjMgr mObjectMgr;
	
	/**
	 * Only keeps the manager; no registration or owner is set.
	 */
	protected AbstractTransition(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr) {
		mObjectMgr=pObjectMgr;
	}
	/**
	 * Registers the transition and attaches it to its workflow, which getHumanWorkflow and
	 * getOwner read back.
	 */
	AbstractTransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
		mObjectMgr=pObjectMgr;
		// Object Creation
		mObjectMgr.registerObject(this);
		// Parent Setting
		mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsAbstractTransitions", pHumanWorkflow);
	}
	
	public UUID getInternalID() {
		UUID retValue=(UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
		
	public Long getInternalBranchID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
		
	public Long getInternalEditionID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
		
	public Long getInternalRevisionID() {
		Long retValue=(Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
		
	public Date getInternalCreationDate() {
		Date retValue=(Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
		
	public Date getInternalUpdateDate() {
		Date retValue=(Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
		
	public String getInternalCreationUser() {
		String retValue=(String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
		
	public String getInternalUpdateUser() {
		String retValue=(String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}
	public AbstractHumanWorkflow getHumanWorkflow() {
		AbstractHumanWorkflow retValue=(AbstractHumanWorkflow)mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsAbstractTransitions", this);
		return retValue;
	}
	public Collection<TaskTransitionLink>  getTaskTransitionLinks() {
		Collection<TaskTransitionLink> retList=mObjectMgr.getReferencingObjects("TaskTransitionLinkReferencesAbstractTransition", this);
		return retList;
	}
	public AbstractNode getFromNode() {
		AbstractNode retValue=(AbstractNode)mObjectMgr.getReferencedObject("AbstractTransitionReferencesFromNode", this);
		return retValue;
	}
	/**
	 * The reference is stored before the diagram link is updated, and getTaskTransitionLink
	 * creates that link if none exists yet.
	 */
	public void setFromNode(AbstractNode toObject) {
		mObjectMgr.setReference(this, "AbstractTransitionReferencesFromNode", toObject);
		getTaskTransitionLink().setFromShape(toObject.getTaskShape());
	}
	public Collection<AbstractNode>  getFromNodeCandidates() {
		Collection<AbstractNode> retList=mObjectMgr.getCandidateObjects("AbstractTransitionReferencesFromNode", this);
		return retList;
	}
	public AbstractNode getToNode() {
		AbstractNode retValue=(AbstractNode)mObjectMgr.getReferencedObject("AbstractTransitionReferencesToNode", this);
		return retValue;
	}
	/**
	 * Same steps as setFromNode, for the to end of the link.
	 */
	public void setToNode(AbstractNode toObject) {
		mObjectMgr.setReference(this, "AbstractTransitionReferencesToNode", toObject);
		getTaskTransitionLink().setToShape(toObject.getTaskShape());
	}
	public Collection<AbstractNode>  getToNodeCandidates() {
		Collection<AbstractNode> retList=mObjectMgr.getCandidateObjects("AbstractTransitionReferencesToNode", this);
		return retList;
	}
	
	/**
	 * Built from the simple class name and the ObjMgr ID value, in the form "<class name> - <id>".
	 */
	@Override
	public String getDisplayName() {
		String retval="";
		retval=getClass().getSimpleName()+" - "+getIDValue();
		return retval;
	}
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}
	@Override public String toString() {
		return getDisplayName();
	}
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}
	@Override public IDomainSubject getOwner() {
		return (IDomainSubject)mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsAbstractTransitions", this);
	}


	/**
	 * Returns the first link found. With no link and a writable manager, it adds a link to the
	 * workflow's diagram and points it back at this transition. A read-only manager gets null.
	 */
	public TaskTransitionLink getTaskTransitionLink() {
		Collection<TaskTransitionLink> col = getTaskTransitionLinks();
		if (col.isEmpty()) {
			if (!mObjectMgr.isReadOnly()) {
				TaskTransitionLink link = getHumanWorkflow().getWorkflowDiagram().addTaskTransitionLink();					
				link.setAbstractTransition(this);	
				return link;
			}
			else {
				return null;
			}
		}
		else
			return col.iterator().next();
	}
}
