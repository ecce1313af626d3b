package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * model job for which you can manage properties and do the following:
 * <ul>
 * <li>get the {@link ModelJobParam} using the {@link ModelJob#getJobParams()} method. You can
 * add a new parameter using the {@link ModelJob#addModelJobParam()} method.
 * <li>get the task to execute using the {@link ModelJob#getModelTasks()} method.
 * You can add a new task using the {@link ModelJob#addModelJobTask()} method, or add a task
 * for a given {@link Entity} using the {@link ModelJob#addModelJobTask(Entity)} method.
 * refer to the {@link ModelJobTask} class for more information on the properties to set.
 * </ul>
 *
 */

public class ModelJob implements IDomainSubject {

	/**
	 * Every property and reference of a job lives in the object manager, so getters read the
	 * manager's current state. mAutoCalc is the one exception.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * This constructor only keeps the manager. It registers nothing and sets no defaults. The
	 * boolean serves only to give it a signature distinct from the other constructor.
	 */
	protected ModelJob(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * A new job is registered, then given its defaults: type INTEGRATION, the owning model, and
	 * queue "Default".
	 */
	ModelJob(ObjMgr pObjectMgr, Model pModel) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "JobType", ModelJobType.INTEGRATION);
		mObjectMgr.setReference(this, "ModelOwnsModelJobs", pModel);
		setQueueName("Default");
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr
				.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this,
				"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * gets the physical name of the object
	 */
	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	/**
	 * sets the physical name of the object
	 * 
	 * @param pName physical name
	 */
	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * gets the description of the object
	 */
	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	/**
	 * sets the description of the object<br>
	 * It is an optional description that may be stored along the object.
	 * 
	 * @param pDescription the object description
	 */
	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * gets the Job Type.
	 */
	public ModelJobType getJobType() {
		ModelJobType retValue = (ModelJobType) mObjectMgr.getPropVal(this,
				"JobType");
		return retValue;
	}

	/**
	 * sets the Job Type.
	 * 
	 * @param pJobType the Job Type
	 */
	public void setJobType(ModelJobType pJobType) {
		mObjectMgr.setPropVal(this, "JobType", pJobType);
	}

	/**
	 * gets the Queue Name.
	 */
	public String getQueueName() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "QueueName");
		return retValue;
	}

	/**
	 * sets the Queue Name.
	 * 
	 * @param pQueueName the Queue Name
	 */
	public void setQueueName(String pQueueName) {
		mObjectMgr.setPropVal(this, "QueueName", pQueueName);
	}

	/**
	 * gets the parent Model
	 */
	public Model getModel() {
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsModelJobs", this);
		return retValue;
	}

	/**
	 * adds a new model job param ({@link ModelJobParam}). This parameter defines an
	 * execution parameter on the model job.
	 * 
	 * @return a new model job param
	 */
	public ModelJobParam addModelJobParam() {
		final ModelJobParam child = new ModelJobParam(mObjectMgr, this);
		return child;
	}

	/**
	 * removes a model job param in the list of model job params.<br>
	 * 
	 * @param child a model job param. If null or if the parent is not the current object then nothing is done.
	 */
	public void removeModelJobParam(ModelJobParam child) {
		// The owner is compared by identity, so a param belonging to another job is silently
		// ignored rather than removed.
		if (child == null || !(child.getModelJob() == this))
			return;
		mObjectMgr.removeObject(child);
	}

	/**
	 * gets all model job params ({@link ModelJobParam})
	 * 
	 * @return a list of model job params
	 */
	public Collection<ModelJobParam> getJobParams() {
		Collection<ModelJobParam> retList = mObjectMgr.getReferencingObjects("ModelJobOwnsJobParams",
				this);
		return retList;
	}

	/**
	 * adds a new task to the model job.
	 * 
	 * @return the newly created task
	 */
	public ModelJobTask addModelJobTask() {
		final ModelJobTask child = new ModelJobTask(mObjectMgr, this);
		// The next position is one past the highest non-null PosInJob. Tasks without a position,
		// including the new child whose constructor sets none, are skipped. Positions 1, 4 and
		// null give 5, and an empty job gives 1.
		int max = 0;
		Collection<ModelJobTask> tasks = getModelTasks();
		for (ModelJobTask task : tasks)
			if (task.getPosInJob() != null && (task.getPosInJob()) > max)
				max = task.getPosInJob();
		max++;
		child.setPosInJob(max);
		return child;
	}

	/**
	 * removes a model job task in the list of model tasks.<br>
	 * 
	 * @param child a model job task. If null or if the parent is not the current object then nothing is done.
	 */
	public void removeModelJobTask(ModelJobTask child) {
		if (child == null || !(child.getModelJob() == this))
			return;
		// Removing a task does not renumber the others, so positions can have gaps.
		// addModelJobTask still appends after the highest one.
		mObjectMgr.removeObject(child);
	}

	/**
	 * gets all model tasks ({@link ModelJobTask})
	 * 
	 * @return a list of model tasks
	 */
	public Collection<ModelJobTask> getModelTasks() {
		Collection<ModelJobTask> retList = mObjectMgr
				.getReferencingObjects("ModelJobOwnsModelTasks", this);
		return retList;
	}

	/**
	 * gets all workflows calling this job.
	 * 
	 * @return list of workflow calling this job
	 */
	public Collection<AbstractHumanWorkflow> getUsedInWorkflows() {
		Collection<AbstractHumanWorkflow> retList = mObjectMgr.getReferencingObjects(
				"AbstractHumanWorkflowReferencesOnSubmitJob", this);
		return retList;
	}

	/**
	 * gets the display name of the object defined as the physical name by default.
	 */
	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		// A null name shows as "<UNKNOWN_NAME>", so the display name and toString never return
		// null.
		String retval = "";
		retval = getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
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
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsModelJobs", this);
	}

	/**
	 * gets all model tasks in the job ordered by their execution order.
	 * 
	 * @return the sorted list of model tasks ({@link ModelJobTask})
	 */
	public List<ModelJobTask> getSortedModelTasks() {
		// The tasks are copied into a new list, so sorting never reorders the collection held by
		// the object manager.
		final List<ModelJobTask> tasks = new ArrayList<>(getModelTasks());

		Collections.sort(tasks, new Comparator<ModelJobTask>() {

			@Override
			public int compare(ModelJobTask t1, ModelJobTask t2) {
				if (t1 == null || t2 == null) {
					return -1;
				}
				// Collections.sort is stable, so tasks with equal positions keep the order given
				// by getModelTasks.
				return ObjectUtils.defaultCompare(t1.getPosInJob(), t2.getPosInJob());
			}
		});
		return tasks;
	}

	/**
	 * 
	 * adds a new model task to the job on the entity.
	 * 
	 * @param pAtt the entity for which the job should run
	 * @return the newly created model task
	 */
	public ModelJobTask addModelJobTask(Entity pAtt) {
		// Delegating gives the task the next position. Auto-calc is switched on before the entity
		// is set, so setEntity copies the entity name into the task name.
		final ModelJobTask modelJobTask = addModelJobTask();
		modelJobTask.setAutoCalc(true);
		modelJobTask.setEntity(pAtt);
		return modelJobTask;
	}

	/**
	 * This flag is a plain field, not a managed property. It only affects this instance.
	 */
	private boolean mAutoCalc = false;

	/**
	 * enables or disables the calculation of the properties.
	 * 
	 * @param pAutoCalc true to enable the calculation of the properties
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}

	/**
	 * @return true if the properties are calculated
	 */
	public boolean isAutoCalc() {
		return mAutoCalc;
	}

	/**
	 * sets a job parameter for the job with a boolean value<br>
	 * If a job parameter with the same name already exists, its value will be updated. Otherwise
	 * a new job parameter is added with the specified value.
	 * 
	 * @param pParamName a parameter name among those supported
	 * @param pValue the boolean parameter value
	 * @return the current object
	 */
	public ModelJob setJobParam(final String pParamName, final boolean pValue) {
		// Booleans are stored as the strings "true" and "false".
		setJobParam(pParamName, pValue ? "true" : "false");
		return this;
	}

	/**
	 * sets a job parameter for the job<br>
	 * If a job parameter with the same name already exists, its value will be updated. Otherwise
	 * a new job parameter is added with the specified value.
	 * 
	 * @param pParamName a parameter name among those supported
	 * @param pValue the parameter value
	 * @return the current object
	 */
	public ModelJob setJobParam(final String pParamName, final String pValue) {
		// This is an update-or-insert keyed on the exact, case-sensitive name. If several params
		// share the name, only the first one found is updated. A new param is named before its
		// value is set.
		ModelJobParam jobParam = getJobParam(pParamName);
		if (jobParam == null) {
			jobParam = addModelJobParam();
			jobParam.setName(pParamName);
		}
		jobParam.setValue(pValue);
		return this;

	}

	/**
	 * Clear a job parameter for the model job.
	 * 
	 * @param pParamName the parameter name to clear.
	 */
	public void clearJobParam(final String pParamName) {
		// Nothing happens when no param has this name. With duplicate names, only the first match
		// is removed.
		ModelJobParam jobParam = getJobParam(pParamName);
		if (jobParam != null) {
			removeModelJobParam(jobParam);
		}

	}

	/**
	 * Return the job parameter for this model job with the stated name.
	 * 
	 * @param pParamName the parameter name to get
	 * @return either the job parameter with the stated name, or null if it does not exist
	 */
	public ModelJobParam getJobParam(final String pParamName) {
		return ListUtil.findFirst(getJobParams(), new Predicate<ModelJobParam>() {
			@Override
			public boolean apply(ModelJobParam pObject) {
				// Params with a null name never match, and a null pParamName matches nothing.
				if (pObject.getName() != null && pObject.getName().equals(pParamName)) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Return the list of entities handled by this job.
	 * 
	 * @return a set containing all entities handled by this job.
	 */
	public Set<Entity> getHandledEntities() {
		// The set drops duplicate entities. A task with no entity adds null to it. The returned
		// view cannot be modified.
		final Set<Entity> entities = new HashSet<Entity>();
		for (final ModelJobTask task : getModelTasks()) {
			entities.add(task.getEntity());
		}
		return Collections.unmodifiableSet(entities);
	}

	/**
	 * sets the {@link ModelJobParamDescriptor#PARAM_ANALYZE_STATS} parameter of the job.
	 * 
	 * @param analyzeStats the new value
	 * @return this
	 */
	public ModelJob setJobParamAnalyzeStats(final boolean analyzeStats) {
		setJobParam(ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(), analyzeStats);
		return this;
	}

	/**
	 * sets the {@link ModelJobParamDescriptor#PARAM_ENABLE_DELETE_PHASE} parameter of the job.
	 * 
	 * @param enableDelete true for enabling the delete phase, false otherwise
	 * @return this
	 */
	public ModelJob setJobParamEnableDeletePhase(final boolean enableDelete) {
		setJobParam(ModelJobParamDescriptor.PARAM_ENABLE_DELETE_PHASE.getParameterName(), enableDelete);
		return this;
	}

	/**
	 * sets the {@link ModelJobParamDescriptor#PARAM_SINGLE_TASK_JOB_CONSOLIDATION} parameter of the job.
	 * 
	 * @param singleStepConso the new value
	 */
	public void setJobParamSingleStepConso(final boolean singleStepConso) {
		// Unlike the two setters above, this one returns nothing and cannot be chained.
		setJobParam(ModelJobParamDescriptor.PARAM_SINGLE_TASK_JOB_CONSOLIDATION.getParameterName(), singleStepConso);
	}

}
