package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * The workflow diagram stores the way a workflow is represented in a diagram.
 */
public class WorkflowDiagram2
                             implements IDomainSubject
{
	/**
	 * All state of this object lives in the object manager under string property and association
	 * names; this field holds no values of its own, so every getter and setter is a lookup keyed
	 * by this instance.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Constructor for dummy object creation.
	 */
	protected WorkflowDiagram2(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		// Only the manager is stored: the object is not registered and gets no property values or
		// workflow reference, so property getters here have nothing to read until the manager
		// fills them.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Real constructor for workflow instance creation (must not be used except within the included package) and must initialize all
	 * properties and tie all the associations where the object participates in ONLY MANDATORY (i.e. cardinality min 1..) ROLES
	 * requires the links to children of this new created object (multiplicity 1..*) where this new created object is a parent to be
	 * created them self right after this object
	 */
	WorkflowDiagram2(ObjMgr pObjectMgr, Workflow pWorkflow)
	{
		mObjectMgr = pObjectMgr;

		// Registration has to come first, because every following setPropVal and setReference call
		// is keyed by this instance.
		mObjectMgr.registerObject(this);
		// The two mandatory display properties get their defaults here, so a new diagram shows
		// transition labels and uses LABEL for task names until changed.
		mObjectMgr.setPropVal(this, "ShowTransitionLabel", true);
		mObjectMgr.setPropVal(this, "TaskNameFormat", DiagElemNameFormatType.LABEL);

		// role WorkflowDiagram2 in [1..1] WorkflowOwnsWorkflowDiagrams
		mObjectMgr.setReference(this, "WorkflowOwnsWorkflowDiagrams", pWorkflow);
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
	 * Property <code>ShowTransitionLabel</code> indicates whether transition labels are displayed. (type boolean)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>ShowTransitionLabel</code>
	 */
	public boolean isShowTransitionLabel()
	{
		// The stored value is unboxed by the cast, so an unset property throws a
		// NullPointerException here instead of returning false.
		boolean retValue = (boolean)mObjectMgr.getPropVal(this, "ShowTransitionLabel");
		return retValue;
	}

	/**
	 * Property <code>ShowTransitionLabel</code> indicates whether transition labels are displayed. (type boolean)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @param pShowTransitionLabel new property value
	 */
	public void setShowTransitionLabel(boolean pShowTransitionLabel)
	{
		mObjectMgr.setPropVal(this, "ShowTransitionLabel", pShowTransitionLabel);
	}

	/**
	 * Property <code>TaskNameFormat</code> indicates the format used to display the task names. (type
	 * com.drarara.platform.md.domain.model.DiagElemNameFormatType)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @return property <code>TaskNameFormat</code>
	 */
	public com.drarara.platform.md.domain.model.DiagElemNameFormatType getTaskNameFormat()
	{
		DiagElemNameFormatType retValue = (com.drarara.platform.md.domain.model.DiagElemNameFormatType)mObjectMgr.getPropVal(this, "TaskNameFormat");
		return retValue;
	}

	/**
	 * Property <code>TaskNameFormat</code> indicates the format used to display the task names. (type
	 * com.drarara.platform.md.domain.model.DiagElemNameFormatType)
	 * <ul>
	 * <li>mandatory.</li>
	 * </ul>
	 * @param pTaskNameFormat new property value
	 */
	public void setTaskNameFormat(com.drarara.platform.md.domain.model.DiagElemNameFormatType pTaskNameFormat)
	{
		mObjectMgr.setPropVal(this, "TaskNameFormat", pTaskNameFormat);
	}

	/**
	 * This  is the role <code>Workflow</code> and associated with the role <code>WorkflowDiagram2</code> (multiplicity [1..1]) =&gt;
	 * [1..*] in the association from class WorkflowDiagram2 to class Workflow named <code>WorkflowOwnsWorkflowDiagrams</code>.
	 * {inverse=WorkflowOwnsWorkflowDiagrams}
	 * @return the referenced object for role <code>Workflow</code> (associated role <code>WorkflowDiagram2</code>)
	 */
	public Workflow getWorkflow()
	{
		Workflow retValue = (Workflow)mObjectMgr.getReferencedObject("WorkflowOwnsWorkflowDiagrams", this);
		return retValue;

	}

	/**
	 * This  is the role <code>WorkflowTaskShape</code> and associated with the role <code>WorkflowDiagram2</code> (multiplicity
	 * 1..1) =&gt; [0..*] in the association from class WorkflowTaskShape to class WorkflowDiagram2 named
	 * <code>WorkflowDiagram2OwnsWorkflowTaskShapes</code>. {inverse=WorkflowDiagram2OwnsWorkflowTaskShapes}
	 *
	 * @return the newly created <code>com.drarara.platform.md.domain.model.WorkflowTaskShape</code> child
	 */
	WorkflowTaskShape addWorkflowTaskShape()
	{
		// The shape constructor does the registering and linking to this diagram; package
		// visibility keeps shape creation within the model package.
		com.drarara.platform.md.domain.model.WorkflowTaskShape child = new com.drarara.platform.md.domain.model.WorkflowTaskShape(mObjectMgr, this);
		return child;
	}

	void removeWorkflowTaskShape(com.drarara.platform.md.domain.model.WorkflowTaskShape child)
	{
		// A null child or a shape owned by another diagram is ignored without error, so a diagram
		// can only remove its own shapes.
		if(child != null && child.getWorkflowDiagram() == this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public java.util.Collection<com.drarara.platform.md.domain.model.WorkflowTaskShape> getWorkflowTaskShapes()
	{
		Collection<WorkflowTaskShape> retList = mObjectMgr.getReferencingObjects("WorkflowDiagram2OwnsWorkflowTaskShapes", this);
		return retList;
	}

	/**
	 * This  is the role <code>WorkflowTransitionLink</code> and associated with the role <code>WorkflowDiagram2</code> (multiplicity
	 * 1..1) =&gt; [0..*] in the association from class WorkflowTransitionLink to class WorkflowDiagram2 named
	 * <code>WorkflowDiagram2OwnsWorkflowTransitionLinks</code>. {inverse=WorkflowDiagram2OwnsWorkflowTransitionLinks}
	 *
	 * @return the newly created <code>com.drarara.platform.md.domain.model.WorkflowTransitionLink</code> child
	 */
	WorkflowTransitionLink addWorkflowTransitionLink()
	{
		com.drarara.platform.md.domain.model.WorkflowTransitionLink child = new com.drarara.platform.md.domain.model.WorkflowTransitionLink(mObjectMgr, this);
		return child;
	}

	void removeWorkflowTransitionLink(com.drarara.platform.md.domain.model.WorkflowTransitionLink child)
	{
		// Same ownership check as for shapes: links of other diagrams, or null, are left
		// untouched.
		if(child != null && child.getWorkflowDiagram() == this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public java.util.Collection<com.drarara.platform.md.domain.model.WorkflowTransitionLink> getWorkflowTransitionLinks()
	{
		Collection<WorkflowTransitionLink> retList = mObjectMgr.getReferencingObjects("WorkflowDiagram2OwnsWorkflowTransitionLinks", this);
		return retList;
	}

	/**
	 * Function to get a readable object display name.
	 */
	@Override
	public String getDisplayName()
	{
		String retval = "";
		// The class name and manager ID together identify the instance, e.g. "WorkflowDiagram2 - "
		// followed by its ID value; getClass() reports a subclass name when there is one.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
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
		// The owner is the workflow behind the WorkflowOwnsWorkflowDiagrams reference, the same
		// object getWorkflow() returns.
		return (com.drarara.commons.mda.domainsubject.IDomainSubject)mObjectMgr.getReferencedObject("WorkflowOwnsWorkflowDiagrams", this);
	}

}
