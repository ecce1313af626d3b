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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for human workflow model objects. Every modelled value lives in mObjectMgr under a property
 * or reference name. Only the auto-calc flag is held on this Java object.
 */
public abstract class AbstractHumanWorkflow implements IDomainSubject {
    
    protected ObjMgr                                mObjectMgr;
    /**
     * Kept outside mObjectMgr, so it is not among the managed properties. Both constructors start
     * it at false.
     */
    private boolean                                 mAutoCalc;
    
    
    /**
     * Empty constructor which does not register this object.
     */
    @SuppressWarnings ("unused")
    protected AbstractHumanWorkflow(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mAutoCalc = false;
        mObjectMgr = pObjectMgr;
    }
    
    /**
     * Default constructor.
     */
    AbstractHumanWorkflow(ObjMgr pObjectMgr, Application pApplication) {
        mAutoCalc = false;
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        // setting default values
        mObjectMgr.setPropVal(this, "AllowPropertiesEdition", true);
        mObjectMgr.setPropVal(this, "QuickAction", true);
         
        // Links the owning Application. getApplication and getOwner both read back this same
        // reference.
        mObjectMgr.setReference(this, "ApplicationOwnsHumanWorkflows", pApplication);
        
        // Default admin role; callers can replace it through setAdminRoleName.
        setAdminRoleName("drararaAdmin");
        addWorkflowDiagram();
        
        // START starts with no outgoing transition; checkStartTask links it to the first HumanTask
        // added later. START and END are 30 by 30 at y 40.
        BuiltInNode node = addBuiltInNode(BuiltInNodeType.START);
        TaskShape startShape = node.getTaskShape();
        startShape.setWidth(30);
        startShape.setHeight(30);
        startShape.setX(30);
        startShape.setY(40);
        
        BuiltInNode nodeEnd = addBuiltInNode(BuiltInNodeType.END);
        TaskShape endShape = nodeEnd.getTaskShape();
        endShape.setWidth(30);
        endShape.setHeight(30);
        endShape.setX(550);
        endShape.setY(40);
        
        // SUBMIT and CANCEL keep their default shape size and are only positioned, at x 450 and y
        // 25 or y 135.
        BuiltInNode nodeSubmit = addBuiltInNode(BuiltInNodeType.SUBMIT);
        TaskShape submitShape = nodeSubmit.getTaskShape();
        submitShape.setX(450);
        submitShape.setY(25);
        
        BuiltInNode nodeCancel = addBuiltInNode(BuiltInNodeType.CANCEL);
        TaskShape cancelShape = nodeCancel.getTaskShape();
        cancelShape.setX(450);
        cancelShape.setY(135);
       
        // Both SUBMIT and CANCEL lead to END; the trans variable is reused for the second
        // transition.
        BuiltInTransition trans = addBuiltInTransition();
        trans.setFromNode(nodeCancel);
        trans.setToNode(nodeEnd);
        trans = addBuiltInTransition();
        trans.setFromNode(nodeSubmit);
        trans.setToNode(nodeEnd);
    }
    
