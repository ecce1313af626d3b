package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * HumanTask entity
 * </p>
 */
@SuppressWarnings({
      "squid:MethodCyclomaticComplexity", "squid:S3776", "squid:S1067", "squid:S00107", "pmd:CyclomaticComplexity",
      "pmd:NPathComplexity", "pmd:CommentSize", "squid:S1192", "squid:S1068", "squid:S1016"
})
public class HumanTask extends AbstractNode implements IDomainSubject {

   // Kept in a plain field, not in the object manager; it is off by default and per instance.
   private boolean mAutoCalc = false;

   /**
    * Protected constructor.
    */
   protected HumanTask(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      // Unlike the container constructor, this one creates no task shape and sets no workflow
      // reference.
      super(dummyForConstructorUniqueSignature, pObjectMgr);
      
   }

   /**
    * Package private constructor for containers.
    */
   HumanTask(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
      super(pObjectMgr, pHumanWorkflow);
      // The owner reference is set before the diagram shape is created for this node.
      mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsNodes", pHumanWorkflow); //$NON-NLS-1$
      // Every task built for a workflow gets its own task shape in that workflow's diagram, linked
      // back to this node. The workflow must have a diagram here.
      TaskShape shape = pHumanWorkflow.getWorkflowDiagram().addTaskShape();
      shape.setAbstractNode(this);
      
   }



   /**
    * @return Value of the _InternalID_ property
    */
   @Override
   public UUID getInternalID() {
      final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalBranchID_ property
    */
   @Override
   public Long getInternalBranchID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalEditionID_ property
    */
   @Override
   public Long getInternalEditionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalRevisionID_ property
    */
   @Override
   public Long getInternalRevisionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalCreationDate_ property
    */
   @Override
   public Date getInternalCreationDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalUpdateDate_ property
    */
   @Override
   public Date getInternalUpdateDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalCreationUser_ property
    */
   @Override
   public String getInternalCreationUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * @return Value of the _InternalUpdateUser_ property
    */
   @Override
   public String getInternalUpdateUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
      return retValue;
   }


   /**
    * @return Value of the _Name_ property
    */
   @Override
   public String getName() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "Name"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _Name_ property
    * @param pName The new property value
    */
   @Override
   public void setName(String pName) {

      // auto calcul label from name
      if (isAutoCalc()) {
         // With auto-calc on, the label is derived from the new name before the name is stored. A
         // null result keeps the current label.
         final String label = NameUtil.getLabelFromName(pName);
         if (label != null) {
            setLabel(label);
         }
      }
      mObjectMgr.setPropVal(this, "Name", pName); //$NON-NLS-1$

   }

   /**
    * @return Value of the _Label_ property
    */
   @Override
   public String getLabel() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "Label"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _Label_ property
    * @param pLabel The new property value
    */
   @Override
   public void setLabel(String pLabel) {
      mObjectMgr.setPropVal(this, "Label", pLabel); //$NON-NLS-1$
   }

   /**
    * @return Value of the _Description_ property
    */
   @Override
   public String getDescription() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "Description"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _Description_ property
    * @param pDescription The new property value
    */
   @Override
   public void setDescription(String pDescription) {
      mObjectMgr.setPropVal(this, "Description", pDescription); //$NON-NLS-1$
   }

   /**
    * @return Value of the _AssignedToRoleName_ property
    */
   public String getAssignedToRoleName() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "AssignedToRoleName"); //$NON-NLS-1$
      return retValue;
   }

   /**
    * Set the value of the _AssignedToRoleName_ property
    * @param pAssignedToRoleName The new property value
    */
   public void setAssignedToRoleName(String pAssignedToRoleName) {
      mObjectMgr.setPropVal(this, "AssignedToRoleName", pAssignedToRoleName); //$NON-NLS-1$
   }


   /**
    * @return Value of the _DisplayName_ property
    */
   @Override
   @ComputedProperty(dependencies = "name")
   public String getDisplayName() {
      String retval = ""; //$NON-NLS-1$
      retval = getName();
      // A missing name becomes "<UNKNOWN_NAME>", so the display name and toString never return
      // null.
      retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
      return retval;
   }



   @Override
   public IDValue getIDValue() {
      return mObjectMgr.getIDValue(this); 
   }



   @Override
   public String toString() {
      return getDisplayName();
   }


   @Override
   public RealmID getRealmID() {
      return mObjectMgr.getRealmID(); 
   }


   @Override
   public IDomainSubject getOwner() {
      return super.getOwner();
   }




   /**
    *  Set the auto calcul
    * @param pAutoCalc The new property value
    */
   public void setAutoCalc(boolean pAutoCalc) {
      // Affects only later setName calls; an existing label is not recomputed.
      mAutoCalc = pAutoCalc;

   }

   /**
    *  is auto calc
    * @return true if auto calc
    */
   public boolean isAutoCalc() {
      return mAutoCalc;
   }

}
