/*
 * Models a data-entry human workflow whose properties and links are kept in the shared ObjMgr
 * rather than in fields, so every getter and setter reads or writes a named property or reference
 * on this object. The creating constructor turns on four flags and links the workflow to its
 * owning Application. Business object views are attached through DataEntryWorkflowBOView link
 * objects, each given the next free position. Tasks and transitions come from the superclass add
 * methods and are filtered by type. The built-in SUBMIT, CANCEL and START nodes returned by
 * getNode are used to find particular transitions and to decide whether the workflow is simple
 * enough to upgrade to a stepper.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public class DataEntryWorkflow extends AbstractHumanWorkflow implements
		IDomainSubject {

	/**
	 * Only forwards both arguments to the superclass: it sets no default flags and no owner
	 * reference, unlike the other constructor.
	 */
	protected DataEntryWorkflow(boolean dummyForConstructorUniqueSignature,
			ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * The four flags are set to true here because the boolean getters below unbox the stored
	 * Boolean, and unboxing null would throw NullPointerException; the last step makes
	 * pApplication the owner.
	 */
	DataEntryWorkflow(ObjMgr pObjectMgr, Application pApplication) {
		super(pObjectMgr, pApplication);
		mObjectMgr.setPropVal(this, "AllowNew", true);
		mObjectMgr.setPropVal(this, "GoldenCheckoutEnabled", true);
		mObjectMgr.setPropVal(this, "MasterCheckoutEnabled", true);
		mObjectMgr.setPropVal(this, "RejectsCheckoutEnabled", true);
		mObjectMgr.setReference(this, "ApplicationOwnsHumanWorkflows",
				pApplication);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"InternalUpdateUser");
		return retValue;
	}

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * With autoCalc on, the label is derived from the new name before the name is stored; a null
	 * label from NameUtil leaves the current label unchanged.
	 */
	public void setName(String pName) {
		if (isAutoCalc()) {
			String label = NameUtil.getLabelFromName(pName);
			if (label != null)
				setLabel(label);
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public boolean isAllowNew() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "AllowNew");
		return retValue;
	}

	public void setAllowNew(boolean pAllowNew) {
		mObjectMgr.setPropVal(this, "AllowNew", pAllowNew);
	}

	public boolean isGoldenCheckoutEnabled() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this,
				"GoldenCheckoutEnabled");
		return retValue;
	}

	public void setGoldenCheckoutEnabled(boolean pGoldenCheckoutEnabled) {
		mObjectMgr.setPropVal(this, "GoldenCheckoutEnabled",
				pGoldenCheckoutEnabled);
	}

	public boolean isMasterCheckoutEnabled() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this,
				"MasterCheckoutEnabled");
		return retValue;
	}

	public void setMasterCheckoutEnabled(boolean pMasterCheckoutEnabled) {
		mObjectMgr.setPropVal(this, "MasterCheckoutEnabled",
				pMasterCheckoutEnabled);
	}

	public boolean isRejectsCheckoutEnabled() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this,
				"RejectsCheckoutEnabled");
		return retValue;
	}

	public void setRejectsCheckoutEnabled(boolean pRejectsCheckoutEnabled) {
		mObjectMgr.setPropVal(this, "RejectsCheckoutEnabled",
				pRejectsCheckoutEnabled);
	}

	/**
	 * The child constructor already links it to this workflow, so getNewBOViewPosition sees it,
	 * but its PosInParent is still null and it is skipped. With existing positions 0 and 2 the new
	 * child gets 3.
	 */
	public DataEntryWorkflowBOView addDataEntryWorkflowBOView() {
		DataEntryWorkflowBOView child = new DataEntryWorkflowBOView(this.mObjectMgr,
				this);
		child.setPosInParent(getNewBOViewPosition());
		return child;
	}

	/**
	 * Does nothing for null or for a link owned by another workflow; the positions of the
	 * remaining links are not renumbered, so gaps can remain.
	 */
	public void removeDataEntryWorkflowBOView(DataEntryWorkflowBOView child) {
		if (child != null
				&& child.getDataEntryWorkflow() == this)
			mObjectMgr.removeObject(child);
	}

	/**
	 * Found in reverse, as the objects whose owning reference points at this workflow.
	 */
	public Collection<DataEntryWorkflowBOView> getBOViews() {
		Collection<DataEntryWorkflowBOView> retList = mObjectMgr
				.getReferencingObjects("DataEntryWorkflowOwnsBOViews", this);
		return retList;
	}

	public Publisher getDataEntryPublisher() {
		Publisher retValue = (Publisher) mObjectMgr.getReferencedObject(
				"DataEntryWorkflowReferencesDataEntryPublisher", this);
		return retValue;
	}

	public void setDataEntryPublisher(Publisher toObject) {
		mObjectMgr.setReference(this,
				"DataEntryWorkflowReferencesDataEntryPublisher", toObject);
	}

	public Collection<Publisher> getDataEntryPublisherCandidates() {
		Collection<Publisher> retList = mObjectMgr
				.getCandidateObjects("DataEntryWorkflowReferencesDataEntryPublisher", this);
		return retList;
	}

	/**
	 * un nom lisible par l'utilisateur pour cet objet
	 */
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		// Falls back to "<UNKNOWN_NAME>" when no name is set, so toString never returns null.
		String retval = "";
		retval = this.getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	public String toString() {
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	/**
	 * Takes the largest non-null position plus one and ignores null positions. No links gives -1 +
	 * 1 = 0; positions {0, 2} give 3.
	 */
	Integer getNewBOViewPosition() {
		int max = -1;
		for (DataEntryWorkflowBOView child : getBOViews()) {
			if (child.getPosInParent() != null) {
				max = Math.max(child.getPosInParent(), max);
			}
		}
		return max + 1;
	}

	/**
	 * Creates and positions the link first, then points it at pBoView.
	 */
	public DataEntryWorkflowBOView addDataEntryWorkflowBOView(
			BusinessObjectView pBoView) {
		DataEntryWorkflowBOView child = addDataEntryWorkflowBOView();
		child.setBOView(pBoView);
		return child;
	}
	
	@Override
	public DETask addDETask() {
		return super.addDETask();
	}
		
	@Override
	public DETransition addDETransition() {
		return super.addDETransition();
	}

	/**
	 * autoCalc is switched on before the name is set, and only then is the role assigned.
	 */
	public DETask addTask(String pTaskName, String pRole) {
		DETask hTask = addDETask();
		hTask.setAutoCalc(true);
		hTask.setName(pTaskName);
		hTask.setAssignedToRoleName(pRole);
		return hTask;
	}
	
	/**
	 * Both endpoints are set before naming, because computeUniqueName is given fromTask together
	 * with the transition's current name.
	 */
	@Override
	public DETransition addTransition(AbstractNode fromTask,AbstractNode toTask) {
		DETransition trans = addDETransition();
		trans.setFromNode(fromTask);
		trans.setToNode(toTask);
		trans.setName(this.computeUniqueName(fromTask,trans, trans.getName()));
		return trans;
	}

	@ComputedProperty(dependencies = { "transitions" })
	public Collection<DETransition> getDETransitions() {
		// Keeps only the DETransition instances among all of the workflow's transitions.
		return ListUtil.filterInstanceOf(getAbstractTransitions(), DETransition.class);
	}

	@ComputedProperty(dependencies = { "nodes" })
	public Collection<DETask> getDETasks() {
		return ListUtil.filterInstanceOf(getNodes(), DETask.class);
	}

	/**
	 * Runs the same steps as addTask.
	 */
	public DETask addHumanTask(String pTaskName, String pRole) {
		DETask hTask = addDETask();
		hTask.setAutoCalc(true);
		hTask.setName(pTaskName);
		hTask.setAssignedToRoleName(pRole);
		return hTask;
	}
		
	/**
	 * Unwraps each link to its target view; a link with no target adds a null. The copy is
	 * returned read-only.
	 */
	public Collection<BusinessObjectView> getBusinessObjectViews() {
		Collection<BusinessObjectView> boviews = new ArrayList<BusinessObjectView>(
				getBOViews().size());
		for (DataEntryWorkflowBOView bov : getBOViews()) {
			boviews.add(bov.getBOView());
		}
		return Collections.unmodifiableCollection(boviews);
	}

	/**
	 * When the workflow has any DE tasks, only the tasks' views are collected and the
	 * workflow-level links are ignored; otherwise the links are used. The HashSet drops views that
	 * appear more than once.
	 */
	public Set<BusinessObjectView> getAllInvolvedBOViews() {
		Set<BusinessObjectView> boViews = new HashSet<BusinessObjectView>();
		if (!getDETasks().isEmpty()) {
			for (DETask deTask : getDETasks()) {
				boViews.addAll(deTask.getBusinessObjectViews());
			}
		} else {
			boViews.addAll(getBusinessObjectViews());
		}
		return boViews;

	}

	public DETransition getSubmitTransition() {
		return getTransitionByToBuiltinNode(BuiltInNodeType.SUBMIT);
	}
	
	public DETransition getCancelTransition() {
		return getTransitionByToBuiltinNode(BuiltInNodeType.CANCEL);
	}
	
	// first transition leading to the given built-in node, or null
	private DETransition getTransitionByToBuiltinNode(BuiltInNodeType type){
		// getNode(type) is called again for every transition compared.
		Optional<DETransition> trans = getDETransitions().stream().filter(transition -> transition.getToNode().equals(getNode(type))).findFirst();
		return trans.isPresent() ? trans.get() : null;
	}
	
	
	public AbstractTransition getStartTransition() {
		return getTransitionByFromBuiltinNode(BuiltInNodeType.START);
	}
	
	// first transition leaving the given built-in node, or null
	private AbstractTransition getTransitionByFromBuiltinNode(BuiltInNodeType type){
		// Unlike the to-node search, this one looks at all abstract transitions, not only
		// DETransition instances.
		Optional<AbstractTransition> trans = getAbstractTransitions().stream().filter(transition -> transition.getFromNode().equals(getNode(type))).findFirst();
		return trans.isPresent() ? trans.get() : null;
	}

	public AbstractNode getSubmitNode() {
		return getNode(BuiltInNodeType.SUBMIT);
	}
	
	public AbstractNode getCancelNode() {
		return getNode(BuiltInNodeType.CANCEL);
	}
	
	public boolean isUpgradeToStepperAllowed() {
        // True only for exactly one human task, exactly two DE transitions, both a submit and a
        // cancel transition, no validations or enrichments on the cancel transition, and exactly
        // one BO view link. For example, one task with plain submit and cancel transitions and one
        // view gives true; adding a validation to cancel gives false.
        if (getHumanTasks().size() == 1
                && getDETransitions().size() == 2 &&
                getSubmitTransition() != null &&
                getCancelTransition() != null  && 
                getCancelTransition().getDETransitionValidation().size() == 0 &&
                getCancelTransition().getDETransitionEnrichment().size() == 0 && 
                getBusinessObjectViews().size() == 1)
            return true;
		return false;
	}

}
