/*
 * Models a task box on a workflow diagram. Each box is a shape owned by a WorkflowDiagram that
 * points to an AbstractNode and shows that node's label and name. All values are kept in the
 * ObjMgr inherited from AbstractShape and read by property or association name. New shapes call
 * the base constructor and then link to their diagram, which getWorkflowDiagram and getOwner both
 * read. Label, name and display name are computed from the linked node rather than stored, so they
 * need the node link to be set first. The node setter and the candidate list are package-private,
 * so only code in this package can change which node a shape shows.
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

public class TaskShape extends AbstractShape implements IDomainSubject {

   // Default constructor for the root aggregate instance.
   protected TaskShape(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super(dummyForConstructorUniqueSignature, pObjectMgr);
   }

   // Constructor for a newly created instance.
   TaskShape(ObjMgr pObjectMgr, WorkflowDiagram pWorkflowDiagram) {
      super(pObjectMgr);
      // Written right after the base constructor so getOwner and getWorkflowDiagram work from the
      // moment the shape exists.
      mObjectMgr.setReference(this, "WorkflowDiagramOwnsTaskShapes", pWorkflowDiagram);
   }

   @Override
   public UUID getInternalID() {
      final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
   }

   @Override
   public Long getInternalBranchID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
   }

   @Override
   public Long getInternalFromEdition() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
      return retValue;
   }

   @Override
   public Long getInternalToEdition() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
      return retValue;
   }

   @Override
   public Long getInternalRevisionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
   }

   @Override
   public Date getInternalCreationDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
   }

   @Override
   public Date getInternalUpdateDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
   }

   @Override
   public String getInternalCreationUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
   }

   @Override
   public String getInternalUpdateUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
   }

   public WorkflowDiagram getWorkflowDiagram() {
      // 1 to * association
      final WorkflowDiagram retValue = (WorkflowDiagram) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskShapes", this);
      return retValue;
   }

   public AbstractNode getAbstractNode() {
      // Cross-reference association
      final AbstractNode retValue = (AbstractNode) mObjectMgr.getReferencedObject("TaskShapeReferencesAbstractNode", this);
      return retValue;
   }

   void setAbstractNode(AbstractNode toObject) {
      mObjectMgr.setReference(this, "TaskShapeReferencesAbstractNode", toObject);
   }

   /**
    * Targets the manager offers for the node cross-reference that setAbstractNode writes.
    */
   Collection<?> getAbstractNodeCandidates() {
      final Collection<?> retList = mObjectMgr.getCandidateObjects("TaskShapeReferencesAbstractNode", this);
      return retList;
   }

   @ComputedProperty(dependencies = {"abstractNode.label"})
   @Override
   public String getDisplayName() {
         // Expects a linked node, whose label becomes the display name and therefore also the
         // toString result. The annotation ties this computed value to abstractNode.label.
         String retval = "";

         retval = this.getClass().getSimpleName() + " - " + getIDValue();
         retval = getAbstractNode().getLabel();

         return retval;
   }

   @Override
   public IDValue getIDValue() {
      final IDValue retval = mObjectMgr.getIDValue(this);
      return retval;
   }

   @Override
   public String toString() {
      final String retval = getDisplayName();
      return retval;
   }

   @Override
   public RealmID getRealmID() {
      final RealmID retval = mObjectMgr.getRealmID();
      return retval;
   }

   @Override
   public IDomainSubject getOwner() {
      final IDomainSubject retval = (IDomainSubject) mObjectMgr.getReferencedObject("WorkflowDiagramOwnsTaskShapes", this);
      return retval;
   }

   @ComputedProperty(dependencies = { "abstractNode.label" })
	public String getLabel() {
		// Not stored on the shape: this is read live from the linked node on each call, so it
		// needs that link to be set.
		return getAbstractNode().getLabel();
	}

	@ComputedProperty(dependencies = { "abstractNode.name" })
	public String getName() {
		// Works like getLabel, but returns the linked node's name, and the annotation tracks
		// abstractNode.name instead.
		return getAbstractNode().getName();
	}
}
