/*
 * Workflow domain object that keeps no fields of its own: every business property and relationship
 * is read from and written to the shared ObjMgr under a string key, so the manager holds all
 * state. The instantiation constructor links it to its owning Application. It also references one
 * Entity and one TableView, and Entity candidates are narrowed to fuzzy-matched ones. Adding tasks
 * and transitions is delegated to the human-workflow base class.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class DupsWorkflow extends AbstractHumanWorkflow
    implements IDomainSubject
{
  /**
   * Constructor for subtypes
   */
  protected DupsWorkflow(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
    // Only hands the manager to the superclass; unlike the other constructor it sets no owner
    // reference.
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }
  /**
   * Constructor for instanciation
   */
  DupsWorkflow(ObjMgr pObjectMgr, Application pApplication) {
    super(pObjectMgr, pApplication);
  
    // relationships
    mObjectMgr.setReference(this, "ApplicationOwnsHumanWorkflows", pApplication);
  }
  // Business properties accessors
  @Override
  public UUID getInternalID() {
    // Each getter casts whatever the manager stores under the key, so a value of another type
    // would throw ClassCastException.
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
  
    return retValue;
  }
  @Override
  public Long getInternalBranchID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
  
    return retValue;
  }
  @Override
  public Long getInternalEditionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
  
    return retValue;
  }
  @Override
  public Long getInternalRevisionID() {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
  
    return retValue;
  }
  @Override
  public Date getInternalCreationDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
  
    return retValue;
  }
  @Override
  public Date getInternalUpdateDate() {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
  
    return retValue;
  }
  @Override
  public String getInternalCreationUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
  
    return retValue;
  }
  @Override
  public String getInternalUpdateUser() {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
  
    return retValue;
  }
  @Override
  public String getName() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
  
    return retValue;
  }
  @Override
  public void setName(String pName) {
    // Calculate the label in auto-calc mode
    if (isAutoCalc()) {
    
      // The label is derived and stored before the name itself; when NameUtil returns null the
      // current label is kept unchanged.
      String label = NameUtil.getLabelFromName(pName);
      if (label != null) {
        // Set the corresponding label
        setLabel(label);
      }
    }
    // Stored even when auto-calc is off, in which case the label is left untouched.
    mObjectMgr.setPropVal(this, "Name", pName);
  }
  @Override
  public String getLabel() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Label");
  
    return retValue;
  }
  @Override
  public void setLabel(String pLabel) {
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }
  @Override
  public String getDescription() {
    String retValue = (String) mObjectMgr.getPropVal(this, "Description");
  
    return retValue;
  }
  @Override
  public void setDescription(String pDescription) {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }
  // Relationship accessors
  public Entity getManagedEntity() {
    Entity retValue = (Entity) mObjectMgr.getReferencedObject("DupsWorkflowReferencesManagedEntity", this);
  
    return retValue;
  }
  /**
   * set the relationship's \ref towards a Entity
   * 
   * @param toObject
   *          the Entity the relationship towards
   */
  public void setManagedEntity(Entity toObject) {
    mObjectMgr.setReference(this, "DupsWorkflowReferencesManagedEntity", toObject);
  }
  public Collection<Entity> getManagedEntityCandidates() {
    // The raw candidates come from the manager and are then passed through the fuzzy-match filter
    // below.
    Collection<Entity> retList = mObjectMgr.getCandidateObjects("DupsWorkflowReferencesManagedEntity", this);
    retList = ListUtil.filter(retList, new Predicate<Object>() {
      @Override
      public boolean apply(Object pObject) {
        // Only entities whose type is FUZZY_MATCHED are kept; for example, three candidates with
        // one fuzzy-matched entity yield a single candidate.
        if (((Entity) pObject).getEntityType() == EntityType.FUZZY_MATCHED) {
          return true;
        }
        return false;
      }
    });
  
    return retList;
  }
  public TableView getTableView() {
    TableView retValue = (TableView) mObjectMgr.getReferencedObject("DupsWorkflowReferencesTableView", this);
  
    return retValue;
  }
  /**
   * set the relationship's \ref towards a TableView
   * 
   * @param toObject
   *          the TableView the relationship towards
   */
  public void setTableView(TableView toObject) {
    mObjectMgr.setReference(this, "DupsWorkflowReferencesTableView", toObject);
  }
  public Collection<TableView> getTableViewCandidates() {
    Collection<TableView> retList = mObjectMgr.getCandidateObjects("DupsWorkflowReferencesTableView", this);
  
    return retList;
  }
  /**
   * Computes the string to display for this object
   * 
   * @return the string to display
   */
  @Override
  @ComputedProperty(dependencies = {
    "name"
  })
  public String getDisplayName() {
    String retval = "";
  
    retval = getName();
  
    // A null name is shown as "<UNKNOWN_NAME>", so the display name is never null.
    retval = (retval == null) ? "<UNKNOWN_NAME>"
        : retval;
    return retval;
  }
  /**
   * Returns the unique id of this object.
   * 
   * @return the object id
   */
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Mirrors getDisplayName, so it also falls back to "<UNKNOWN_NAME>".
    return getDisplayName();
  }
  /**
   * Returns the physical realm identifier of this object.
   * 
   * @return the realm identifier
   */
  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  @Override
  public IDomainSubject getOwner() {
    return super.getOwner();
  
  }
  /**
   * Returns the task created by the base class's addHumanTask.
   */
  public HumanTask addDupsTask() {
    return super.addHumanTask();
  }
  /**
   * Returns the transition created by the base class's addHumanTaskTransition.
   */
  public HumanTaskTransition addDupsTransition() {
    return super.addHumanTaskTransition();
  }
}
