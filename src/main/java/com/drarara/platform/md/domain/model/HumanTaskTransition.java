package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Date;
import java.util.UUID;

/**
 * Represents a transition between 2 human tasks in a human workflow.
 * <p> A Human Task Transition links two Human Tasks to illustrate the execution flow of the workflow.
 * Each Human Task transition references two Human Tasks:<ul>
 *         <li>the "from" task, the task from which the transition starts</li>
 *         <li>the "to" task, the task at which the transition ends</li></ul>
 * If no Human Task transition starts or ends from a Human Task, the task is not reachable in the workflow.</p>
 * @generated
 */
@SuppressWarnings("unused")
public class HumanTaskTransition extends AbstractTransition implements IDomainSubject  {

   /*
    * constructor to create a proxy object
    */
   protected HumanTaskTransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super(dummyForConstructorUniqueSignature, pObjectMgr);
   }

   /*
    * constructor
    */
   HumanTaskTransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
      super(pObjectMgr, pHumanWorkflow);

      // set default property values
      mObjectMgr.setPropVal(this, "ShowTaskCompletionDialog", false);
      mObjectMgr.setPropVal(this, "UseCustomLabel", false);

      // set mandatory references

      mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsAbstractTransitions", pHumanWorkflow);
      // create link nodes
      TaskTransitionLink link = pHumanWorkflow.getWorkflowDiagram().addTaskTransitionLink();
      link.setAbstractTransition(this);	   
   }

    /* Property getters and setters */
	
   /**
    * Returns the internal ID of the human task transition.
    */
   @Override
   public UUID getInternalID() {
      UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
   }

   /**
    * Returns the internal branch ID of the human task transition.
    */
   @Override
   public Long getInternalBranchID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
   }

   /**
    * Returns the internal edition ID of the human task transition.
    */
   @Override
   public Long getInternalEditionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
      return retValue;
   }

   /**
    * Returns the internal revision ID of the human task transition.
    */
   @Override
   public Long getInternalRevisionID() {
      Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
   }

   /**
    * Returns the internal creation date of the human task transition.
    */
   @Override
   public Date getInternalCreationDate() {
      Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
   }

   /**
    * Returns the internal update date of the human task transition.
    */
   @Override
   public Date getInternalUpdateDate() {
      Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
   }

   /**
    * Returns the createdBy of the human task transition.
    */
   @Override
   public String getInternalCreationUser() {
      String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
   }

   /**
    * Returns the updatedBy of the human task transition.
    */
   @Override
   public String getInternalUpdateUser() {
      String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
   }

   /**
    * Returns the name of the human workflow transition.
    */
   public String getName() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Name");
      if (!StringUtils.hasText(retValue)) {
         // if name is empty, return the name of the target task
         retValue = getToTaskName();
      }
      return retValue;
   }

   /**
    * To change the name
    */
   public void setName(String pName) {
      mObjectMgr.setPropVal(this, "Name", pName);
   }

   /**
    * Returns the label of the human workflow transition.
    */
   public String getLabel() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Label");
      if (!getUseCustomLabel()) {
         // if UseCustomLabel is not set, use human task target label
         retValue = getToTaskLabel();
      }
      return retValue;
   }

   /**
    * To change the label
    */
   public void setLabel(String pLabel) {
      mObjectMgr.setPropVal(this, "Label", pLabel);
   }

   /**
    * Returns the description of the human workflow transition
    */
   public String getDescription() {
      String retValue = (String) mObjectMgr.getPropVal(this, "Description");
      return retValue;
   }

   /**
    * To change the description
    */
   public void setDescription(String pDescription) {
      mObjectMgr.setPropVal(this, "Description", pDescription);

   }

   public Boolean getShowTaskCompletionDialog() {
      Boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "ShowTaskCompletionDialog");
      return retValue;
   }

   /**
    * To change the ShowTaskCompletionDialog
    */
   public void setShowTaskCompletionDialog(Boolean pShowTaskCompletionDialog) {
      mObjectMgr.setPropVal(this, "ShowTaskCompletionDialog", pShowTaskCompletionDialog);
   }

   public Boolean getUseCustomLabel() {
      Boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "UseCustomLabel");
      if (retValue == null) {
         return Boolean.FALSE;
      }
      return retValue;
   }

   /**
    * To change the UseCustomLabel
    */
   public void setUseCustomLabel(Boolean pUseCustomLabel) {
      mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
   }

   /**
    * Returns the displayed name of the human workflow transition
    */
   @ComputedProperty(dependencies = { "fromTaskName", "toTaskName" })
   @Override
   public String getDisplayName() {
      String retval = "";

      retval = getName();
      retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;

      if ((getFromTaskName() != null) && (getToTaskName() != null)) {
         retval = getFromTaskName() + " -> " + getToTaskName();
      }

      return retval;
   }

   /**
    * Returns the IDValue of this element.
    */

   @Override
   public IDValue getIDValue() {
      return mObjectMgr.getIDValue(this);
   }

   /**
    * Returns a String representation of the human workflow transition.
    */

   @Override
   public String toString() {
      return getDisplayName();
   }

   /**
    * Returns the realm ID of this element.
    */

   @Override
   public RealmID getRealmID() {
      return mObjectMgr.getRealmID();
   }

   @Override
	public IDomainSubject getOwner() {
		// Just update return type of overridden method
		return super.getOwner();
	}


   @ComputedProperty(dependencies = { "fromNode.label" })
   public String getFromTaskLabel() {
      if (getFromNode() != null) {
         return getFromNode().getLabel();
      }
      return null;
   }

   @ComputedProperty(dependencies = { "fromNode.name" })
   public String getFromTaskName() {
      if (getFromNode() != null) {
         return getFromNode().getName();
      }
      return null;
   }

   @ComputedProperty(dependencies = { "toNode.label" })
   public String getToTaskLabel() {
      if (getToNode() != null) {
         return getToNode().getLabel();
      }
      return null;
   }

   @ComputedProperty(dependencies = { "toNode.name" })
   public String getToTaskName() {
      if (getToNode() != null) {
         return getToNode().getName();
      }
      return null;
   }

}
