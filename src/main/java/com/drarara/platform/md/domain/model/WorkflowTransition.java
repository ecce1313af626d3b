/*
 * Models one transition between two workflow tasks as a domain subject whose properties,
 * references and child collections are all stored in the shared object manager, so each accessor
 * is a lookup or store keyed by a property or relationship name. The constructor that takes a
 * workflow registers the object, seeds its defaults, attaches it to the owning workflow and
 * creates its diagram link. Setting the from and to tasks then moves that link's shapes, so the
 * workflow and its diagram must exist before a transition is built. Some setters cascade: setName
 * may rewrite the label, and setCandidateAssigneeLookupType resets dependent values. The
 * validation methods compare the validations declared on the source task's authoring stepper with
 * the transition's own validation children and add or remove children until the two match.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class
WorkflowTransition
implements IDomainSubject{

/************************************************************************
 * ATTRIBUTES
 ***********************************************************************/

	protected ObjMgr			mObjectMgr;
	
	/**
	 * Kept in a plain field rather than in the object manager, so it belongs to this instance only
	 * and starts as true for every new object. While it is true, setName derives a label from each
	 * new name and stores it.
	 */
	private boolean 			autoCalc				= true;

/************************************************************************
 * CONSTRUCTOR(S)
 ***********************************************************************/

   protected
	WorkflowTransition(
		boolean pParameterToCreateUniqueConstructorSignature,
		ObjMgr pObjectMgr
	){
		// Only stores the manager. Unlike the constructor that takes a workflow, nothing is
		// registered, no defaults are seeded and no diagram link is created on this path.
		mObjectMgr = pObjectMgr;
	}
	
    /**
     * Builds a new transition owned by the given workflow. Its steps run in a fixed order:
     * register, seed defaults, set the owner, then create the diagram link that needs that owner.
     */
    WorkflowTransition(
    	ObjMgr 			pObjectMgr			,
    	Workflow 			pWorkflow			

    ){

	mObjectMgr = pObjectMgr;

	// Registers the object before anything is stored, because every later setPropVal and
	// setReference call addresses this object through the manager.
	mObjectMgr.registerObject(this);

	// Initialize the default property values of a new object

	mObjectMgr.setPropVal(this,"AddToTaskRoleToCandidates",true);

	mObjectMgr.setPropVal(this,"AskForComment",false);

	// The default NO_CANDIDATES matches the default of true for AddToTaskRoleToCandidates, which
	// is the pairing setCandidateAssigneeLookupType enforces. The value is stored directly through
	// the manager, so that setter's cascade does not run here.
	mObjectMgr.setPropVal(this,"CandidateAssigneeLookupType",CandidateAssigneeLookupType.NO_CANDIDATES);

	// All seven EnableRoot flags start as true, so by default every root-entity action is allowed
	// in the resulting stepper until a setter turns it off.
	mObjectMgr.setPropVal(this,"EnableRootCopy",true);

	mObjectMgr.setPropVal(this,"EnableRootCreate",true);

	mObjectMgr.setPropVal(this,"EnableRootDelete",true);

	mObjectMgr.setPropVal(this,"EnableRootEdit",true);

	mObjectMgr.setPropVal(this,"EnableRootExport",true);

	mObjectMgr.setPropVal(this,"EnableRootImport",true);

	mObjectMgr.setPropVal(this,"EnableRootMassUpdate",true);

	mObjectMgr.setPropVal(this,"EnableRootRemove",true);

	mObjectMgr.setPropVal(this,"ImportMode",ImportMode.CREATE_AND_UPDATE);

	mObjectMgr.setPropVal(this,"StepperMode",StepperMode.MULTI_RECORD);

    // The owner reference must be stored before the next line, because getWorkflow() reads it back
    // from the manager in order to reach the workflow's diagram.
    mObjectMgr.setReference(this,"WorkflowOwnsTransitions",pWorkflow);
      // Each new transition gets a fresh link on the workflow diagram that points back to it. The
      // link's from and to shapes stay unset until setFromTask and setToTask are called.
      WorkflowTransitionLink link = getWorkflow().getWorkflowDiagram().addWorkflowTransitionLink();
    link.setTransition(this);

    }

