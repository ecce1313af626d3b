/*
 * Represents a job owned by a Model. Nearly all of its state lives in the ObjMgr passed to the
 * constructor: each getter and setter reads or writes a named property or relation there, and only
 * the auto-calc flag is a Java field. The main constructor registers the object, sets the job type
 * to INTEGRATION, links it to its Model and sets the queue name "Default". Parameters and tasks
 * are created through addModelJobParam and addModelJobTask, which pass this job to the child
 * constructors so that the link is recorded on the child. The job's collections are found by
 * asking ObjMgr which objects reference it. Named parameters are created or updated by
 * setJobParam, looked up by getJobParam and removed by clearJobParam.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.logical.ModelJobParamUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ModelJob
implements IDomainSubject
{ 
  /**
   * Shared store for every persistent property and relation of this object; each accessor
   * delegates to it by property or relation name.
   */
  protected ObjMgr mObjectMgr;
  /**
   * Plain field kept outside ObjMgr; it is set and read here but no shown ModelJob method uses it
   * to decide anything.
   */
  private boolean mAutoCalc = false;

  /**
  * Avoid usage. Exists to preserve a consistent signature for all constructors.
  */
  @SuppressWarnings("unused")
  protected ModelJob(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Only stores the manager; unlike the main constructor it does not register the object, set
    // defaults or link an owner.
    mObjectMgr = pObjectMgr;
  }

  ModelJob(ObjMgr pObjectMgr, Model pModel)
  {
    mObjectMgr = pObjectMgr;
    // The object is registered with the manager before any of the property and reference writes
    // that follow.
    mObjectMgr.registerObject(this);

    mObjectMgr.setPropVal(this, "JobType", ModelJobType.INTEGRATION);
    // The owning Model is stored as a reference from this job; getModel and getOwner both read it
    // back through this same relation name.
    mObjectMgr.setReference(this, "ModelOwnsModelJobs", pModel);
    // Goes through the public setter, so a subclass override of setQueueName would run during
    // construction.
    setQueueName("Default");
  }

  public UUID getInternalID()
  {
    UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  public Long getInternalBranchID()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  public Long getInternalFromEdition()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  public Long getInternalToEdition()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  public Long getInternalRevisionID()
  {
    Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  public Date getInternalCreationDate()
  {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  public Date getInternalUpdateDate()
  {
    Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  public String getInternalCreationUser()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  public String getInternalUpdateUser()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  public String getName()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  public void setName(String pName)
  {
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  public String getDescription()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }

  public void setDescription(String pDescription)
  {
    mObjectMgr.setPropVal(this, "Description", pDescription);
  }

  public ModelJobType getJobType()
  {
    ModelJobType retValue = (ModelJobType) mObjectMgr.getPropVal(this, "JobType");
    return retValue;
  }

  public void setJobType(ModelJobType pJobType)
  {
    mObjectMgr.setPropVal(this, "JobType", pJobType);
  }

  public String getQueueName()
  {
    String retValue = (String) mObjectMgr.getPropVal(this, "QueueName");
    return retValue;
  }

  public void setQueueName(String pQueueName)
  {
    mObjectMgr.setPropVal(this, "QueueName", pQueueName);
  }

  public Model getModel()
  {
    Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsModelJobs", this);
    return retValue;
  }

  public ModelJobParam addModelJobParam()
  {
    // The ModelJobParam constructor records this job under ModelJobOwnsJobParams, which is the
    // relation getJobParams queries, so no further linking is needed here.
    ModelJobParam child = new ModelJobParam(mObjectMgr, this);
    return child;
  }

  public void removeModelJobParam(ModelJobParam child)
  {
	  // Ignores null and any parameter owned by another job, so a foreign child cannot be removed
	  // through this job.
	  if(child!=null && child.getModelJob()==this)
	  {
      mObjectMgr.removeObject(child);
	  }
  }

  public Collection<ModelJobParam> getJobParams()
  {
    // The manager returns an untyped collection; the cast assumes that every object referencing
    // this job through this relation is a ModelJobParam.
    @SuppressWarnings("unchecked")
    Collection<ModelJobParam> retList = (Collection<ModelJobParam>) mObjectMgr.getReferencingObjects("ModelJobOwnsJobParams", this);
    return retList;
  }

  public ModelJobTask addModelJobTask()
  {
    ModelJobTask child = new ModelJobTask(mObjectMgr, this);
    // The position is one more than the highest non-null PosInJob among the tasks. Tasks without a
    // position are skipped, including the new child if the manager already lists it. Example:
    // positions 1, 3 and null give max 3, so the new task gets 4. With no positioned tasks it gets
    // 1, and gaps are never filled.
    int max = 0;
    Collection<ModelJobTask> tasks = this.getModelTasks();
    for (ModelJobTask task : tasks) {
      if ((task.getPosInJob()!=null)&&(task.getPosInJob()>max))
        max = task.getPosInJob();
    }
    max++;
    child.setPosInJob(max);
    return child;
  }

  public void removeModelJobTask(ModelJobTask child)
  {
	  // Same guard as for parameters: null and tasks of other jobs are left alone.
	  if(child!=null && child.getModelJob()==this)
	  {
      mObjectMgr.removeObject(child);
	  }
  }

  public Collection<ModelJobTask> getModelTasks()
  {
    @SuppressWarnings("unchecked")
    Collection<ModelJobTask> retList = (Collection<ModelJobTask>) mObjectMgr.getReferencingObjects("ModelJobOwnsModelTasks", this);
    return retList;
  }

  public Collection<AbstractHumanWorkflow> getUsedInWorkflows()
  {
    // Workflows pointing at this job through their submit-job relation; the job itself stores no
    // reference back to them.
    @SuppressWarnings("unchecked")
    Collection<AbstractHumanWorkflow> retList = (Collection<AbstractHumanWorkflow>) mObjectMgr.getReferencingObjects("AbstractHumanWorkflowReferencesOnSubmitJob", this);
    return retList;
  }

  /**
  * Compute a displayName.<br/><br/>
  * Returns the name, or <i>&lt;UNKNOWN_NAME&gt;</i> when no name is set.<br/>
  * <br/>
  * @return a String to display the object
  */
  @Override
  @ComputedProperty(dependencies="name")
  public String getDisplayName()
  {
    // The empty initial value is overwritten at once. Only a null name yields the placeholder; an
    // empty name is returned unchanged.
    String retval = "";
    retval = getName();
    retval = (null==retval)?"<UNKNOWN_NAME>":retval;
    return retval;
  }


  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }

  @Override
  public String toString()
  {
    return getDisplayName();
  }

  public RealmID getRealmID()
  {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner()
  {
    // Same relation as getModel, returned through the IDomainSubject interface.
    return (IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsModelJobs", this);
  }

  public List<ModelJobTask> getSortedModelTasks() {
    // Sorts a copy, so the manager's collection keeps its own order. Tasks are ordered by PosInJob
    // through ObjectUtils.defaultCompare.
    List<ModelJobTask> tasks = new ArrayList<ModelJobTask>(this.getModelTasks());
    Collections.sort(tasks, new Comparator<ModelJobTask>() {
      @Override
      public int compare(ModelJobTask t1, ModelJobTask t2) {
        // When either argument is null, the comparator returns -1 without looking at positions.
        if (t1 == null || t2 == null) {
          return -1;
        }
        return ObjectUtils.defaultCompare(t1.getPosInJob(), t2.getPosInJob());
      }
    });
    return tasks;
  }

  public ModelJobTask addModelJobTask(Entity pAtt)
  {
      // The task gets its next position first. Its auto-calc flag is then turned on before
      // setEntity, which makes setEntity copy the entity's name into the task name. Setting the
      // entity before the flag would leave the name unset.
      ModelJobTask modelJobTask = this.addModelJobTask();
      modelJobTask.setAutoCalc(true);
      modelJobTask.setEntity(pAtt);
      return modelJobTask;
  }

  public void setAutoCalc(boolean pAutoCalc)
  {
    mAutoCalc = pAutoCalc;
  }

  public boolean isAutoCalc()
  {
    return mAutoCalc;
  }


  public void setJobParam(String pParamName, boolean pValue)
  {
    // The boolean is turned into text by ModelJobParamUtil.booleanToString and then follows the
    // string path below.
    setJobParam(pParamName, ModelJobParamUtil.booleanToString(pValue));
  }

  public void setJobParam(String pParamName, String pValue)
  {
		// Creates or updates by name: an existing parameter with exactly this name gets its value
		// replaced; otherwise a new one is created and named. Repeated calls with the same name
		// therefore leave one parameter.
		ModelJobParam jobParam = getJobParam(pParamName);
		if (null == jobParam) {
			jobParam = this.addModelJobParam();
      jobParam.setName(pParamName);
    }
    jobParam.setValue(pValue);
	}

  public void clearJobParam(String pParamName) {
    // Removes only the first match found by getJobParam, and does nothing when there is none.
    ModelJobParam jobParam = getJobParam(pParamName);
		if (null != jobParam) {
      this.removeModelJobParam(jobParam);
    }
  }
	
  public ModelJobParam getJobParam(final String pParamName) {
    // Picks the first parameter whose name equals pParamName exactly, with case mattering.
    // Parameters with a null name never match, so a null pParamName finds nothing.
    return (ModelJobParam) ListUtil.findFirst(this.getJobParams(), new Predicate<ModelJobParam>() {
        @Override
        public boolean apply(ModelJobParam pObject) {
          if (pObject.getName() != null && pObject.getName().equals(pParamName)) {
            return true;
          }
          return false;
        }
      });
  }
	

  public Set<Entity> getHandledEntities() {
    // Each task's entity is added to a set, so an entity handled by several tasks appears once.
    // Whatever getEntity returns, null included, is added. The result is a read-only view.
    Set<Entity> entities = new HashSet<Entity>();
    for (ModelJobTask task : getModelTasks()) {
      entities.add(task.getEntity());
    }
    return Collections.unmodifiableSet(entities);
  }

}
