/*
 * Represents a transition between two task nodes of a human workflow, stored as named properties
 * in the ObjMgr. Building it attaches it to the workflow and adds a matching link to the workflow
 * diagram. Its name and label fall back to the target node's values: the name when none has text,
 * the label unless a custom label is switched on. The display name shows the source and target
 * node names when both are known.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Date;
import java.util.UUID;

public class HumanTaskTransition extends AbstractTransition implements IDomainSubject {

  protected HumanTaskTransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  HumanTaskTransition(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
    super(pObjectMgr, pHumanWorkflow);
    
    // The label flag starts off, so getLabel follows the target node's label until
    // setUseCustomLabel(true) is called.
    mObjectMgr.setPropVal(this, "UseCustomLabel", false);
    mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsTransitions", pHumanWorkflow);
    
    // Creates the diagram link and points it back at this transition, after the owner reference is
    // set.
    TaskTransitionLink aTaskTransitionLink = pHumanWorkflow.getWorkflowDiagram().addTaskTransitionLink();
    aTaskTransitionLink.setAbstractTransition(this);
  }
  
  
  
  /**
   * Read-only internal bookkeeping values, returned as stored.
   */
  public UUID getInternalID() {
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;

  }
  public Long getInternalBranchID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;

  }
  public Long getInternalFromEdition() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;

  }
  public Long getInternalToEdition() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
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
  public String getName() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Name");
    
    // A null, empty or blank name falls back to the target node's name. That value is null when
    // there is no target node.
    if(!StringUtils.hasText(retValue)){
      retValue = getToTaskName();
    }
    
    return retValue;

  }
  public void setName(String pName) {
    mObjectMgr.setPropVal(this, "Name", pName);
  }
  public String getLabel() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Label");
    
    // Unless the custom label flag is on, the stored label is ignored and the target node's label
    // is returned, so setLabel has no visible effect until the flag is turned on.
    if(!getUseCustomLabel()){
      retValue = getToTaskLabel();
    }
    
    return retValue;

  }
  public void setLabel(String pLabel) {
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }
  
  public String getDescription() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Description");
    return retValue;

  }
  
  public void setDescription(String pDescription) {
  
    mObjectMgr.setPropVal(this, "Description", pDescription);
  
  }
  public Boolean getUseCustomLabel() {

    Boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "UseCustomLabel");
    // A missing flag reads as false, which matches the default set in the main constructor.
    if (retValue == null){
      return Boolean.FALSE;
    }
    return retValue;

  }

  public void setUseCustomLabel(Boolean pUseCustomLabel) {

    mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);

  }
  @Override
  @ComputedProperty(dependencies = {"fromTaskName", "toTaskName"})
  public String getDisplayName(){
    String retval = "";
    retval = this.getName();
    retval = ( retval == null ? "<UNKNOWN_NAME>" : retval);
    // When both end nodes have names, the result is "from -> to". For a move from Review to
    // Approve, that gives "Review -> Approve". Otherwise it is getName(), which already falls back
    // to the target name, or "<UNKNOWN_NAME>".
    if(getFromTaskName() != null && getToTaskName() != null){
      retval = getFromTaskName() + " -> " + getToTaskName();
    }
    return retval;
  }
  
  public IDValue getIDValue(){
    return mObjectMgr.getIDValue(this);
  }
  
  public String toString() {
    return getDisplayName();
  }
  
  public  RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  
  @Override
  public IDomainSubject getOwner() {
    return super.getOwner();
  }
  
  @ComputedProperty(dependencies = {"fromNode.label"})
  public String getFromTaskLabel() {
    // Each of these four getters returns null when the relevant end node is not set.
    if( getFromNode() != null){
      return getFromNode().getLabel();  
    }
    return null;
  }
  
  @ComputedProperty(dependencies = {"fromNode.name"})
  public String getFromTaskName() {
    if( getFromNode() != null){
      return getFromNode().getName();  
    }
    return null;
  }
  
  @ComputedProperty(dependencies = {"toNode.label"})
  public String getToTaskLabel() {
    if( getToNode() != null){
      return getToNode().getLabel();  
    }
    return null;
  }
  
  @ComputedProperty(dependencies = {"toNode.name"})
  public String getToTaskName() {
    if(getToNode() != null){
      return getToNode().getName();  
    }
    return null;
  }

}
