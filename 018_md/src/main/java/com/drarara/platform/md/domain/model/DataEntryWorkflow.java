package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The DataEntryWorkflow class.
 *
 */
public class DataEntryWorkflow extends AbstractHumanWorkflow implements IDomainSubject
{
  /**
   * Constructor (called only by the static factory method of <code>ObjectMgr</code> class).
   *
   * @param dummyForConstructorUniqueSignature
   * @param pObjectMgr
   */
  protected DataEntryWorkflow(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    super(dummyForConstructorUniqueSignature, pObjectMgr);
  }
  /**
   * Creation constructor
   *
   * @param pObjectMgr
   * @param pApplication
   */
  DataEntryWorkflow(ObjMgr pObjectMgr, Application pApplication)
  {
    super(pObjectMgr, pApplication);
    
    // New workflows start with new records and all three checkouts allowed. The boolean getters
    // unbox these properties, so each must hold a non-null value.
    this.mObjectMgr.setPropVal(this, "AllowNew", true); //$NON-NLS-1$
    this.mObjectMgr.setPropVal(this, "GoldenCheckoutEnabled", true); //$NON-NLS-1$
    this.mObjectMgr.setPropVal(this, "MasterCheckoutEnabled", true); //$NON-NLS-1$
    this.mObjectMgr.setPropVal(this, "RejectsCheckoutEnabled", true); //$NON-NLS-1$
    this.mObjectMgr.setReference(this, "ApplicationOwnsHumanWorkflows", pApplication); //$NON-NLS-1$
  }
  /**
   * Gets the internalID property value.
   *
   * @return Value of property "internalID".
   */
  @Override
  public java.util.UUID getInternalID()
  {
    java.util.UUID retValue;
    
    retValue = (java.util.UUID)this.mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalBranchID property value.
   *
   * @return Value of property "internalBranchID".
   */
  @Override
  public java.lang.Long getInternalBranchID()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalFromEdition property value.
   *
   * @return Value of property "internalFromEdition".
   */
  @Override
  public java.lang.Long getInternalFromEdition()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalFromEdition"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalToEdition property value.
   *
   * @return Value of property "internalToEdition".
   */
  @Override
  public java.lang.Long getInternalToEdition()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalToEdition"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalRevisionID property value.
   *
   * @return Value of property "internalRevisionID".
   */
  @Override
  public java.lang.Long getInternalRevisionID()
  {
    java.lang.Long retValue;
    
    retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalCreationDate property value.
   *
   * @return Value of property "internalCreationDate".
   */
  @Override
  public java.util.Date getInternalCreationDate()
  {
    java.util.Date retValue;
    
    retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalUpdateDate property value.
   *
   * @return Value of property "internalUpdateDate".
   */
  @Override
  public java.util.Date getInternalUpdateDate()
  {
    java.util.Date retValue;
    
    retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalCreationUser property value.
   *
   * @return Value of property "internalCreationUser".
   */
  @Override
  public String getInternalCreationUser()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the internalUpdateUser property value.
   *
   * @return Value of property "internalUpdateUser".
   */
  @Override
  public String getInternalUpdateUser()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Gets the name property value.
   *
   * @return Value of property "name".
   */
  @Override
  public String getName()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "Name"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the name property value.
   *
   * @param pName
   */
  @Override
  public void setName(String pName)
  {
    // With auto-calculation on, the label follows the name. It is replaced only when a label can
    // be derived; otherwise the existing label stays. The label is written before the name.
    if(isAutoCalc())
    {
      // Compute label from name (if possible).
      String label = NameUtil.getLabelFromName(pName);
      if(label != null)
      {
        setLabel(label);
      }
    }
    this.mObjectMgr.setPropVal(this, "Name", pName); //$NON-NLS-1$
  }
  /**
   * Gets the label property value.
   *
   * @return Value of property "label".
   */
  @Override
  public String getLabel()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "Label"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the label property value.
   *
   * @param pLabel
   */
  @Override
  public void setLabel(String pLabel)
  {
    this.mObjectMgr.setPropVal(this, "Label", pLabel); //$NON-NLS-1$
  }
  /**
   * Gets the description property value.
   *
   * @return Value of property "description".
   */
  @Override
  public String getDescription()
  {
    String retValue;
    
    retValue = (String)this.mObjectMgr.getPropVal(this, "Description"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the description property value.
   *
   * @param pDescription
   */
  @Override
  public void setDescription(String pDescription)
  {
    this.mObjectMgr.setPropVal(this, "Description", pDescription); //$NON-NLS-1$
  }
  /**
   * Gets the allowNew property value.
   *
   * @return Value of property "allowNew".
   */
  public boolean isAllowNew()
  {
    boolean retValue;

    retValue = (Boolean)this.mObjectMgr.getPropVal(this, "AllowNew"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the allowNew property value.
   *
   * @param pAllowNew
   */
  public void setAllowNew(boolean pAllowNew)
  {
    this.mObjectMgr.setPropVal(this, "AllowNew", pAllowNew); //$NON-NLS-1$
  }
  /**
   * Gets the goldenCheckoutEnabled property value.
   *
   * @return Value of property "goldenCheckoutEnabled".
   */
  public boolean isGoldenCheckoutEnabled()
  {
    boolean retValue;

    retValue = (Boolean)this.mObjectMgr.getPropVal(this, "GoldenCheckoutEnabled"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the goldenCheckoutEnabled property value.
   *
   * @param pGoldenCheckoutEnabled
   */
  public void setGoldenCheckoutEnabled(boolean pGoldenCheckoutEnabled)
  {
    this.mObjectMgr.setPropVal(this, "GoldenCheckoutEnabled", pGoldenCheckoutEnabled); //$NON-NLS-1$
  }
  /**
   * Gets the masterCheckoutEnabled property value.
   *
   * @return Value of property "masterCheckoutEnabled".
   */
  public boolean isMasterCheckoutEnabled()
  {
    boolean retValue;

    retValue = (Boolean)this.mObjectMgr.getPropVal(this, "MasterCheckoutEnabled"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the masterCheckoutEnabled property value.
   *
   * @param pMasterCheckoutEnabled
   */
  public void setMasterCheckoutEnabled(boolean pMasterCheckoutEnabled)
  {
    this.mObjectMgr.setPropVal(this, "MasterCheckoutEnabled", pMasterCheckoutEnabled); //$NON-NLS-1$
  }
  /**
   * Gets the rejectsCheckoutEnabled property value.
   *
   * @return Value of property "rejectsCheckoutEnabled".
   */
  public boolean isRejectsCheckoutEnabled()
  {
    boolean retValue;

    retValue = (Boolean)this.mObjectMgr.getPropVal(this, "RejectsCheckoutEnabled"); //$NON-NLS-1$
    return retValue;
  }
  /**
   * Sets the rejectsCheckoutEnabled property value.
   *
   * @param pRejectsCheckoutEnabled
   */
  public void setRejectsCheckoutEnabled(boolean pRejectsCheckoutEnabled)
  {
    this.mObjectMgr.setPropVal(this, "RejectsCheckoutEnabled", pRejectsCheckoutEnabled); //$NON-NLS-1$
  }
  /**
   * Add a new DataEntryWorkflowBOView to the DataEntryWorkflow.
   *
   * @return The DataEntryWorkflowBOView newly created.
   */
  public DataEntryWorkflowBOView addDataEntryWorkflowBOView()
  {
    DataEntryWorkflowBOView child = new DataEntryWorkflowBOView(this.mObjectMgr, this);
    // The new child is already linked to this workflow when the position is computed. Its own
    // position is still unset, so the max skips it and the child goes after the existing ones.
    child.setPosInParent(getNewBOViewPosition());
    return child;
  }
  /**
   * Remove a DataEntryWorkflowBOView from the DataEntryWorkflow.
   *
   * @param child
   */
  public void removeDataEntryWorkflowBOView(DataEntryWorkflowBOView child)
  {
    // A null child, or one owned by another workflow, is ignored silently, so this never removes
    // objects that do not belong here.
    if(child == null
        || (child.getDataEntryWorkflow() != this))
    {
      return;
    }
    this.mObjectMgr.removeObject(child);
  }
  /**
   * Gets the list of DataEntryWorkflowBOView owned by the DataEntryWorkflow.
   *
   * @return A collection containing all owned DataEntryWorkflowBOView.
   */
  public Collection<DataEntryWorkflowBOView> getBOViews()
  {
    Collection<DataEntryWorkflowBOView> retList;

    // Children are found through their ownership link to this workflow, so a child appears here as
    // soon as its constructor has set that link.
    retList = this.mObjectMgr.getReferencingObjects("DataEntryWorkflowOwnsBOViews", this); //$NON-NLS-1$
    return retList;
  }
  /**
   * Gets the DataEntryPublisher referenced by the DataEntryWorkflow.
   *
   * @return The referenced DataEntryPublisher.
   */
  public Publisher getDataEntryPublisher()
  {
    Publisher retValue;

    retValue = (Publisher)this.mObjectMgr.getReferencedObject("DataEntryWorkflowReferencesDataEntryPublisher", this); //$NON-NLS-1$
    return retValue;
  }

  public void setDataEntryPublisher(Publisher toObject)
  {
    this.mObjectMgr.setReference(this, "DataEntryWorkflowReferencesDataEntryPublisher", toObject); //$NON-NLS-1$
  }
  /**
   * Get all candidate objects for the reference to "dataEntryPublisher".
   *
   * @return A <code>Collection</code> containing all candidate objects.
   */
  public Collection<?> getDataEntryPublisherCandidates()
  {
    Collection<?> retList;

    retList = this.mObjectMgr.getCandidateObjects("DataEntryWorkflowReferencesDataEntryPublisher", this); //$NON-NLS-1$
    return retList;
  }
  /**
   * Get the name to display for the DataEntryWorkflow.
   *
   * @return the name to display.
   */
  @Override
  @ComputedProperty(dependencies = {
      "name" //$NON-NLS-1$
      })
  public String getDisplayName()
  {
    String retval = ""; //$NON-NLS-1$
    retval = getName();
    // A workflow without a name shows as "<UNKNOWN_NAME>" rather than null, which also keeps
    // toString non-null.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
    return retval;
  }
  /**
   * Gets the internalID value of the DataEntryWorkflow.
   *
   * @return internalID value.
   * @see com.drarara.commons.mda.objmgr.IDValue
   */
  @Override
  public com.drarara.commons.mda.objmgr.IDValue getIDValue()
  {
    return this.mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString()
  {
    return getDisplayName();
  }
  @Override
  public com.drarara.commons.mda.core.RealmID getRealmID()
  {
    return this.mObjectMgr.getRealmID();
  }
  
  
  @Override()
  public IDomainSubject getOwner()
  {
    return super.getOwner();
  }
  //- Specific methods for this object --------------------------------------------------------------------------------------------------------
  /**
   * Gets an available position for a new child (this is useful when creating a new child).
   * The max of existing position plus 1.
   * 
   * @return The new position, 0 when no child has a position
   */
  Integer getNewBOViewPosition() 
  {
    // Starting at -1 makes an empty workflow, or one where no child has a position, yield 0.
    // Example: positions 0, 2 and unset give 3. Gaps are not refilled, and nothing stops two
    // children from sharing a position.
    int max = -1;
	for(DataEntryWorkflowBOView child: getBOViews())
	{
		if (child.getPosInParent() != null)
		{
			max = Math.max(child.getPosInParent(), max);
		}
	}
  	return max +1; 
  }
  /**
   * Add a new BOView to this Workflow
   */
  public DataEntryWorkflowBOView addDataEntryWorkflowBOView(BusinessObjectView pBoView)
  {
	  DataEntryWorkflowBOView child = addDataEntryWorkflowBOView();
	  child.setBOView(pBoView);
	  return child;
  }
  //-----
  // Methods to deal with task or transition that are not for task Data Entry (but Task and Transition)
  //-----
  @Override() 
  public DETask addDETask()
  {
	return super.addDETask();
  }
  @Override() 
  public DETransition addDETransition()
  {
	return super.addDETransition();
  }

  /**
   * Implementation of addTask
   */
  @Override
  public DETask addTask(String pTaskName, String pRole) 
  {
	  // Auto-calculation is switched on before the name is set, so it is already on when the
	  // task's setName runs. addHumanTask performs the same steps.
	  DETask	hTask = addDETask();
	  hTask.setAutoCalc(true);
	  hTask.setName(pTaskName);
	  hTask.setAssignedToRoleName(pRole);
	  return hTask;
  }

  /**
   * Create a transition between two tasks.
   * If needed we change the name to have it unique relative to all the outgoing transition from the from Task.
   * 
   * @param 	fromTask	[in] The task where the transition starts
   * @param 	toTask		[in] The task where the transition ends
   * @return 	the transition
   */
  @Override
  public DETransition addTransition(AbstractNode fromTask, AbstractNode toTask) 
  {
	DETransition trans = addDETransition();
	trans.setFromNode(fromTask);
	trans.setToNode(toTask);

	// The endpoints are set before naming because the name is made unique among the transitions
	// leaving fromTask. The transition's default name is the starting point.
	trans.setName(this.computeUniqueName(fromTask, trans, trans.getName()));
	return trans;
  }
  @ComputedProperty(dependencies={"transitions"})
  public Collection<DETransition> getDETransitions()
  {
	  // Keeps only the DETransition instances and is recomputed when the transitions change.
	  return ListUtil.filterInstanceOf(getTransitions(), DETransition.class);
  }
  @ComputedProperty(dependencies={"nodes"})
  public Collection<DETask> getDETasks()
  {
	  // Keeps only the DETask instances and is recomputed when the nodes change.
	  return ListUtil.filterInstanceOf(getNodes(), DETask.class);
  }
  //
  // Methods typed from AbstractHumanWorkflow
  //
  public DETask addHumanTask(String pTaskName, String pRole) 
  {
	  DETask	hTask = addDETask();
	  hTask.setAutoCalc(true);
	  hTask.setName(pTaskName);
	  hTask.setAssignedToRoleName(pRole);
	  return hTask;
  }

  public Collection<BusinessObjectView> getBusinessObjectViews() {
      // Views follow the order returned by getBOViews. A link with no business object view adds
      // null. The result cannot be modified.
      Collection<BusinessObjectView> boviews = new ArrayList<>(getBOViews().size());
      for (DataEntryWorkflowBOView bov : getBOViews()) {
          boviews.add(bov.getBOView());
      }
      return Collections.unmodifiableCollection(boviews);
  }

  public Set<BusinessObjectView> getAllInvolvedBOViews() {
      Set<BusinessObjectView> boViews = new HashSet<>();
      // If at least one data entry task exists, only the tasks' business object views are
      // collected. The views linked to the workflow itself are then ignored, even when the tasks
      // contribute none. Without tasks, the workflow-level views are used. The set removes
      // duplicates and is a new, modifiable copy.
      if(!getDETasks().isEmpty()) {
          for (DETask deTask: getDETasks()) {
              boViews.addAll(deTask.getBusinessObjectViews());
          }
          return boViews;
      }
      boViews.addAll(getBusinessObjectViews());
      return boViews;
  }

}
