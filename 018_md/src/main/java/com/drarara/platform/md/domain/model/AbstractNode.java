/*
 * Base for nodes of a human workflow, stored through the object manager as named properties and
 * references. A node is owned by its workflow through AbstractHumanWorkflowOwnsNodes. Its
 * transitions and task shapes are not held here; they are found as the objects whose references
 * point back at it. getTaskShape ties a node to a diagram shape and creates one when none exists
 * yet. The display name comes from the Name property.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractNode implements IDomainSubject {

    protected ObjMgr mObjectMgr;

    /**
     * Stores the manager without registering the object or setting an owning workflow.
     */
    protected AbstractNode(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
    }

    /**
     * Registers this node and then links it to pHumanWorkflow, which getHumanWorkflow and getOwner
     * return.
     */
    AbstractNode(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
        this.mObjectMgr = pObjectMgr;
        this.mObjectMgr.registerObject(this);
        this.mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsNodes", pHumanWorkflow);
    }

    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName) {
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

    public AbstractHumanWorkflow getHumanWorkflow() {
        AbstractHumanWorkflow retValue = (AbstractHumanWorkflow) mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsNodes", this);
        return retValue;
    }

    /**
     * Transitions whose FromNode reference is this node. getIncomingTransitions uses the ToNode
     * reference instead.
     */
    public Collection<AbstractTransition> getOutgoingTransitions() {
        Collection<AbstractTransition> retList = mObjectMgr.getReferencingObjects("AbstractTransitionReferencesFromNode", this);
        return retList;
    }

    public Collection<AbstractTransition> getIncomingTransitions() {
        Collection<AbstractTransition> retList = mObjectMgr.getReferencingObjects("AbstractTransitionReferencesToNode", this);
        return retList;
    }

    /**
     * Several shapes may reference one node; getTaskShape uses only the first one returned.
     */
    public Collection<TaskShape> getTaskShapes() {
        Collection<TaskShape> retList = mObjectMgr.getReferencingObjects("TaskShapeReferencesAbstractNode", this);
        return retList;
    }

    /**
     * Falls back to the literal "<UNKNOWN_NAME>" only when Name is null, so an empty name is
     * returned as it is. The annotation declares name as the dependency of this computed value.
     */
    @Override
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName() {
        String retval = "";
        {
            retval = this.getName();
            retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        }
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
    public IDomainSubject getOwner() {
        return (IDomainSubject) mObjectMgr.getReferencedObject("AbstractHumanWorkflowOwnsNodes", this);
    }

    /**
     * Returns the first task shape of this node, creating one in the workflow diagram if none exists.
     */
    public TaskShape getTaskShape() {
        Collection<TaskShape> col = getTaskShapes();
        // This branch requires the node to have a workflow with a diagram. Otherwise the chained
        // calls throw a NullPointerException before any shape is created.
        if (col.isEmpty()) {
            TaskShape shape = getHumanWorkflow().getWorkflowDiagram().addTaskShape();
            shape.setAbstractNode(this);
            return shape;
        }
        // With several shapes, which one is returned depends on the iteration order of the
        // manager's collection.
        return col.iterator().next();
    }
}
