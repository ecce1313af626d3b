package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.DBLoopTaskDefinition;

/**
 * The container of the tasks of a database loop task, which holds its tasks as a group does.
 */
public class DBLoopTaskTaskDefContainer extends GroupTaskTaskDefContainer {

	public DBLoopTaskTaskDefContainer(DBLoopTaskDefinition pTask) {
		super(pTask);
	}
}
