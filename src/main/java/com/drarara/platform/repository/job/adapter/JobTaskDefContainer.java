/*
 * Passes a job definition to AbstractTaskDefContainer as its owner and answers the child query
 * with the job's top-level task definitions, read from the definition on each call rather than
 * stored.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;

import java.util.List;

/**
 * The container of the tasks that a job definition holds directly.
 */
public class JobTaskDefContainer extends AbstractTaskDefContainer {

	private final JobDefinition mJobDefinition;

	public JobTaskDefContainer(JobDefinition pJobDefinition) {
		super(pJobDefinition);
		mJobDefinition = pJobDefinition;
	}

	@Override
	public List<AbstractTaskDefinition> getChildrenTaskDefinitions() {
		return mJobDefinition.getAbstractTaskDefinitions();
	}
}
