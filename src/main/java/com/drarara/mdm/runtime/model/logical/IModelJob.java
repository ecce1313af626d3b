package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.EntityName;

import java.util.List;
import java.util.Map;

/**
 * An integration job of a model: the entities it processes, one task each, in order, and the
 * parameters of its run. The model generates jobs for workflows, steppers, duplicate management
 * and record deletion, named by the static methods below.
 */
public interface IModelJob extends IUniquelyNamed {

	static String workflowJobName(String workflowName) {
		return "INTEGRATE_WORKFLOW_" + workflowName;
	}

	static String workflowSubmitJobName(String workflowName) {
		return "SUBMIT_WORKFLOW_" + workflowName;
	}

	static String directAuthoringJobName(String stepperName) {
		return "INTEGRATE_STEPPER_" + stepperName;
	}

	static String dupsMgmtJobName(String entityName) {
		return "INTEGRATE_DUPS_" + entityName;
	}

	static String directDeleteJobName(EntityName entityName) {
		return "DELETE_" + entityName.nameString();
	}

	String getName();

	IModel getModel();

	String getQueueName();

	ModelJobType getJobType();

	List<IModelJobTask> getModelJobTasks();

	Map<String, String> getParams();
}
