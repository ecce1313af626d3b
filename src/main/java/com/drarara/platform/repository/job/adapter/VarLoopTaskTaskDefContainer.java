package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.VarLoopTaskDefinition;

/**
 * The container of the tasks of a variable loop task, which holds its tasks as a group does.
 */
public class VarLoopTaskTaskDefContainer extends GroupTaskTaskDefContainer {

	public VarLoopTaskTaskDefContainer(VarLoopTaskDefinition pTask) {
		super(pTask);
	}
}
