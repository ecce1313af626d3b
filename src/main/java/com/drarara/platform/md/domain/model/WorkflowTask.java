package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The workflow task instances indicate which workflow tasks are involved in a workflow.
 */
public class WorkflowTask
                         implements IDomainSubject
{
	protected ObjMgr mObjectMgr;

	/**
	 * The flag is held on this Java instance only, not in the object manager, and starts false, so
	 * name-to-label derivation is off unless a caller turns it on.
	 */
	private boolean autoCalc = false;

	/**
	 * Constructor for dummy object creation.
	 */
	protected WorkflowTask(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		// Only the manager is stored: nothing is registered, defaulted or linked to a workflow.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Real constructor for workflow instance creation (must not be used except within the included package) and must initialize all
	 * properties and tie all the associations where the object participates in ONLY MANDATORY (i.e. cardinality min 1..) ROLES
	 * requires the links to children of this new created object (multiplicity 1..*) where this new created object is a parent to be
	 * created them self right after this object
	 */
	WorkflowTask(ObjMgr pObjectMgr, Workflow pWorkflow)
	{
		mObjectMgr = pObjectMgr;

		// Registration comes first because all later property and reference calls are keyed by
		// this instance.
		mObjectMgr.registerObject(this);
		// Mandatory and optional properties get their declared defaults: reassign off, unassign
		// on, all three duration limits null (no limit), type AUTHORING_TASK.
		mObjectMgr.setPropVal(this, "AssigneeCanReassign", false);
		mObjectMgr.setPropVal(this, "AssigneeCanUnassign", true);
		mObjectMgr.setPropVal(this, "PendingMaxDurationMinutes", null);
		mObjectMgr.setPropVal(this, "RunningMaxDurationMinutes", null);
		mObjectMgr.setPropVal(this, "TaskType", WorkflowTaskType.AUTHORING_TASK);
		mObjectMgr.setPropVal(this, "TotalMaxDurationMinutes", null);

		// role WorkflowTask in [1..1] WorkflowOwnsWorkflowTasks
		mObjectMgr.setReference(this, "WorkflowOwnsWorkflowTasks", pWorkflow);
		// Creating a task also creates its diagram shape. This must follow the workflow reference
		// above, since getWorkflow() reads that reference, and it relies on the workflow already
		// having a diagram.
		WorkflowTaskShape shape = getWorkflow().getWorkflowDiagram().addWorkflowTaskShape();
		// The shape is linked back to this task so getWorkflowTaskShapes() finds it.
		shape.setWorkflowTask(this);

	}

	/**
	 * Property <code>InternalID</code> is the internal id of the objects.It is generated and cannot be modified. (type UUID)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>unique.</li>
	 * </ul>
	 * @return property <code>InternalID</code>
	 */
	public java.util.UUID getInternalID()
	{
		UUID retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	/**
	 * Property <code>InternalBranchID</code> is the internal branch id of the object.(type Long)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalBranchID</code>
	 */
	public java.lang.Long getInternalBranchID()
	{
		Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	/**
	 * Property <code>InternalEditionID</code> is the internal edition id of the object.(type Long)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalEditionID</code>
	 */
	public java.lang.Long getInternalEditionID()
	{
		Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	/**
	 * Property <code>InternalRevisionID</code> is the internal revision id of the object.(type Long)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalRevisionID</code>
	 */
	public java.lang.Long getInternalRevisionID()
	{
		Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	/**
	 * Property <code>InternalCreationDate</code> is the internal creation date of the object (type java.util.Date)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalCreationDate</code>
	 */
	public java.util.Date getInternalCreationDate()
	{
		Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	/**
	 * Property <code>InternalUpdateDate</code> is the internal latest update date of the object. (type java.util.Date)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalUpdateDate</code>
	 */
	public java.util.Date getInternalUpdateDate()
	{
		Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	/**
	 * Property <code>InternalCreationUser</code> is the internal creation user of the object.(type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalCreationUser</code>
	 */
	public java.lang.String getInternalCreationUser()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	/**
	 * Property <code>InternalUpdateUser</code> is the internal latest update user of the object.(type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>InternalUpdateUser</code>
	 */
	public java.lang.String getInternalUpdateUser()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * Property <code>Name</code> is the name of the task. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>unique in class.</li>
	 * <li>static during the life of its owner.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @return property <code>Name</code>
	 */
	public java.lang.String getName()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * Property <code>Name</code> is the name of the task. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>unique in class.</li>
	 * <li>static during the life of its owner.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @param pName new property value
	 */
	public void setName(java.lang.String pName)
	{
		// begin propertychange handling
		if(isAutoCalc())
		{
			// Getting the Label corresponding to a technical Name generated from the label.

			final String label = NameUtil.getLabelFromName(pName);
			// The label is set before the name is stored. When no label can be derived from the
			// name, the current label is kept; the name is stored either way.
			if(label != null)
			{
				setLabel(label);
			}
		}
		// end propertychange handling
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * Property <code>Label</code> is the label of the task. The label is used to describe the task. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>static during the life of its owner.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @return property <code>Label</code>
	 */
	public java.lang.String getLabel()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	/**
	 * Property <code>Label</code> is the label of the task. The label is used to describe the task. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>static during the life of its owner.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @param pLabel new property value
	 */
	public void setLabel(java.lang.String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	/**
	 * Property <code>Description</code> is the description of the task. (type String)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @return property <code>Description</code>
	 */
	public java.lang.String getDescription()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	/**
	 * Property <code>Description</code> is the description of the task. (type String)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @param pDescription new property value
	 */
	public void setDescription(java.lang.String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * Property <code>AssignedToRole</code> Represents the default role used to assign this task. Users affected to this role, or
	 * with an authority related to this role, can own this task. The role syntax have to be respected and a role
	 * must exist. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable.</li>
	 * </ul>
	 * @return property <code>AssignedToRole</code>
	 */
	public java.lang.String getAssignedToRole()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "AssignedToRole");
		return retValue;
	}

	/**
	 * Property <code>AssignedToRole</code> Represents the default role used to assign this task. Users affected to this role, or
	 * with an authority related to this role, can own this task. The role syntax have to be respected and a role
	 * must exist. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable.</li>
	 * </ul>
	 * @param pAssignedToRole new property value
	 */
	public void setAssignedToRole(java.lang.String pAssignedToRole)
	{
		mObjectMgr.setPropVal(this, "AssignedToRole", pAssignedToRole);
	}

	/**
	 * Property <code>AssigneeCanReassign</code> allows the reassign of the task to someone else. If true, the task can be reassigned
	 * by the assignee to someone else. Default value : false (type boolean)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>default value "false".</li>
	 * </ul>
	 * @return property <code>AssigneeCanReassign</code>
	 */
	public boolean isAssigneeCanReassign()
	{
		// The cast unboxes the stored value, so an unset property throws a NullPointerException.
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "AssigneeCanReassign");
		return retValue;
	}

	/**
	 * Property <code>AssigneeCanReassign</code> allows the reassign of the task to someone else. If true, the task can be reassigned
	 * by the assignee to someone else. Default value : false (type boolean)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>default value "false".</li>
	 * </ul>
	 * @param pAssigneeCanReassign new property value
	 */
	public void setAssigneeCanReassign(boolean pAssigneeCanReassign)
	{
		mObjectMgr.setPropVal(this, "AssigneeCanReassign", pAssigneeCanReassign);
	}

	/**
	 * Property <code>AssigneeCanUnassign</code> allows the unassign of the task by the assignee. If true, the task is excluded from
	 * the task list of the assignee and returned in the user's unassigned tasks pool, for someone else to pick it up. Default
	 * value: true. (type boolean)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>default value "true".</li>
	 * </ul>
	 * @return property <code>AssigneeCanUnassign</code>
	 */
	public boolean isAssigneeCanUnassign()
	{
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "AssigneeCanUnassign");
		return retValue;
	}

	/**
	 * Property <code>AssigneeCanUnassign</code> allows the unassign of the task by the assignee. If true, the task is excluded from
	 * the task list of the assignee and returned in the user's unassigned tasks pool, for someone else to pick it up. Default
	 * value: true. (type boolean)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>default value "true".</li>
	 * </ul>
	 * @param pAssigneeCanUnassign new property value
	 */
	public void setAssigneeCanUnassign(boolean pAssigneeCanUnassign)
	{
		mObjectMgr.setPropVal(this, "AssigneeCanUnassign", pAssigneeCanUnassign);
	}

	/**
	 * Property <code>AssignerRole</code> Represents the default role for assigning the task. Users affected to this role, or with
	 * an authority related to this role, are able to assign this task. The role syntax have to be respected and
	 * a role must exist. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @return property <code>AssignerRole</code>
	 */
	public java.lang.String getAssignerRole()
	{
		String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "AssignerRole");
		return retValue;
	}

	/**
	 * Property <code>AssignerRole</code> Represents the default role for assigning the task. Users affected to this role, or with
	 * an authority related to this role, are able to assign this task. The role syntax have to be respected and
	 * a role must exist. (type String)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>user fillable during creation of its owner.</li>
	 * </ul>
	 * @param pAssignerRole new property value
	 */
	public void setAssignerRole(java.lang.String pAssignerRole)
	{
		mObjectMgr.setPropVal(this, "AssignerRole", pAssignerRole);
	}

	/**
	 * Property <code>PendingMaxDurationMinutes</code> Indicates the max duration in minutes the workflow can be in pending stage. If
	 * null, no limit. Default value: null. (type Integer)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>NULL value allowed.</li>
	 * <li>default value "null".</li>
	 * </ul>
	 * @return property <code>PendingMaxDurationMinutes</code>
	 */
	public java.lang.Integer getPendingMaxDurationMinutes()
	{
		Integer retValue = (java.lang.Integer)mObjectMgr.getPropVal(this, "PendingMaxDurationMinutes");
		return retValue;

	}

	/**
	 * Property <code>PendingMaxDurationMinutes</code> Indicates the max duration in minutes the workflow can be in pending stage. If
	 * null, no limit. Default value: null. (type Integer)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>NULL value allowed.</li>
	 * <li>default value "null".</li>
	 * </ul>
	 * @param pPendingMaxDurationMinutes new property value
	 */
	public void setPendingMaxDurationMinutes(java.lang.Integer pPendingMaxDurationMinutes)
	{
		mObjectMgr.setPropVal(this, "PendingMaxDurationMinutes", pPendingMaxDurationMinutes);
	}

	/**
	 * Property <code>RunningMaxDurationMinutes</code> Indicates the max duration in minutes a task can be in a running stage. If
	 * null, no limit. (type Integer)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>NULL value allowed.</li>
	 * <li>default value "null".</li>
	 * </ul>
	 * @return property <code>RunningMaxDurationMinutes</code>
	 */
	public java.lang.Integer getRunningMaxDurationMinutes()
	{
		Integer retValue = (java.lang.Integer)mObjectMgr.getPropVal(this, "RunningMaxDurationMinutes");
		return retValue;

	}

	/**
	 * Property <code>RunningMaxDurationMinutes</code> Indicates the max duration in minutes a task can be in a running stage. If
	 * null, no limit. (type Integer)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>NULL value allowed.</li>
	 * <li>default value "null".</li>
	 * </ul>
	 * @param pRunningMaxDurationMinutes new property value
	 */
	public void setRunningMaxDurationMinutes(java.lang.Integer pRunningMaxDurationMinutes)
	{
		mObjectMgr.setPropVal(this, "RunningMaxDurationMinutes", pRunningMaxDurationMinutes);
	}

	/**
	 * Property <code>TaskType</code> task type. (type
	 * com.drarara.platform.md.domain.model.WorkflowTaskType)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>default value "com.drarara.platform.md.domain.model.WorkflowTaskType.AUTHORING_TASK".</li>
	 * </ul>
	 * @return property <code>TaskType</code>
	 */
	public com.drarara.platform.md.domain.model.WorkflowTaskType getTaskType()
	{
		WorkflowTaskType retValue = (com.drarara.platform.md.domain.model.WorkflowTaskType)mObjectMgr.getPropVal(this, "TaskType");
		return retValue;
	}

	/**
	 * Property <code>TaskType</code> task type. (type
	 * com.drarara.platform.md.domain.model.WorkflowTaskType)
	 * <ul>
	 * <li>mandatory.</li>
	 * <li>default value "com.drarara.platform.md.domain.model.WorkflowTaskType.AUTHORING_TASK".</li>
	 * </ul>
	 * @param pTaskType new property value
	 */
	public void setTaskType(com.drarara.platform.md.domain.model.WorkflowTaskType pTaskType)
	{
		mObjectMgr.setPropVal(this, "TaskType", pTaskType);
	}

	/**
	 * Property <code>TotalMaxDurationMinutes</code> Indicates the max duration in minutes the task stays in a pending and/or running
	 * state. If null, no limit. Default value: null. (type Integer)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>NULL value allowed.</li>
	 * <li>default value "null".</li>
	 * </ul>
	 * @return property <code>TotalMaxDurationMinutes</code>
	 */
	public java.lang.Integer getTotalMaxDurationMinutes()
	{
		Integer retValue = (java.lang.Integer)mObjectMgr.getPropVal(this, "TotalMaxDurationMinutes");
		return retValue;

	}

	/**
	 * Property <code>TotalMaxDurationMinutes</code> Indicates the max duration in minutes the task stays in a pending and/or running
	 * state. If null, no limit. Default value: null. (type Integer)
	 * <ul>
	 * <li>user fillable during creation of its owner.</li>
	 * <li>NULL value allowed.</li>
	 * <li>default value "null".</li>
	 * </ul>
	 * @param pTotalMaxDurationMinutes new property value
	 */
	public void setTotalMaxDurationMinutes(java.lang.Integer pTotalMaxDurationMinutes)
	{
		mObjectMgr.setPropVal(this, "TotalMaxDurationMinutes", pTotalMaxDurationMinutes);
	}

	/**
	 * This  is the role <code>Workflow</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt;
	 * [1..*] in the association from class WorkflowTask to class Workflow named <code>WorkflowOwnsWorkflowTasks</code>.
	 * {inverse=WorkflowOwnsWorkflowTasks}
	 * @return the referenced object for role <code>Workflow</code> (associated role <code>WorkflowTask</code>)
	 */
	public Workflow getWorkflow()
	{
		Workflow retValue = (Workflow)mObjectMgr.getReferencedObject("WorkflowOwnsWorkflowTasks", this);
		return retValue;

	}

	/**
	 * This  is the role <code>WorkflowTaskNotification</code> and associated with the role <code>WorkflowTask</code> (multiplicity
	 * 1..1) =&gt; [0..*] in the association from class WorkflowTaskNotification to class WorkflowTask named
	 * <code>WorkflowTaskOwnsNotifications</code>. {inverse=WorkflowTaskOwnsNotifications}
	 *
	 * @return the newly created <code>com.drarara.platform.md.domain.model.WorkflowTaskNotification</code> child, named after
	 *         this task with a name unused among its sibling notifications
	 */
	public WorkflowTaskNotification addWorkflowTaskNotification()
	{
		// Sibling names are collected before the new child exists, and unnamed notifications are
		// dropped because they cannot clash with a name.
		ImmutableSet<String> siblingNames = getNotifications()
												.stream()
												.map(AbstractWorkflowNotification::getName)
												.filter(Objects :: nonNull)
												.collect(GuavaCollectors.toImmutableSet());

		WorkflowTaskNotification child = new WorkflowTaskNotification(mObjectMgr, this);
		// The base name is the task name plus "Notification", e.g. task "Review" gives a name
		// based on "ReviewNotification" that is absent from siblingNames, with 128 passed as the
		// length bound. With no task name, string concatenation makes the base "nullNotification".
		String newName = NameUtil.createUnusedName(getName() + "Notification", siblingNames, 128);
		child.setName(newName);
		return child;
	}

	public void removeWorkflowTaskNotification(WorkflowTaskNotification child)
	{
		// A null child or a notification owned by another task is ignored without error.
		if(child != null && child.getWorkflowTask() == this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public java.util.Collection<WorkflowTaskNotification> getNotifications()
	{
		Collection<WorkflowTaskNotification> retList = mObjectMgr.getReferencingObjects("WorkflowTaskOwnsNotifications", this);
		return retList;
	}

	/**
	 * This  is the role <code>Workflow</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt;
	 * [0..*] in the association from class WorkflowTask to class Workflow named
	 * <code>com.drarara.platform.md.domain.model.WorkflowReferencesStartupTask</code>.
	 *
	 * @return a Collection&lt;<code>com.drarara.platform.md.domain.model.Workflow</code> referencing this task as startup task;
	 *         empty otherwise.
	 */
	private Collection<Workflow> getUsedInWorkflow()
	{
		Collection<Workflow> retList = mObjectMgr.getReferencingObjects("WorkflowReferencesStartupTask", this);
		return retList;
	}

	/**
	 * This  is the role <code>WorkflowTaskShape</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1])
	 * =&gt; [0..*] in the association from class WorkflowTaskShape to class WorkflowTask named
	 * <code>com.drarara.platform.md.domain.model.WorkflowTaskShapeReferencesWorkflowTask</code>.
	 *
	 * @return a Collection&lt;<code>com.drarara.platform.md.domain.model.WorkflowTaskShape</code> referencing this task;
	 *         empty otherwise.
	 */
	public Collection<WorkflowTaskShape> getWorkflowTaskShapes()
	{
		Collection<WorkflowTaskShape> retList = mObjectMgr.getReferencingObjects("WorkflowTaskShapeReferencesWorkflowTask", this);
		return retList;
	}

	/**
	 * This  is the role <code>WorkflowTransitionReferencesFromTask</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt; [0..*] in the association from class WorkflowTask to class WorkflowTransition named <code>WorkflowTransitionReferencesFromTask</code>.
	 * @return a Collection&lt;<code>com.drarara.platform.md.domain.model.WorkflowTransition</code> starting from this task; empty otherwise.
	 */
	public Collection<WorkflowTransition> getOutgoingTransitions()
	{
		Collection<WorkflowTransition> retList = mObjectMgr.getReferencingObjects("WorkflowTransitionReferencesFromTask", this);
		return retList;

	}

	/**
	 * This  is the role <code>WorkflowTransitionReferencesToTask</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt; [0..*] in the association from class WorkflowTask to class WorkflowTransition named <code>WorkflowTransitionReferencesToTask</code>.
	 * @return a Collection&lt;<code>com.drarara.platform.md.domain.model.WorkflowTransition</code> leading to this task; empty otherwise.
	 */
	public Collection<WorkflowTransition> getIncomingTransitions()
	{
		Collection<WorkflowTransition> retList = mObjectMgr.getReferencingObjects("WorkflowTransitionReferencesToTask", this);
		return retList;

	}

	/**
	 * This  is the role <code>Entity</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt;
	 * [0..*] in the association from class WorkflowTask to class Entity named
	 * <code>com.drarara.platform.md.domain.model.WorkflowTaskReferencesTaskEntity</code>.
	 *
	 * @return the referenced object for role <code>Entity</code> (associated role <code>WorkflowTask</code>)
	 */
	public Entity getTaskEntity()
	{
		Entity retValue = (Entity)mObjectMgr.getReferencedObject("WorkflowTaskReferencesTaskEntity", this);
		return retValue;
	}

	/**
	 * This  is the role <code>Entity</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt;
	 * [0..*] in the association from class WorkflowTask to class Entity named
	 * <code>com.drarara.platform.md.domain.model.WorkflowTaskReferencesTaskEntity</code>
	 *
	 * @param toObject referenced object
	 */
	public void setTaskEntity(Entity toObject)
	{
		mObjectMgr.setReference(this, "WorkflowTaskReferencesTaskEntity", toObject);

	}

	/**
	 * This  is the extent of objects that can be referenced by property <code>TaskEntity</code>.
	 * @return collection containing candidate objects <code>com.drarara.platform.md.domain.model.Entity</code>
	 */
	public Collection<Entity> getTaskEntityCandidates()
	{
		Collection<Entity> retList = mObjectMgr.getCandidateObjects("WorkflowTaskReferencesTaskEntity", this);
		return retList;
	}

	/**
	 * This  is the role <code>Stepper</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt;
	 * [0..*] in the association from class WorkflowTask to class Stepper named
	 * <code>com.drarara.platform.md.domain.model.WorkflowTaskReferencesAuthoringStepper</code>.
	 *
	 * @return the referenced object for role <code>Stepper</code> (associated role <code>WorkflowTask</code>)
	 */
	public Stepper getAuthoringStepper()
	{
		Stepper retValue = (Stepper)mObjectMgr.getReferencedObject("WorkflowTaskReferencesAuthoringStepper", this);
		return retValue;
	}

	/**
	 * This  is the role <code>Stepper</code> and associated with the role <code>WorkflowTask</code> (multiplicity [1..1]) =&gt;
	 * [0..*] in the association from class WorkflowTask to class Stepper named
	 * <code>com.drarara.platform.md.domain.model.WorkflowTaskReferencesAuthoringStepper</code>
	 *
	 * @param toObject referenced object
	 */
	public void setAuthoringStepper(Stepper toObject)
	{
		mObjectMgr.setReference(this, "WorkflowTaskReferencesAuthoringStepper", toObject);

	}

	/**
	 * This  is the extent of objects that can be referenced by property <code>AuthoringStepper</code>, filtered on the steppers
	 * of the task entity.
	 * @return collection containing candidate objects <code>com.drarara.platform.md.domain.model.Stepper</code>
	 */
	public Collection<Stepper> getAuthoringStepperCandidates()
	{
		Collection<Stepper> retList = mObjectMgr.getCandidateObjects("WorkflowTaskReferencesAuthoringStepper", this);
		// Only steppers whose entity equals this task's entity stay as candidates. The result is a
		// new list built from the manager's candidates; with no task entity set, no stepper
		// matches and the list is empty.
		retList = retList.stream().filter(stepper -> stepper.getEntity().equals(getTaskEntity())).collect(Collectors.toList());
		return retList;

	}

	/**
	 * Function to get a readable object display name.
	 * @return the task name, or "&lt;UNKNOWN_NAME&gt;" if no name is set
	 */
	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName()
	{
		String retval = "";
		// Declared as computed from "name", so the display value follows name changes. A null name
		// shows as "<UNKNOWN_NAME>".
		retval = getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	/**
	 * return the object internal ID.
	 */
	public com.drarara.commons.mda.objmgr.IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	/**
	 * Utility for logging and debugging information that should be able to uniquely identify an instance of any object.
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getDisplayName();
	}

	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	@Override
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
		// The owner is the workflow behind the WorkflowOwnsWorkflowTasks reference, the same
		// object getWorkflow() returns.
		return (com.drarara.commons.mda.domainsubject.IDomainSubject)mObjectMgr.getReferencedObject("WorkflowOwnsWorkflowTasks", this);
	}

	public void setAutoCalc(boolean autoCalc)
	{
		// When true, setName also derives and sets the label from each new name.
		this.autoCalc = autoCalc;
	}

	public boolean isAutoCalc()
	{
		return autoCalc;
	}

	/**
	 * Returns the WorkflowTaskShape from the WorkflowDiagram if it exists, or creates a new one
	 */
	public WorkflowTaskShape getWorkflowTaskShape()
	{
		// This getter can change the model: a task without a shape gets a new one in its
		// workflow's diagram, linked to this task. If several shapes reference the task, the first
		// one the collection yields is returned.
		final Collection<WorkflowTaskShape> col = getWorkflowTaskShapes();
		if(col.isEmpty())
		{
			final WorkflowTaskShape shape = getWorkflow().getWorkflowDiagram().addWorkflowTaskShape();
			shape.setWorkflowTask(this);
			return shape;
		}
		else
		{
			return col.iterator().next();
		}
	}

	public boolean isBuiltin()
	{
		// Any task type other than AUTHORING_TASK counts as built-in, including a null task type.
		return !WorkflowTaskType.AUTHORING_TASK.equals(getTaskType());
	}

}
