/*
 * Represents one task node of a human workflow, with its name, label, description and assigned
 * role stored as named properties in the ObjMgr. Building it attaches the node to its workflow and
 * creates a matching task shape on that workflow's diagram. An in-memory auto-calc flag, when on,
 * makes setName derive the label from the new name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

public class HumanTask extends AbstractNode implements IDomainSubject {
  
  /**
   * Held in the object itself rather than in the ObjMgr, and false unless setAutoCalc turns it on.
   */
  private boolean mAutoCalc = false;

  /**
   * Only passes the manager up to the superclass: it sets no workflow reference and creates no
   * diagram shape.
   */
  protected HumanTask(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }

  HumanTask(ObjMgr pObjectMgr, AbstractHumanWorkflow pHumanWorkflow) {
    super(pObjectMgr, pHumanWorkflow);
    // The node reference is set before the shape is created, and the shape is then pointed back at
    // this node, so node and shape refer to each other.
    mObjectMgr.setReference(this, "AbstractHumanWorkflowOwnsNodes", pHumanWorkflow);
    TaskShape aTaskShape = pHumanWorkflow.getWorkflowDiagram().addTaskShape();
    aTaskShape.setAbstractNode(this);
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
    return retValue;

  }
  
  /**
   * When auto-calc is on, the label is replaced by one derived from the new name. If NameUtil
   * gives null, the current label is kept. The label is written before the name itself.
   */
  public void setName(String pName) {
    
    if(isAutoCalc()){
      String label = NameUtil.getLabelFromName(pName);
      if(label != null){
        setLabel(label);  
      }
      
    }

    mObjectMgr.setPropVal(this, "Name", pName);

  }
  
  public String getLabel() {

    String retValue = (String)mObjectMgr.getPropVal(this, "Label");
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

  public String getAssignedToRoleName() {

    String retValue = (String)mObjectMgr.getPropVal(this, "AssignedToRoleName");
    return retValue;

  }
  public void setAssignedToRoleName(String pAssignedToRoleName) {
    mObjectMgr.setPropVal(this, "AssignedToRoleName", pAssignedToRoleName);
  }

  /**
   * Falls back to "<UNKNOWN_NAME>" when no name is stored.
   */
  @ComputedProperty(dependencies = {"name"})
  public String getDisplayName(){
    String retval = "";
    retval = this.getName();
    retval = ( retval == null ? "<UNKNOWN_NAME>" : retval);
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
    // Delegates to the superclass, so ownership is decided by AbstractNode.
    return super.getOwner();
  }
  
  public void setAutoCalc(boolean pAutoCalc) {

    mAutoCalc = pAutoCalc;

  }
  public boolean isAutoCalc() {

    return mAutoCalc;

  }


}
