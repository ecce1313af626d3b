package com.drarara.platform.repository.job.adapter;

import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.ChainedRowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoadTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoopTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroovyTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JavaTaskDefinition;
import com.drarara.platform.repository.domain.repository.RowTransformerTaskDefinition;
import com.drarara.platform.repository.domain.repository.RowValidatorTaskDefinition;
import com.drarara.platform.repository.domain.repository.VarLoopTaskDefinition;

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

	RowTransformerTaskDefinition addRowTransformerTaskDefinition(String pName, String pPluginID, String pInputSQL);

	/** @param pEnricherType the kind of enricher the plug-in ID names */
	RowTransformerTaskDefinition addRowTransformerTaskDefinition(String pName, String pEnricherType, String pPluginID,
			String pInputSQL);

	RowValidatorTaskDefinition addRowValidatorTaskDefinition(String pName, String pPluginID, String pInputSQL);

	ChainedRowTransformerTaskDefinition addChainedRowTransformerTaskDefinition(String pName, String pInputSQL);

	DBLoadTaskDefinition addDBLoadTaskDefiniton(String pName, String pInputSQL);

	DBLoopTaskDefinition addDBLoopTaskDefiniton(String pName, String pSQL);

	VarLoopTaskDefinition addVarLoopTaskDefiniton(String pName, String pListVariableName);
}
