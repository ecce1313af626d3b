package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;

import java.util.List;

/**
 * A human workflow of an application (the workflows of the first model versions): tasks assigned
 * to roles, linked by transitions.
 */
public interface IHumanWorkflow extends IUniquelyNamed {

	String getName();

	IApplication getApplication();

	List<IHumanTask> getTasks();

	IHumanTask getTask(String name) throws NoSuchTaskException;

	/**
	 * @return the job that integrates the data when the workflow is submitted.
	 */
	IModelJob getOnSubmitJob();
}
