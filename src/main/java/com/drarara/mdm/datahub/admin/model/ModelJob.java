/*
 * Describes a job as a mutable bean. It has an optional description and queue name, a job type
 * defaulting to INTEGRATION, and lists of parameters and tasks that start empty.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ModelJob extends ModelElementBase {
	protected String description;
	protected ModelJobType jobType = ModelJobType.INTEGRATION;
	protected String queueName;
	/**
	 * Both lists start empty rather than null. Getters return the live lists, so callers add to
	 * them in place. Setters replace the reference without copying, so a list passed in stays
	 * shared with the caller.
	 */
	protected List<ModelJobParam> jobParams = new ArrayList<>();
	protected List<ModelJobTask>  modelTasks = new ArrayList<>();

	@Nullable
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ModelJobType getJobType() {
		return this.jobType;
	}
	public void setJobType(ModelJobType jobType) {
		this.jobType = jobType;
	}
	@Nullable
	public String getQueueName() {
		return this.queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public List<ModelJobParam> getJobParams() {
		return this.jobParams;
	}
	public void setJobParams(List<ModelJobParam> jobParams) {
		this.jobParams = jobParams;
	}
	public List<ModelJobTask> getModelTasks() {
		return this.modelTasks;
	}
	public void setModelTasks(List<ModelJobTask> modelTasks) {
		this.modelTasks = modelTasks;
	}
}
