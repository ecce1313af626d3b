/*
 * Holds one model job: a model reference, name, queue name and job type fixed at construction,
 * plus tasks and string parameters that a caller sets afterwards. The unique name is the job name
 * itself, and the prefixed form puts "ModelJob." before it.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.ModelJobType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModelJobImpl implements IModelJob {

	private final IModel model;
	private final String name;
	private final String queueName;
	private final ModelJobType jobType;
	/**
	 * This field and params both start as immutable empty collections, and their setters store the
	 * caller's object itself, not a copy, so later changes to it show here.
	 */
	private List<IModelJobTask> modelJobTasks = Collections.emptyList();
	private Map<String, String> params = Collections.emptyMap();

	public ModelJobImpl(IModel pModel, String pName, String pQueueName, ModelJobType pJobType) {
		this.model = pModel;
		this.name = pName;
		this.queueName = pQueueName;
		this.jobType = pJobType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	public String getQueueName() {
		return queueName;
	}

	@Override
	public ModelJobType getJobType() {
		return jobType;
	}

	@Override
	public List<IModelJobTask> getModelJobTasks() {
		return modelJobTasks;
	}

	public void setModelJobTasks(List<IModelJobTask> pModelJobTasks) {
		this.modelJobTasks = pModelJobTasks;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> pParams) {
		this.params = pParams;
	}

	@Override
	public String getUniqueName() {
		return name;
	}

	@Override
	public String getPrefixedUniqueName() {
		// Example: a job named Nightly gives "ModelJob.Nightly".
		return "ModelJob." + getUniqueName();
	}

	@Override
	public String toString() {
		return IModelJob.class.getSimpleName() + " " + name;
	}
}