    /**
     * Retrieve the UUID that identifies this object inside a single timeline.
     * (getInternalID, getInternalBranchID) is the UUID that is unique over all timelines.
     * @return the value of InternalID
     */
    public java.util.UUID getInternalID() {
        java.util.UUID retValue;
        
        retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }
    
    
    /**
     * Retrieve the identifier of the timeline referencing this object.
     * It identifies the timeline whose history this object enables.
     * The timeline navigates through the gradual edition of the model (instances, transitions or events)
     * (getInternalID, getInternalBranchID) is the UUID that is unique over all timelines.
     * @return the value of InternalBranchID
     */
    public java.lang.Long getInternalBranchID() {
        java.lang.Long retValue;
        
        retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }
    
    
    /**
     * Retrieve the edition of this object.
     * @return the value of InternalEditionID
     */
    public java.lang.Long getInternalEditionID() {
        java.lang.Long retValue;
        
        retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }
    
    
    /**
     * Retrieve the revision of this object.
     * This is incremented whenever a change happened in this edition.
     * @return the value of InternalRevisionID
     */
    public java.lang.Long getInternalRevisionID() {
        java.lang.Long retValue;
        
        retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }
    
    
    /**
     * Retrieve the date at which this object has been created.
     * @return the value of InternalCreationDate
     */
    public java.util.Date getInternalCreationDate() {
        java.util.Date retValue;
        
        retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }
    
    
    /**
     * Retrieve the date at which this object has been updated for the last time.
     * @return the value of InternalUpdateDate
     */
    public java.util.Date getInternalUpdateDate() {
        java.util.Date retValue;
        
        retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }
    
    
    /**
     * Retrieve the name of the user who is at the origin of the object creation.
     * @return the value of InternalCreationUser
     */
    public java.lang.String getInternalCreationUser() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }
    
    
    /**
     * Retrieve the name of the user who is at the origin of the object update.
     * @return the value of InternalUpdateUser
     */
    public java.lang.String getInternalUpdateUser() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }
    
    
    /**
     * Name of the object.
     * @return the value of Name
     */
    public java.lang.String getName() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }
    
    
    /**
     * Name of the object.
     * @param pName the new value to set for Name
     */
    public void setName(java.lang.String pName) {
    	// With auto-calc on, the label is rewritten from the name on every call, before the name
    	// is stored. A null derived label leaves the current label in place.
    	if(isAutoCalc()){
    		String label = NameUtil.getLabelFromName(pName);
    		if(label!=null){
    			setLabel(label);
    		}
    	}
        mObjectMgr.setPropVal(this, "Name", pName);
    }
    
    
    /**
     * Label of the object.
     * @return the value of Label
     */
    public java.lang.String getLabel() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }
    
    
    /**
     * Label of the object.
     * @param pLabel the new value to set for Label
     */
    public void setLabel(java.lang.String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }
    
    
    /**
     * Description of the object.
     * @return the value of Description
     */
    public java.lang.String getDescription() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }
    
    
    /**
     * Description of the object.
     * @param pDescription the new value to set for Description
     */
    public void setDescription(java.lang.String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }
    
    
    /**
     * Role allowed to configure the Human Workflow
     * @return the value of AdminRoleName
     */
    public java.lang.String getAdminRoleName() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "AdminRoleName");
        return retValue;
    }
    
    
    /**
     * Role allowed to configure the Human Workflow
     * @param pAdminRoleName the new value to set for AdminRoleName
     */
    public void setAdminRoleName(java.lang.String pAdminRoleName) {
        mObjectMgr.setPropVal(this, "AdminRoleName", pAdminRoleName);
    }
    
    
    /**
     * Allow properties edition from the dashboard.
     * @return the value of AllowPropertiesEdition
     */
    public boolean isAllowPropertiesEdition() {
        boolean retValue;
        
        // The cast unboxes the stored value, so the property must be set. The default constructor
        // sets it to true; the non-registering constructor does not.
        retValue = (java.lang.Boolean) mObjectMgr.getPropVal(this, "AllowPropertiesEdition");
        return retValue;
    }
    
    
    /**
     * Allow properties edition from the dashboard.
     * @param pAllowPropertiesEdition the new value to set for AllowPropertiesEdition
     */
    public void setAllowPropertiesEdition(boolean pAllowPropertiesEdition) {
        mObjectMgr.setPropVal(this, "AllowPropertiesEdition", pAllowPropertiesEdition);
    }
    
    
    /**
     * Role assigned to mHumanWorkflow initiation.
     * @return the value of InitiatorRoleName
     */
    public java.lang.String getInitiatorRoleName() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InitiatorRoleName");
        return retValue;
    }
    
    
    /**
     * Role assigned to mHumanWorkflow initiation.
     * @param pInitiatorRoleName the new value to set for InitiatorRoleName
     */
    public void setInitiatorRoleName(java.lang.String pInitiatorRoleName) {
        mObjectMgr.setPropVal(this, "InitiatorRoleName", pInitiatorRoleName);
    }
    
    
    /**
     * Position for sort.
     * @return the value of PosInParent
     */
    public java.lang.Integer getPosInParent() {
        java.lang.Integer retValue;
        
        retValue = (java.lang.Integer) mObjectMgr.getPropVal(this, "PosInParent");
        return retValue;
    }
    
    
    /**
     * Position for sort.
     * @param pPosInParent the new value to set for PosInParent
     */
    public void setPosInParent(java.lang.Integer pPosInParent) {
        mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
    }
    
    
    /**
     * Quick Action executed immediately
     * @return the value of QuickAction
     */
    public boolean isQuickAction() {
        boolean retValue;
        
        // Same unboxing rule as AllowPropertiesEdition: set to true only by the default
        // constructor.
        retValue = (java.lang.Boolean) mObjectMgr.getPropVal(this, "QuickAction");
        return retValue;
    }
    
    
    /**
     * Quick Action executed immediately
     * @param pQuickAction the new value to set for QuickAction
     */
    public void setQuickAction(boolean pQuickAction) {
        mObjectMgr.setPropVal(this, "QuickAction", pQuickAction);
    }
    
    
    /**
     * Return the referenced object at the TO side of the ApplicationOwnsHumanWorkflows reference.
     * @return the referenced object
     */
    public com.drarara.platform.md.domain.model.Application getApplication() {
        com.drarara.platform.md.domain.model.Application retValue;
        
        retValue = (com.drarara.platform.md.domain.model.Application) mObjectMgr.getReferencedObject("ApplicationOwnsHumanWorkflows", this);
        return retValue;
        
    }
    
    
    /**
     * Create a new DETask having this object as parent.
     * @return the newly created DETask.
     */
    DETask addDETask() {
        // DETask is passed where a HumanTask is expected, so a DETask can also become the start
        // task.
        DETask child = new DETask(mObjectMgr, this);
        checkStartTask(child);
        return child;
        
    }
    
    
    /**
     * Create a new HumanTask having this object as parent.
     * @return the newly created HumanTask.
     */
    HumanTask addHumanTask() {
        // The new task becomes a start target only while START has no outgoing transition yet.
        HumanTask child = new HumanTask(mObjectMgr, this);
        checkStartTask(child);
        return child;
        
    }
    
    
    /**
     * Create a new BuiltInNode having this object as parent.
     * @return the newly created BuiltInNode.
     */
    BuiltInNode addBuiltInNode() {
        // Creates a node with no type; the public overload below sets the type and the built-in
        // names.
        BuiltInNode child = new BuiltInNode(mObjectMgr, this);
        return child;
        
    }
    
    
    public void removeAbstractNode(AbstractNode child) {
        // Null nodes and nodes owned by another workflow are ignored without error.
        if (child != null && child.getHumanWorkflow() == this) {
            mObjectMgr.removeObject(child);
        }
    }
    
    
    /**
     * Return the referenced list of objects at the TO side of the AbstractHumanWorkflowOwnsNodes reference.
     * @return the list of referenced objects
     */
    public java.util.Collection<AbstractNode> getNodes() {
        java.util.Collection<AbstractNode> retList;
        
        retList = (java.util.Collection<AbstractNode>) mObjectMgr.getReferencingObjects("AbstractHumanWorkflowOwnsNodes", this);
        return retList;
        
    }
    
    
    /**
     * Create a new BuiltInTransition having this object as parent.
     * @return the newly created BuiltInTransition.
     */
    BuiltInTransition addBuiltInTransition() {
        BuiltInTransition child = new BuiltInTransition(mObjectMgr, this);
        return child;
        
    }
    
    
    /**
     * Create a new DETransition having this object as parent.
     * @return the newly created DETransition.
     */
    DETransition addDETransition() {
        DETransition child = new DETransition(mObjectMgr, this);
        return child;
        
    }
    
    
    /**
     * Create a new HumanTaskTransition having this object as parent.
     * @return the newly created HumanTaskTransition.
     */
    HumanTaskTransition addHumanTaskTransition() {
        HumanTaskTransition child = new HumanTaskTransition(mObjectMgr, this);
        return child;
        
    }
    
    
    public void removeAbstractTransition(AbstractTransition child) {
        // Same ownership check as removeAbstractNode: null or foreign transitions are ignored.
        if (child != null && child.getHumanWorkflow() == this) {
            mObjectMgr.removeObject(child);
        }
    }
    
    
    /**
     * Return the referenced list of objects at the TO side of the AbstractHumanWorkflowOwnsTransitions reference.
     * @return the list of referenced objects
     */
    public java.util.Collection<AbstractTransition> getAbstractTransitions() {
        return getTransitions();
    }

    public java.util.Collection<AbstractTransition> getTransitions() {
        java.util.Collection<AbstractTransition> retList;
        
        retList = (java.util.Collection<AbstractTransition>) mObjectMgr.getReferencingObjects("AbstractHumanWorkflowOwnsAbstractTransitions", this);
        return retList;
        
    }
    
    
    /**
     * Create a new WorkflowDiagram having this object as parent.
     * @return the newly created WorkflowDiagram.
     */
    private WorkflowDiagram addWorkflowDiagram() {
        // Private; outside callers reach the diagram through getWorkflowDiagram, which creates it
        // if absent.
        WorkflowDiagram child = new WorkflowDiagram(mObjectMgr, this);
        return child;
        
    }
    
    
    /**
     * Return the referenced list of objects at the TO side of the AbstractHumanWorkflowOwnsWorkflowDiagrams reference.
     * @return the list of referenced objects
     */
    public java.util.Collection<WorkflowDiagram> getWorkflowDiagrams() {
        java.util.Collection<WorkflowDiagram> retList;
        
        retList = (java.util.Collection<WorkflowDiagram>) mObjectMgr.getReferencingObjects("AbstractHumanWorkflowOwnsWorkflowDiagrams", this);
        return retList;
        
    }
    
    
    /**
     * Return the referenced object at the TO side of the AbstractHumanWorkflowReferencesOnSubmitJob reference.
     * @return the referenced object
     */
    public com.drarara.platform.md.domain.model.ModelJob getOnSubmitJob() {
        com.drarara.platform.md.domain.model.ModelJob retValue;
        
        retValue = (com.drarara.platform.md.domain.model.ModelJob) mObjectMgr.getReferencedObject("AbstractHumanWorkflowReferencesOnSubmitJob", this);
        return retValue;
        
    }
    
    
    /**
     * Set the target of the AbstractHumanWorkflowReferencesOnSubmitJob reference.
     * @param toObject Target to link to the object
     */
    public void setOnSubmitJob(com.drarara.platform.md.domain.model.ModelJob toObject) {
        mObjectMgr.setReference(this, "AbstractHumanWorkflowReferencesOnSubmitJob", toObject);
    }
    
    
    /**
     * Lists the objects the manager accepts as targets of the OnSubmitJob reference.
     */
    public java.util.Collection<?> getOnSubmitJobCandidates() {
        java.util.Collection<?> retList;
        
        retList = (java.util.Collection<?>) mObjectMgr.getCandidateObjects("AbstractHumanWorkflowReferencesOnSubmitJob", this);
        return retList;
        
    }
    
    
    /**
     * Return the name of the object for display purpose.
     * @return the DisplayName
     */
    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
        // A null name shows as "<UNKNOWN_NAME>"; an empty name is returned as it is.
        String retval = "";
        retval = getName();
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }
    
    
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }
    
    @Override
    public String toString() {
        return getDisplayName();
    }

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}
	
	@Override
	public IDomainSubject getOwner(){
		// The owner is the Application, read through the same reference as getApplication.
		return (IDomainSubject)mObjectMgr.getReferencedObject("ApplicationOwnsHumanWorkflows", this);
	}
	
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}
	
	public boolean isAutoCalc(){
		return mAutoCalc;
	}

	/**
	 * Uses the first START node found. Only transition targets that are HumanTask instances,
	 * including DETasks, are returned. With no START node the result is an immutable empty list;
	 * otherwise it is a new list.
	 */
	public List<HumanTask> getStartTasks(){
		for(AbstractNode node : getNodes()){
			if ((node instanceof BuiltInNode) && 
			   BuiltInNodeType.START.equals(((BuiltInNode)node).getType()))
			{
				List<HumanTask> startNodes = new ArrayList<HumanTask>();
				for(AbstractTransition trans : node.getOutgoingTransitions()){
					if(trans.getToNode() instanceof HumanTask){
						startNodes.add((HumanTask)trans.getToNode());
					}
				}
				return startNodes;
			}
		}
		return Collections.emptyList();
	}
	
	/**
	 * Links pChild from START only when START has no outgoing transition. Example: the first task
	 * added becomes the start task; the second is not linked, because START already has a
	 * transition.
	 */
	private void checkStartTask(HumanTask pChild){
		for (AbstractNode node : getNodes()) {
            if ((node instanceof BuiltInNode) && BuiltInNodeType.START.equals(((BuiltInNode) node).getType())) {
                if (node.getOutgoingTransitions().isEmpty()) {
		            BuiltInTransition trans = addBuiltInTransition();
		            trans.setFromNode(node);
		            trans.setToNode(pChild);
                }
                else {
                  return;
                }
            }
		}
	}

	/**
	 * Auto-calc is switched on before setName, so the task label is derived from pTaskName.
	 */
	public HumanTask addTask(String pTaskName, String pRole){
		HumanTask hTask = addHumanTask();
		hTask.setAutoCalc(true);
		hTask.setName(pTaskName);
		hTask.setAssignedToRoleName(pRole);
		return hTask;
	}
	
	public HumanTaskTransition addTransition(AbstractNode fromTask, AbstractNode toTask){
		HumanTaskTransition trans = addHumanTaskTransition();
		trans.setFromNode(fromTask);
		trans.setToNode(toTask);
		// Runs after the endpoints are set, because computeUniqueName reads the source node's
		// outgoing transitions. The transition itself is excluded, so its current name does not
		// count as taken.
		trans.setName(computeUniqueName(fromTask, trans, trans.getName()));
		return trans;
	}
	
	
	/**
	 * Creates a diagram when none exists; otherwise returns the first one in the collection's
	 * iteration order.
	 */
	public WorkflowDiagram getWorkflowDiagram() {
	    Collection<WorkflowDiagram> res = getWorkflowDiagrams();
	    if(res.isEmpty()) {
	      WorkflowDiagram diagram = addWorkflowDiagram();
	      return diagram;
	    }
	    else {
	      return res.iterator().next();
	    }
	}
	
	/**
	 * With false, only the first matching incoming transition from START is removed. With true, a
	 * new transition is always added, even if the task is already a start task. With no START
	 * node, nothing is removed, and the added transition has a null source.
	 */
	public void setStartTask(HumanTask pTask, boolean pStart){
		if(!pStart){
			for(AbstractTransition trans : pTask.getIncomingTransitions()){
				if(trans.getFromNode().equals(getNode(BuiltInNodeType.START))){
					removeAbstractTransition(trans);
					break;
				}
			}
		}
		else{
			BuiltInTransition trans = addBuiltInTransition();
			trans.setFromNode(getNode(BuiltInNodeType.START));
			trans.setToNode(pTask);
		}
	}
	
	public boolean isStartTask(HumanTask pTask){
		for(AbstractTransition trans : pTask.getIncomingTransitions()){
			if(trans.getFromNode().equals(getNode(BuiltInNodeType.START))){
				return true;
			}
		}
		return false;
	}
	
	public void setSubmitTask(HumanTask pTask, boolean pSubmit){
		if(!pSubmit){
			for(AbstractTransition trans : pTask.getOutgoingTransitions()){
				if(trans.getToNode().equals(getNode(BuiltInNodeType.SUBMIT))){
					removeAbstractTransition(trans);
					break;
				}
			}
		}
		else{
			// Unlike setStartTask, this goes through addTransition and so creates a
			// HumanTaskTransition with a unique name.
			addTransition(pTask, getNode(BuiltInNodeType.SUBMIT));
		}
	}
	
	public boolean isSubmitTask(HumanTask pTask){
		for(AbstractTransition trans : pTask.getOutgoingTransitions()){
			if(trans.getToNode().equals(getNode(BuiltInNodeType.SUBMIT))){
				return true;
			}
		}
		return false;
	}
	
	public void setCancelTask(HumanTask pTask, boolean pCancel){
		if(!pCancel){
			for(AbstractTransition trans : pTask.getOutgoingTransitions()){
				if(trans.getToNode().equals(getNode(BuiltInNodeType.CANCEL))){
					removeAbstractTransition(trans);
					break;
				}
			}
		}
		else{
			addTransition(pTask, getNode(BuiltInNodeType.CANCEL));
		}
	}
	
	public boolean isCancelTask(HumanTask pTask){
		for(AbstractTransition trans : pTask.getOutgoingTransitions()){
			if(trans.getToNode().equals(getNode(BuiltInNodeType.CANCEL))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first built-in node of the given type, or null when there is none.
	 */
	protected AbstractNode getNode(BuiltInNodeType pType){
		for(AbstractNode node : getNodes()){
			if ((node instanceof BuiltInNode) && 
			   pType.equals(((BuiltInNode)node).getType()))
			{
				return node;
			}
		}
		return null;
	}
	
	public BuiltInNode addBuiltInNode(BuiltInNodeType pType){
		BuiltInNode node = addBuiltInNode();
		node.setType(pType);
		
		// Only SUBMIT and CANCEL get a fixed name; START, END and other types stay unnamed here.
		switch(pType){
			case SUBMIT: node.setName("B_Submit");break;
			case CANCEL: node.setName("B_Cancel");break;
			default: break;
		}
		return node;
	}
	
	/**
	 * Declared as depending on transitions, so it is recomputed whenever that reference changes.
	 */
	@ComputedProperty(dependencies = "transitions")
	public Collection<HumanTaskTransition> getHumanTaskTransitions(){
		return ListUtil.filterInstanceOf(getTransitions(), HumanTaskTransition.class);
	}
	
	/**
	 * Declared as depending on nodes; DETasks are included as HumanTask instances.
	 */
	@ComputedProperty(dependencies = "nodes")
	public Collection<HumanTask> getHumanTasks(){
		return ListUtil.filterInstanceOf(getNodes(), HumanTask.class);
	}
	
	public BuiltInTransition addBuiltinTransition(AbstractNode pFromNode, AbstractNode pToNode){
		BuiltInTransition trans = addBuiltInTransition();
		trans.setFromNode(pFromNode);
		trans.setToNode(pToNode);
		return trans;	
	}
	
	 /**
	  * Only HumanTaskTransition names leaving the same source node count as taken. Names on other
	  * nodes may repeat. A null outgoing collection means no names are taken.
	  */
	 protected String computeUniqueName(AbstractNode fromTask, AbstractTransition transition, String preferredName){
			Collection<AbstractTransition> allOutgoingTransition = fromTask.getOutgoingTransitions();
		    Set<String> allTransitionsNames = new HashSet<String>();
		    if(allOutgoingTransition != null){
		    	for(AbstractTransition otherTransition : allOutgoingTransition) {
		    		if ((otherTransition instanceof HumanTaskTransition) &&
		    		    !(otherTransition.equals(transition))) {
		    			allTransitionsNames.add(((HumanTaskTransition)otherTransition).getName());
		    		}
		    	}
		    }
		    // The resulting name is unique among the collected sibling names.
		    return NameUtil.createUnusedName(preferredName, allTransitionsNames, 128);
	}
    
}
