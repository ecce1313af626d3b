package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroovyTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JavaTaskDefinition;

import java.util.List;

/**
 * What holds tasks in a repository job definition, the job itself or one of its group tasks,
 * seen alike: tasks are added after its last task or at a position, and found by the glob
 * pattern of their qualified names.
 */
public interface ITaskDefContainer {

	/** @return the tasks the container holds directly, in their order. */
	List<AbstractTaskDefinition> getChildrenTaskDefinitions();

	/**
	 * @return the tasks of the class, at any depth in the container, whose qualified names match
	 *         the glob pattern, in their order.
	 */
	<T extends AbstractTaskDefinition> List<T> findTaskDefinitions(String pQualifiedNamePattern, Class<T> pClass);

	GroupTaskDefinition addGroupTaskDefinition(String pName);

	GroupTaskDefinition addGroupTaskDefinition(int pIndex, String pName);

	/** Adds a group task and returns the container of its tasks. */
	ITaskDefContainer addGroupTaskTaskDefContainer(String pName);

	DBUpdateTaskDefinition addDBUpdateTaskDefinition(String pName, String pSQL);

	DBUpdateTaskDefinition addDBUpdateTaskDefinition(int pIndex, String pName, String pSQL);

	DBQueryTaskDefinition addDBQueryTaskDefinition(String pName, String pSQL);

	DBQueryTaskDefinition addDBQueryTaskDefinition(int pIndex, String pName, String pSQL);

	DBDDLTaskDefinition addDBDDLTaskDefinition(String pName, String pSQL);

	DBDDLTaskDefinition addDBDDLTaskDefinition(int pIndex, String pName, String pSQL);

	JavaTaskDefinition addJavaTaskDefinition(String pName, String pRunnableKey);

	GroovyTaskDefinition addGroovyTaskDefinition(String pName, String pCode);
}