/************************************************************************
 * PROPERTY ACCESSORS GET/SET
 ***********************************************************************/

	//**********************************************************************
	// Property asscessor: InternalID
	//**********************************************************************

	public
	UUID
	getInternalID(

	){
	// The internal identity and audit values have no setter in this class; they are only read
	// here, cast from whatever the manager holds under each name.
	UUID retValue	= (UUID)
		mObjectMgr.getPropVal(this,"InternalID");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalBranchID
	//**********************************************************************

	public
	Long
	getInternalBranchID(

	){
	Long retValue	= (Long)
		mObjectMgr.getPropVal(this,"InternalBranchID");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalEditionID
	//**********************************************************************

	public
	Long
	getInternalEditionID(

	){
	Long retValue	= (Long)
		mObjectMgr.getPropVal(this,"InternalEditionID");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalRevisionID
	//**********************************************************************

	public
	Long
	getInternalRevisionID(

	){
	Long retValue	= (Long)
		mObjectMgr.getPropVal(this,"InternalRevisionID");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalCreationDate
	//**********************************************************************

	public
	Date
	getInternalCreationDate(

	){
	Date retValue	= (Date)
		mObjectMgr.getPropVal(this,"InternalCreationDate");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalUpdateDate
	//**********************************************************************

	public
	Date
	getInternalUpdateDate(

	){
	Date retValue	= (Date)
		mObjectMgr.getPropVal(this,"InternalUpdateDate");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalCreationUser
	//**********************************************************************

	public
	String
	getInternalCreationUser(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"InternalCreationUser");

	return retValue;
	}

	//**********************************************************************
	// Property asscessor: InternalUpdateUser
	//**********************************************************************

	public
	String
	getInternalUpdateUser(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"InternalUpdateUser");

	return retValue;
	}
/**
	 * <p>The internal name of the transition. When auto-calculation is
	 * enabled, setting the name also updates the label.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: Name
	//**********************************************************************

	public
	String 
	getName(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"Name");

	return retValue;
	}

	public
	void
	setName(
		String pName
	){
		// The label is derived and stored before the name itself. If NameUtil returns null for
		// this name, the existing label is kept. When auto-calculation is off, the label is never
		// touched.
		if(isAutoCalc()){
	   		   	final String label = NameUtil.getLabelFromName(pName);
	   		if(label != null){
	   			
	   			setLabel(label);
	   		}
	   	}
	mObjectMgr.setPropVal(this,"Name",pName);

	}
/**
	 * <p>Label of the transition.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: Label
	//**********************************************************************

	public
	String 
	getLabel(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"Label");

	return retValue;
	}

	public
	void
	setLabel(
		String pLabel
	){
	mObjectMgr.setPropVal(this,"Label",pLabel);

	}
/**
	 * <p>Additional information for the developers.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: Description
	//**********************************************************************

	public
	String 
	getDescription(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"Description");

	return retValue;
	}

	public
	void
	setDescription(
		String pDescription
	){
	mObjectMgr.setPropVal(this,"Description",pDescription);

	}
/**
	 * <p>Whether the role of the destination task is added to the
	 * candidate assignees.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: AddToTaskRoleToCandidates
	//**********************************************************************

	public
	boolean 
	isAddToTaskRoleToCandidates(

	){
	// The stored Boolean is unboxed, so a missing value would raise NullPointerException. The
	// constructor that takes a workflow seeds this value, so objects created through it always
	// have one.
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"AddToTaskRoleToCandidates");

	return retValue;
	}

	public
	void
	setAddToTaskRoleToCandidates(
		boolean pAddToTaskRoleToCandidates
	){
	mObjectMgr.setPropVal(this,"AddToTaskRoleToCandidates",pAddToTaskRoleToCandidates);

	}
/**
	 * <p>Whether user must enter a comment when moving to the next task.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: AskForComment
	//**********************************************************************

	public
	boolean 
	isAskForComment(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"AskForComment");

	return retValue;
	}

	public
	void
	setAskForComment(
		boolean pAskForComment
	){
	mObjectMgr.setPropVal(this,"AskForComment",pAskForComment);

	}
/**
	 * <p>Indicates how to calculate the candidate assignee of the next task.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: CandidateAssigneeLookupType
	//**********************************************************************

	public
	CandidateAssigneeLookupType 
	getCandidateAssigneeLookupType(

	){
	CandidateAssigneeLookupType retValue	= (CandidateAssigneeLookupType)
		mObjectMgr.getPropVal(this,"CandidateAssigneeLookupType");

	return retValue;
	}

	public
	void
	setCandidateAssigneeLookupType(
		CandidateAssigneeLookupType pCandidateAssigneeLookupType
	){
	mObjectMgr.setPropVal(this,"CandidateAssigneeLookupType",pCandidateAssigneeLookupType);

		// Choosing NO_CANDIDATES forces AddToTaskRoleToCandidates on, so the next task's role
		// still provides candidates. Any other type leaves that flag as it was.
		if (pCandidateAssigneeLookupType.equals(CandidateAssigneeLookupType.NO_CANDIDATES)) {

			// With no candidate, the role of the next task (role of the to task shape)
			// is added to the candidates.
			setAddToTaskRoleToCandidates(true);
		}

		// Only the two "other task" lookup types keep the lookup task reference. For example,
		// switching from PERFORMERS_OF_OTHER_TASK to FROM_VARIABLE clears the task reference,
		// while the lookup variable is left as it was for every type.
		if (!getCandidateAssigneeLookupType().equals(CandidateAssigneeLookupType.PERFORMERS_OF_OTHER_TASK) &&
			!getCandidateAssigneeLookupType().equals(CandidateAssigneeLookupType.LATEST_PERFORMER_OF_OTHER_TASK)) {

			setCandidateAssigneeLookupTask(null);
		}

	}
/**
	 * <p>Name of the variable containing the candidate assignee of the
	 * following task.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: CandidateAssigneeLookupVariable
	//**********************************************************************

	public
	String 
	getCandidateAssigneeLookupVariable(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"CandidateAssigneeLookupVariable");

	return retValue;
	}

	public
	void
	setCandidateAssigneeLookupVariable(
		String pCandidateAssigneeLookupVariable
	){
	mObjectMgr.setPropVal(this,"CandidateAssigneeLookupVariable",pCandidateAssigneeLookupVariable);

	}
/**
	 * <p>Whether records can be copied on root entities in the resulting
	 * stepper.</p>
	 * 
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootCopy
	//**********************************************************************

	public
	boolean 
	isEnableRootCopy(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootCopy");

	return retValue;
	}

	public
	void
	setEnableRootCopy(
		boolean pEnableRootCopy
	){
	mObjectMgr.setPropVal(this,"EnableRootCopy",pEnableRootCopy);

	}
/**
	 * <p>Whether records can be added on root entities in the resulting stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootCreate
	//**********************************************************************

	public
	boolean 
	isEnableRootCreate(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootCreate");

	return retValue;
	}

	public
	void
	setEnableRootCreate(
		boolean pEnableRootCreate
	){
	mObjectMgr.setPropVal(this,"EnableRootCreate",pEnableRootCreate);

	}
/**
	 * <p>Whether records can be deleted from root entities in the resulting
	 * stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootDelete
	//**********************************************************************

	public
	boolean 
	isEnableRootDelete(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootDelete");

	return retValue;
	}

	public
	void
	setEnableRootDelete(
		boolean pEnableRootDelete
	){
	mObjectMgr.setPropVal(this,"EnableRootDelete",pEnableRootDelete);

	}
/**
	 * <p>Whether records can be updated on root entities in the resulting
	 * stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootEdit
	//**********************************************************************

	public
	boolean 
	isEnableRootEdit(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootEdit");

	return retValue;
	}

	public
	void
	setEnableRootEdit(
		boolean pEnableRootEdit
	){
	mObjectMgr.setPropVal(this,"EnableRootEdit",pEnableRootEdit);

	}
/**
	 * <p>Whether records can be exported from root entities in the resulting
	 * stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootExport
	//**********************************************************************

	public
	boolean 
	isEnableRootExport(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootExport");

	return retValue;
	}

	public
	void
	setEnableRootExport(
		boolean pEnableRootExport
	){
	mObjectMgr.setPropVal(this,"EnableRootExport",pEnableRootExport);

	}
/**
	 * <p>Whether records can be imported on root entities in the resulting
	 * stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootImport
	//**********************************************************************

	public
	boolean 
	isEnableRootImport(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootImport");

	return retValue;
	}

	public
	void
	setEnableRootImport(
		boolean pEnableRootImport
	){
	mObjectMgr.setPropVal(this,"EnableRootImport",pEnableRootImport);

	}
/**
	 * <p>Whether several records can be updated on root entities in the resulting
	 * stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootMassUpdate
	//**********************************************************************

	public
	boolean 
	isEnableRootMassUpdate(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootMassUpdate");

	return retValue;
	}

	public
	void
	setEnableRootMassUpdate(
		boolean pEnableRootMassUpdate
	){
	mObjectMgr.setPropVal(this,"EnableRootMassUpdate",pEnableRootMassUpdate);

	}
/**
	 * <p>Whether records can be removed from root entities in the resulting
	 * stepper.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: EnableRootRemove
	//**********************************************************************

	public
	boolean 
	isEnableRootRemove(

	){
	boolean retValue	= (Boolean)
		mObjectMgr.getPropVal(this,"EnableRootRemove");

	return retValue;
	}

	public
	void
	setEnableRootRemove(
		boolean pEnableRootRemove
	){
	mObjectMgr.setPropVal(this,"EnableRootRemove",pEnableRootRemove);

	}
/**
	 * <p>The name of an icon (or a image) for this transition.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: Icon
	//**********************************************************************

	public
	String 
	getIcon(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"Icon");

	return retValue;
	}

	public
	void
	setIcon(
		String pIcon
	){
	mObjectMgr.setPropVal(this,"Icon",pIcon);

	}
/**
	 * <p>Mode of import for the GlobalImport button on authoring stepper.<br>
	 * 
	 * <p><b>UPDATE_ONLY</b>: records are only updated (founded by a lookup
	 * based on ID key columns).<br>
	 * 
	 * <p><b>INSERT_ONLY</b>: records are only inserted.<br>
	 * 
	 * <p><b>CREATE_AND_UPDATE</b>: records are inserted or updated (founded
	 * by a lookup based on ID key columns).</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: ImportMode
	//**********************************************************************

	public
	ImportMode 
	getImportMode(

	){
	ImportMode retValue	= (ImportMode)
		mObjectMgr.getPropVal(this,"ImportMode");

	return retValue;
	}

	public
	void
	setImportMode(
		ImportMode pImportMode
	){
	mObjectMgr.setPropVal(this,"ImportMode",pImportMode);

	}
/**
	 * <p>Role required to execute this transition.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: RequiredRole
	//**********************************************************************

	public
	String 
	getRequiredRole(

	){
	String retValue	= (String)
		mObjectMgr.getPropVal(this,"RequiredRole");

	return retValue;
	}

	public
	void
	setRequiredRole(
		String pRequiredRole
	){
	mObjectMgr.setPropVal(this,"RequiredRole",pRequiredRole);

	}
/**
	 * <p>Wether the multi-record mode is enabled. By default, it is
	 * multi-record mode is enabled.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: StepperMode
	//**********************************************************************

	public
	StepperMode 
	getStepperMode(

	){
	StepperMode retValue	= (StepperMode)
		mObjectMgr.getPropVal(this,"StepperMode");

	return retValue;
	}

	public
	void
	setStepperMode(
		StepperMode pStepperMode
	){
	mObjectMgr.setPropVal(this,"StepperMode",pStepperMode);

	}
/**
	 * <p>Initial action on the stepper when the transition is a multi-record
	 * mode.</p>
	 * 
	 * @return
	 */
	//**********************************************************************
	// Property asscessor: StepperStartAction
	//**********************************************************************

	public
	MultiRecordStepperStartAction 
	getStepperStartAction(

	){
	MultiRecordStepperStartAction retValue	= (MultiRecordStepperStartAction)
		mObjectMgr.getPropVal(this,"StepperStartAction");

	return retValue;
	}

	public
	void
	setStepperStartAction(
		MultiRecordStepperStartAction pStepperStartAction
	){
	mObjectMgr.setPropVal(this,"StepperStartAction",pStepperStartAction);

	}

/************************************************************************
 * REFERENCE ACCESSORS GET/SET
 ***********************************************************************/

	//**********************************************************************
	// Reference accessor: Workflow
	//**********************************************************************

	public
 Workflow
	getWorkflow(

	){
	
 // Resolves the owner through the same relationship name the constructor sets, so it returns the
 // workflow passed at creation time.
 Workflow retValue = (Workflow) mObjectMgr
			.getReferencedObject("WorkflowOwnsTransitions",this);

	return retValue;

	}

/************************************************************************
 * COLLECTION ACCESSORS GET/ADD/REMOVE
 ***********************************************************************/

	//**********************************************************************
	// Collection accessor: WorkflowTransitionProcedures
	//**********************************************************************

	public WorkflowTransitionProcedure
	addWorkflowTransitionProcedure(

	){
	// The child is created with this transition as its parent. Unlike notifications, it is given
	// no name here.
	WorkflowTransitionProcedure child =  new WorkflowTransitionProcedure(mObjectMgr, this);

	return child;
	}

	//**********************************************************************
	// Collection accessor: Triggers
	//**********************************************************************

	public void
	removeAbstractWorkflowTransitionTrigger(
			AbstractWorkflowTransitionTrigger child
	){
		// Removes the child only when its parent is this exact instance, compared by identity. A
		// null child, or a trigger belonging to another transition, is ignored.
		if (child != null && child.getTransition() == this){
			mObjectMgr.removeObject(child);
	}
	}

	/**
	 * Returns the triggers that reference this transition through the ownership relationship.
	 * computeNextPositionForTransitionTrigger reads their positions from this collection.
	 */
	public Collection<AbstractWorkflowTransitionTrigger>
	getTriggers(

	){
	
	Collection<AbstractWorkflowTransitionTrigger> retList = mObjectMgr
			.getReferencingObjects("WorkflowTransitionOwnsTriggers",this);

	return retList;

	}

	//**********************************************************************
	// Collection accessor: Notifications
	//**********************************************************************

	public WorkflowTransitionNotification
	addWorkflowTransitionNotification(
		
	){
		// Sibling names are gathered before the new child exists, so the set holds only the names
		// of existing notifications. Null names are skipped.
		final ImmutableSet<String> siblingNames = getNotifications().stream().map(AbstractWorkflowNotification::getName)
                                                      .filter(Objects::nonNull)
                                                      .collect(GuavaCollectors.toImmutableSet());

		WorkflowTransitionNotification child =  new WorkflowTransitionNotification(mObjectMgr, this);

	// The proposed name is the transition name plus the suffix Notification, passed to NameUtil
	// together with the sibling names so that the result avoids them. With a null transition name,
	// Java string concatenation yields the text nullNotification.
	final String newName = NameUtil.createUnusedName(this.getName()+"Notification", siblingNames, 128);
	child.setName(newName);

	return child;
	}

	public void
	removeWorkflowTransitionNotification(
			WorkflowTransitionNotification child
	){
		// Same ownership check as the other remove methods: the child is removed only when its
		// parent is this exact instance.
		if (child != null && child.getWorkflowTransition() == this){
			mObjectMgr.removeObject(child);
	}
	}

	public Collection<WorkflowTransitionNotification>
	getNotifications(

	){
	
	Collection<WorkflowTransitionNotification> retList = mObjectMgr
			.getReferencingObjects("WorkflowTransitionOwnsNotifications",
					this);

	return retList;

	}

	//**********************************************************************
	// Collection accessor: Validations
	//**********************************************************************

	public WorkflowTransitionValidation
	addWorkflowTransitionValidation(

	){
	// Creates an empty validation child. The private overload further down fills its properties
	// from a DTValidation.
	WorkflowTransitionValidation child =  new WorkflowTransitionValidation(mObjectMgr, this);
	return child;
	}

	public void
	removeWorkflowTransitionValidation(
			WorkflowTransitionValidation child
	){
		// The ownership check makes this a no-op for null or for another transition's validation.
		// synchronizeWorkflowTransitionValidations relies on this method to drop stale
		// validations.
		if (child != null && child.getTransition() == this){
			mObjectMgr.removeObject(child);
	}
	}

	public Collection<WorkflowTransitionValidation>
	getValidations(

	){
	
	Collection<WorkflowTransitionValidation> retList = mObjectMgr
			.getReferencingObjects(
					"WorkflowTransitionOwnsValidations",this);

	return retList;

	}

	//**********************************************************************
	// Collection accessor: WorkflowTransitionLinks
	//**********************************************************************

	public Collection<WorkflowTransitionLink>
	getWorkflowTransitionLinks(

	){
	
	// Links are found by their reference back to this transition. getWorkflowTransitionLink uses
	// this collection and treats an empty result as "no link yet".
	Collection<WorkflowTransitionLink> retList = mObjectMgr
			.getReferencingObjects(
					"WorkflowTransitionLinkReferencesTransition",
					this);

	return retList;

	}

/************************************************************************
 * CANDIDATE REFERENCE ACCESSORS GET/SET
 ***********************************************************************/

	//**********************************************************************
	// Candidate Reference accessor: FromTask
	//**********************************************************************

	public WorkflowTask
	getFromTask(

	){
	WorkflowTask retValue = (WorkflowTask) mObjectMgr
			.getReferencedObject(
					"WorkflowTransitionReferencesFromTask",this);

	return retValue;

	}

	public void
	setFromTask(
		WorkflowTask toObject
	){
	// The model reference is stored first. The diagram link's from-shape is then moved to the new
	// task's shape; if no link exists yet, one is created on the way.
	mObjectMgr.setReference(this,"WorkflowTransitionReferencesFromTask",toObject);
	
	
	getWorkflowTransitionLink().setFromShape(toObject.getWorkflowTaskShape());

	}

	public Collection<WorkflowTask>
	getFromTaskCandidates(

	){
	// The manager supplies the tasks allowed for this relationship. Unlike the lookup-task
	// candidates, this list is returned unfiltered.
	Collection<WorkflowTask> retList = mObjectMgr
			.getCandidateObjects(
					"WorkflowTransitionReferencesFromTask",this);

	return retList;

	}

	//**********************************************************************
	// Candidate Reference accessor: ToTask
	//**********************************************************************

	public WorkflowTask
	getToTask(

	){
	WorkflowTask retValue = (WorkflowTask) mObjectMgr
			.getReferencedObject(
					"WorkflowTransitionReferencesToTask",this);

	return retValue;

	}

	public void
	setToTask(
		WorkflowTask toObject
	){
	// Mirrors setFromTask: the reference is stored, then the link's to-shape follows the task's
	// shape.
	mObjectMgr.setReference(this,"WorkflowTransitionReferencesToTask",toObject);
	
	
	getWorkflowTransitionLink().setToShape(toObject.getWorkflowTaskShape());

	}

	public Collection<WorkflowTask>
	getToTaskCandidates(

	){
	Collection<WorkflowTask> retList = mObjectMgr
			.getCandidateObjects(
					"WorkflowTransitionReferencesToTask",this);

	return retList;

	}

	//**********************************************************************
	// Candidate Reference accessor: CandidateAssigneeLookupTask
	//**********************************************************************

	public WorkflowTask
	getCandidateAssigneeLookupTask(

	){
	WorkflowTask retValue = (WorkflowTask) mObjectMgr
			.getReferencedObject(
					"WorkflowTransitionReferencesCandidateAssigneeLookupTask",
					this);

	return retValue;

	}

	public void
	setCandidateAssigneeLookupTask(
		WorkflowTask toObject
	){
	// Also called with null by setCandidateAssigneeLookupType whenever the chosen type is not one
	// of the two "other task" types.
	mObjectMgr.setReference(this,"WorkflowTransitionReferencesCandidateAssigneeLookupTask",toObject);

	}

	public Collection<WorkflowTask>
	getCandidateAssigneeLookupTaskCandidates(

	){
	Collection<WorkflowTask> retList = mObjectMgr
			.getCandidateObjects(
					"WorkflowTransitionReferencesCandidateAssigneeLookupTask",
					this);
	// Keeps only tasks of type AUTHORING_TASK, so a task of any other type is never offered as the
	// task whose performers supply candidates. The manager's collection is replaced by a new list.
	final Stream<WorkflowTask> retListStream = retList.stream();
	retList = retListStream.filter(task -> task.getTaskType()
			.equals(WorkflowTaskType.AUTHORING_TASK)).collect(Collectors.toList());
	return retList;

	}


/************************************************************************
 * COMPUTED PROERTIES GET
 ***********************************************************************/

	@ComputedProperty(dependencies={"name"})
	public String 
	getDisplayName(
		
	){
	
		// Falls back to the literal <UNKNOWN_NAME> when no name is set. toString returns this
		// value, and the annotation declares name as the property the result depends on.
		String retval = ""; 

		retval = getName(); 
	

		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);

		return retval;
}

/************************************************************************
 * ID VALUE
 ***********************************************************************/

	public IDValue getIDValue(){
	
		// The identifying value is computed by the object manager, not held by this class.
		return  mObjectMgr.getIDValue(this);
}

/************************************************************************
 * METHODS
 ***********************************************************************/

	public String toString(){
	
	return getDisplayName();

	}

	public RealmID getRealmID(){
		// The realm is the manager's realm, so every object sharing this manager reports the same
		// realm.
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Reads the same ownership reference as getWorkflow, typed as a domain subject to satisfy
		// the interface.
		return (IDomainSubject) mObjectMgr
				.getReferencedObject("WorkflowOwnsTransitions",this);
	}



	
	public void setAutoCalc(boolean autoCalc) {
		this.autoCalc = autoCalc;
	}



	public boolean isAutoCalc() {
		return autoCalc;
	}
	

	public String getSerializedCandidatesAssignee(){
		// Uses the JVM default locale. Call the locale overload when the text must follow a user's
		// language.
		return getSerializedCandidatesAssignee(Locale.getDefault());
	}
   /**
    * Get the definition of the candidates in the given locale 
    *
    * @param locale
    * @return
    */
   public String getSerializedCandidatesAssignee(Locale locale){
      // The metamodel of this object's domain, found through its realm, supplies the localized
      // labels of the lookup type enum.
      MetaModel metamodel = MDAContext.instance().getDomainManager().getDomain(mObjectMgr.getRealmID().getDomainID()).getDomainMetaData().getMetaModel();
      Map<Enum<?>,EnumValDef> values  = metamodel.getEnumValues((Class)CandidateAssigneeLookupType.class, locale);
      String candidatesAssignee = "";
      // Three types build their text from a message with a parameter: the variable name, or the
      // label of the lookup task. Every other type uses its localized enum label from the
      // metamodel. For example, FROM_VARIABLE with the variable approver formats the
      // WorkflowTransition_From_Variable message with approver.
      switch (getCandidateAssigneeLookupType()) {
         case FROM_VARIABLE:
            candidatesAssignee = Messages.getString("WorkflowTransition_From_Variable", locale, getCandidateAssigneeLookupVariable());
            break;
         case LATEST_PERFORMER_OF_OTHER_TASK:
            candidatesAssignee = Messages.getString("WorkflowTransition_Last_Performer_Of_Other_Task", locale, getCandidateAssigneeLookupTask().getLabel());
            break;
         case PERFORMERS_OF_OTHER_TASK:
            candidatesAssignee = Messages.getString("WorkflowTransition_Performer_Of_Other_Task", locale, getCandidateAssigneeLookupTask().getLabel());
            break;
      
         default:
            candidatesAssignee = values.get(getCandidateAssigneeLookupType()).getLabel();
            break;
      }
      // The next-role message is appended directly to the text, with no separator added here.
      // Because NO_CANDIDATES forces this flag on, that type always ends with this message.
      if(isAddToTaskRoleToCandidates()) {
         candidatesAssignee+=Messages.getString("WorkflowTransition_NextRole",locale);
      }
            
      return candidatesAssignee;
   }
	/**
	 * Get the Link associated to this transition<br>
	 * If none exists and the object manager is not read-only, create a new Link
	 *    
	 */
   
	public WorkflowTransitionLink getWorkflowTransitionLink() {
	      // Returns the first link found. If there is none, it returns null when the manager is
	      // read-only, and otherwise creates and attaches a new link, as the constructor does.
	      Collection<WorkflowTransitionLink> col = getWorkflowTransitionLinks();
	      if(col.isEmpty()) {
	    	  if(mObjectMgr.isReadOnly()){
	    		  return null;
	    	  }
	    	WorkflowTransitionLink link = getWorkflow().getWorkflowDiagram().addWorkflowTransitionLink();
			link.setTransition(this);
			return link;
	      }
	      else {
	         // When several links reference the transition, the first in the collection's
	         // iteration order is used.
	         return col.iterator().next();
	      }
	   }
   
	public boolean isBuiltin() {
	
	      // Built-in status is taken entirely from the source task.
	      return getFromTask().isBuiltin();
	   }

	/**
	 * Returns 1 when there are no triggers, otherwise the highest existing position plus one. For
	 * positions 1, 4 and 2, the result is 5; gaps such as 3 are not reused.
	 */
	public Integer computeNextPositionForTransitionTrigger() {
		Collection<AbstractWorkflowTransitionTrigger> childTriggers = getTriggers();

		if (childTriggers.isEmpty())
			return 1;

		// Orders triggers by their position in the parent using an int comparison, so max()
		// returns the trigger with the largest position.
		Ordering<AbstractWorkflowTransitionTrigger> o = new Ordering<AbstractWorkflowTransitionTrigger>() {

			@Override
			public int compare(AbstractWorkflowTransitionTrigger left,
					AbstractWorkflowTransitionTrigger right) {
				return Ints.compare(left.getPosInParent(),
						right.getPosInParent());
			}
		};

		return o.max(childTriggers).getPosInParent()+1;
	}

	/**
	 * List the validations to add to and remove from the current workflow transition
	 */
	public Pair<List<DTValidation>, List<WorkflowTransitionValidation>> toAddAndRemoveValidationLists() {
		List<DTValidation> validationsToAdd = new ArrayList<>();
		List<WorkflowTransitionValidation> validationsToRemove = new ArrayList<>();

		// The target set is every data-authoring validation of every entity in the source task's
		// authoring stepper. With no source task or no stepper, it stays empty, so every existing
		// validation ends up in the removal list.
		if(getFromTask() != null && getFromTask().getAuthoringStepper() != null){
			getFromTask().getAuthoringStepper().getStepperEntities().forEach(entity -> validationsToAdd.addAll(entity.getDataAuthoringValidations()));
		}

		// Iterates over a snapshot copy of the manager's collection. Each existing child is
		// converted to a DTValidation and matched by equals. A match removes one occurrence from
		// the list to add, so two equal stepper validations need two matching children to clear
		// both.
		for(WorkflowTransitionValidation validation : ImmutableList.copyOf(getValidations())){
			DTValidation currentDtValidation = DTValidation.fromMDAValidationConfig(validation);
			if(validationsToAdd.contains(currentDtValidation)){
				validationsToAdd.remove(currentDtValidation);
			}
			else{
				// A child with no remaining match in the stepper is stale. Only this list is acted
				// on for removal; the children are not removed during this loop.
				validationsToRemove.add(validation);
			}
		}

		// Left holds the stepper validations that still have no child; right holds the children to
		// delete.
		return new Pair<>(validationsToAdd, validationsToRemove);
	}

	public void synchronizeWorkflowTransitionValidations() {

		// Both lists are copied before any change, then removals run before additions. Each
		// removal goes through the ownership-checked remove method.
		final Pair<List<DTValidation>, List<WorkflowTransitionValidation>> validations = toAddAndRemoveValidationLists();
		final ImmutableList<DTValidation> validationsToAdd = ImmutableList.copyOf(validations.getLeft());
		final ImmutableList<WorkflowTransitionValidation> validationsToRemove = ImmutableList.copyOf(validations.getRight());

		validationsToRemove.forEach(toRemove -> this.removeWorkflowTransitionValidation(toRemove));
		validationsToAdd.forEach(validation -> this.addWorkflowTransitionValidation(validation));

	}

	private void addWorkflowTransitionValidation(DTValidation dtValidation) {
		// Creates a blank validation child through the public add method, then copies the
		// DTValidation's settings into it.
		final WorkflowTransitionValidation wflowValidation = this.addWorkflowTransitionValidation();
		wflowValidation.setPropFromDTValidation(dtValidation);
	}

	public List<CandidateAssigneeLookupType> getCandidateAssigneeLookupTypeCandidates() {
		// Offers every lookup type in the order defined by the enum's valuesOrdered method, with
		// no filtering by the transition's state.
		return CandidateAssigneeLookupType.valuesOrdered();
	}
	public boolean isToTaskABuiltInTask() {
		// True for every task type other than AUTHORING_TASK, so the result is based on the
		// destination task's type alone.
		return !getToTask().getTaskType().equals(WorkflowTaskType.AUTHORING_TASK) ; 
	}
	
	
}
