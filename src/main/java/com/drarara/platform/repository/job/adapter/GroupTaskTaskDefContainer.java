/*
 * Presents a repository group task as a task container: the group goes to the abstract base and is
 * also kept here, so its children come straight from the group's own task list.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;

import java.util.List;

/**
 * The container of the tasks of a group task.
 */
public class GroupTaskTaskDefContainer extends AbstractTaskDefContainer {

	private final GroupTaskDefinition mGroupTaskDefinition;

	public GroupTaskTaskDefContainer(GroupTaskDefinition pGroupTaskDefinition) {
		super(pGroupTaskDefinition);
		mGroupTaskDefinition = pGroupTaskDefinition;
	}

	@Override
	public List<AbstractTaskDefinition> getChildrenTaskDefinitions() {
		return mGroupTaskDefinition.getAbstractTaskDefinitions();
	}
}
