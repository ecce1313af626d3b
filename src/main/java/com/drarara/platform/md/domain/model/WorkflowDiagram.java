package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Diagram describing the workflow. The diagram is associated with the
 * workflow, it is graphically composed of tasks and transitions.
 */
public class WorkflowDiagram implements IDomainSubject {

    /**
     * All objects this class creates, and all of its properties and references, are stored through
     * this manager rather than in fields.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Simple Bean Constructor.
     *
     * @param   pObjectMgr
     */
    protected WorkflowDiagram(
            boolean dummyForConstructorUniqueSignature,
            ObjMgr pObjectMgr) {
        // This constructor does not register the object and sets no defaults. The boolean only
        // distinguishes its signature from the effective constructor.
        mObjectMgr = pObjectMgr;
    }

    /**
     *  Effective constructor. User code must call this constructor to create a
     * new WorkflowDiagram.
     * @param pObjectMgr
     * @param pHumanWorkflow
     */
    WorkflowDiagram(
            ObjMgr pObjectMgr,
            AbstractHumanWorkflow pHumanWorkflow) {
        mObjectMgr = pObjectMgr;
        // Registration comes before the default properties and the owner reference, which are all
        // addressed to this object. The defaults are: transition labels shown, and task names
        // shown in LABEL format.
        mObjectMgr.registerObject(this);

        // Init property: ShowTransitionLabel
        mObjectMgr.setPropVal(this, "ShowTransitionLabel", true);

        // Init property: TaskNameFormat
        mObjectMgr.setPropVal(this, "TaskNameFormat", DiagElemNameFormatType.LABEL);

        // Init reference: AbstractHumanWorkflowOwnsWorkflowDiagrams(WorkflowDiagram)
        mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsWorkflowDiagrams", pHumanWorkflow);
    }

    /**
     * The Internal* properties are read-only here; this class has no setters for them.
     */
    public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");

        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");

        return retValue;
    }

    public Long getInternalEditionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");

        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");

        return retValue;
    }

    public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");

        return retValue;
    }

    public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");

        return retValue;
    }

    public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");

        return retValue;
    }

    public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");

        return retValue;
    }

    /**
     * Getter method for ShowTransitionLabel
     *
     * @return  ShowTransitionLabel
     */
    public boolean isShowTransitionLabel() {
        // Unboxing needs the property to be set. Only the effective constructor initializes it, to
        // true.
        boolean retValue = ((Boolean)mObjectMgr.getPropVal(
                this, "ShowTransitionLabel")).booleanValue();

        return retValue;
    }

    /**
     * Setter method for ShowTransitionLabel
     *
     * @param   pShowTransitionLabel
     */
    public void setShowTransitionLabel(boolean pShowTransitionLabel) {
        mObjectMgr.setPropVal(
                this,
                "ShowTransitionLabel",
                pShowTransitionLabel);
    }

    /**
     * Getter method for TaskNameFormat
     *
     * @return  TaskNameFormat
     */
    public DiagElemNameFormatType getTaskNameFormat() {
        DiagElemNameFormatType retValue =
                (DiagElemNameFormatType)mObjectMgr.getPropVal(this, "TaskNameFormat");

        return retValue;
    }

    /**
     * Setter method for TaskNameFormat
     *
     * @param   pTaskNameFormat
     */
    public void setTaskNameFormat(DiagElemNameFormatType pTaskNameFormat) {
        mObjectMgr.setPropVal(
                this,
                "TaskNameFormat",
                pTaskNameFormat);
    }

    /**
     * Getter method for AbstractHumanWorkflowOwnsWorkflowDiagrams
     *
     * @return  AbstractHumanWorkflowOwnsWorkflowDiagrams(AbstractHumanWorkflow)
     */
    public AbstractHumanWorkflow getHumanWorkflow() {
        AbstractHumanWorkflow retValue =
                (AbstractHumanWorkflow)mObjectMgr.getReferencedObject(
                        "AbstractHumanWorkflowOwnsWorkflowDiagrams",
                        this);

        return retValue;
    }

    /**
     * Method correcponding to computed attribute displayName.
     * This method uses information from implemented interfaces.
     *
     * @return  a formatted display name.
     */
    @Override
    public String getDisplayName() {
        String retval = "";

        // Built from the runtime class name and the ID value. A subclass therefore shows its own
        // simple name followed by " - " and the ID.
        retval = getClass().getSimpleName() + " - " + getIDValue();

        return retval;
    }

    /**
     * Method that return the unique IDValue representation of this object.
     *
     * @return
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Redefinition of the toString method.
     *
     * @return  the display name.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    /**
     * Method returning the realmID associated with this object.
     *
     * @return  the realm ID.
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * Method returning the owner of this objet, ie, the object
     * or list defining its selection/selector criteria.
     *
     * @return  the domain object selection/selector
     */
    @Override
    public IDomainSubject getOwner() {
        // This reads the same ownership reference as getHumanWorkflow.
        return (IDomainSubject)
                mObjectMgr.getReferencedObject(
                        "AbstractHumanWorkflowOwnsWorkflowDiagrams",
                        this);
    }

    /**
     * Method to add TaskShape from this side.
     * <p>
     * Task shapes describing the diagram.
     */
    TaskShape addTaskShape() {
        // Package-private, so shapes can only be created from within this package. The shape's
        // constructor receives this diagram as its owner.
        TaskShape child = new TaskShape(
                mObjectMgr,
                this);
        return child;
    }

    /**
     * Method to remove TaskShape from this side.
     * @param child
     */
    void removeTaskShape(TaskShape child) {
        // A null shape, or one belonging to another diagram, is silently ignored.
        if (child != null) {
            if (child.getWorkflowDiagram() != this) {
                return;
            }
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Getter method for WorkflowDiagramOwnsTaskShapes
     *
     * @return  WorkflowDiagramOwnsTaskShapes(TaskShape)
     */
    public Collection<TaskShape> getTaskShapes() {
        Collection<TaskShape> retList =
                mObjectMgr.getReferencingObjects(
                        "WorkflowDiagramOwnsTaskShapes",
                        this);
        return retList;
    }

    /**
     * Method to add TaskTransitionLink from this side.
     * <p>
     * Transition shape describing the diagram.
     */
    TaskTransitionLink addTaskTransitionLink() {
        // Package-private, like addTaskShape. The link's constructor receives this diagram as its
        // owner.
        TaskTransitionLink child = new TaskTransitionLink(
                mObjectMgr,
                this);
        return child;
    }

    /**
     * Method to remove TaskTransitionLink from this side.
     * @param child
     */
    void removeTaskTransitionLink(TaskTransitionLink child) {
        // A null link, or one belonging to another diagram, is silently ignored.
        if (child != null) {
            if (child.getWorkflowDiagram() != this) {
                return;
            }
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * Getter method for WorkflowDiagramOwnsTaskTransitionLinks
     *
     * @return  WorkflowDiagramOwnsTaskTransitionLinks(TaskTransitionLink)
     */
    public Collection<TaskTransitionLink> getTaskTransitionLinks() {
        Collection<TaskTransitionLink> retList =
                mObjectMgr.getReferencingObjects(
                        "WorkflowDiagramOwnsTaskTransitionLinks",
                        this);
        return retList;
    }

}
