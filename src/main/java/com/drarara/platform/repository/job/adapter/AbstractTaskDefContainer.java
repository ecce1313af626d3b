/*
 * Builds tasks for an owning job definition or group task. Each add method constructs the task
 * with that owner. The indexed variants then move the new task from the end of the owner's list to
 * the given position. The static factories pick the concrete container for a job definition or a
 * group task. findTaskDefinitions walks the task tree depth first and returns each task of the
 * requested class whose qualified name matches a glob pattern.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.commons.util.lang.GlobPattern;
import com.drarara.platform.repository.domain.repository.AbstractRepositoryObject;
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
import com.drarara.platform.repository.domain.repository.JobDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The task container of a job definition or group task: creates the tasks in the owner's object
 * manager, after the last task or moved to a position.
 */
public abstract class AbstractTaskDefContainer implements ITaskDefContainer {

	/**
	 * This owner is passed to every task constructor. The list that moveTo reorders comes from
	 * getChildrenTaskDefinitions, not from this field.
	 */
	private final AbstractRepositoryObject mOwner;

	protected AbstractTaskDefContainer(AbstractRepositoryObject pOwner) {
		mOwner = pOwner;
	}

	/** @return the container of the tasks of a job definition. */
	public static ITaskDefContainer createTaskContainer(JobDefinition pJobDefinition) {
		return new JobTaskDefContainer(pJobDefinition);
	}

	/** @return the container of the tasks of a group task. */
	public static ITaskDefContainer createTaskContainer(GroupTaskDefinition pGroupTaskDefinition) {
		return new GroupTaskTaskDefContainer(pGroupTaskDefinition);
	}

	/** @return whether the task holds tasks (a group task). */
	public static boolean isTaskContainer(AbstractTaskDefinition pTask) {
		return pTask instanceof GroupTaskDefinition;
	}

	/** @return the container of the tasks of a task that holds tasks. */
	public static ITaskDefContainer createTaskContainer(AbstractTaskDefinition pTask) {
		// Only group tasks hold tasks, so any other task is rejected with its qualified name in
		// the message rather than failing on the cast.
		if (!isTaskContainer(pTask)) {
			throw new IllegalArgumentException("Task " + pTask.buildTaskQualifiedName() + " holds no tasks");
		}
		return createTaskContainer((GroupTaskDefinition) pTask);
	}

	/** Moves the task, created after the last one, to the position. */
	protected void moveTo(AbstractTaskDefinition pTask, int pIndex) {
		AbstractTaskDefinition.moveTo(getChildrenTaskDefinitions(), pTask, pIndex);
	}

	@Override
	public <T extends AbstractTaskDefinition> List<T> findTaskDefinitions(String pQualifiedNamePattern, Class<T> pClass) {
		// The pattern is parsed once and then tested against every task's qualified name.
		final GlobPattern pattern = GlobPattern.fromString(pQualifiedNamePattern);
		final List<T> result = new ArrayList<>();
		collect(getChildrenTaskDefinitions(), pattern, pClass, result);
		return result;
	}

	private static <T extends AbstractTaskDefinition> void collect(List<AbstractTaskDefinition> pTasks, GlobPattern pPattern,
			Class<T> pClass, List<T> pResult) {
		for (AbstractTaskDefinition task : pTasks) {
			// A task is tested first and, if it is a group, its children are searched next, so a
			// group and its descendants can all match. For tasks A, G holding B, then C, the
			// result order is A, G, B, C.
			if (pClass.isInstance(task) && pPattern.matches(task.buildTaskQualifiedName())) {
				pResult.add(pClass.cast(task));
			}
			if (task instanceof GroupTaskDefinition) {
				collect(((GroupTaskDefinition) task).getAbstractTaskDefinitions(), pPattern, pClass, pResult);
			}
		}
	}

	/**
	 * The task has already been appended by its constructor. This moves it to pIndex and returns
	 * it, so each indexed add method fits on one line.
	 */
	private <T extends AbstractTaskDefinition> T at(int pIndex, T pTask) {
		moveTo(pTask, pIndex);
		return pTask;
	}

	@Override
	public GroupTaskDefinition addGroupTaskDefinition(String pName) {
		return new GroupTaskDefinition(mOwner, pName);
	}

	@Override
	public GroupTaskDefinition addGroupTaskDefinition(int pIndex, String pName) {
		return at(pIndex, addGroupTaskDefinition(pName));
	}

	@Override
	public ITaskDefContainer addGroupTaskTaskDefContainer(String pName) {
		// Creates the group task after the last task and returns a container for the group's
		// children, not the group itself.
		return new GroupTaskTaskDefContainer(addGroupTaskDefinition(pName));
	}

	@Override
	public DBUpdateTaskDefinition addDBUpdateTaskDefinition(String pName, String pSQL) {
		return new DBUpdateTaskDefinition(mOwner, pName, pSQL);
	}

	@Override
	public DBUpdateTaskDefinition addDBUpdateTaskDefinition(int pIndex, String pName, String pSQL) {
		return at(pIndex, addDBUpdateTaskDefinition(pName, pSQL));
	}

	@Override
	public DBQueryTaskDefinition addDBQueryTaskDefinition(String pName, String pSQL) {
		return new DBQueryTaskDefinition(mOwner, pName, pSQL);
	}

	@Override
	public DBQueryTaskDefinition addDBQueryTaskDefinition(int pIndex, String pName, String pSQL) {
		return at(pIndex, addDBQueryTaskDefinition(pName, pSQL));
	}

	@Override
	public DBDDLTaskDefinition addDBDDLTaskDefinition(String pName, String pSQL) {
		return new DBDDLTaskDefinition(mOwner, pName, pSQL);
	}

	@Override
	public DBDDLTaskDefinition addDBDDLTaskDefinition(int pIndex, String pName, String pSQL) {
		return at(pIndex, addDBDDLTaskDefinition(pName, pSQL));
	}

	/**
	 * Java, Groovy, row, chained and loop tasks have no indexed variant here and are created after
	 * the last task.
	 */
	@Override
	public JavaTaskDefinition addJavaTaskDefinition(String pName, String pRunnableKey) {
		return new JavaTaskDefinition(mOwner, pName, pRunnableKey);
	}

	@Override
	public GroovyTaskDefinition addGroovyTaskDefinition(String pName, String pCode) {
		return new GroovyTaskDefinition(mOwner, pName, pCode);
	}

	@Override
	public RowTransformerTaskDefinition addRowTransformerTaskDefinition(String pName, String pPluginID, String pInputSQL) {
		// A null enricher type is what the task definition reports for a plain plug-in.
		return addRowTransformerTaskDefinition(pName, null, pPluginID, pInputSQL);
	}

	@Override
	public RowTransformerTaskDefinition addRowTransformerTaskDefinition(String pName, String pEnricherType, String pPluginID,
			String pInputSQL) {
		return new RowTransformerTaskDefinition(mOwner, pName, pEnricherType, pPluginID, pInputSQL);
	}

	@Override
	public RowValidatorTaskDefinition addRowValidatorTaskDefinition(String pName, String pPluginID, String pInputSQL) {
		return new RowValidatorTaskDefinition(mOwner, pName, pPluginID, pInputSQL);
	}

	@Override
	public ChainedRowTransformerTaskDefinition addChainedRowTransformerTaskDefinition(String pName, String pInputSQL) {
		return new ChainedRowTransformerTaskDefinition(mOwner, pName, pInputSQL);
	}

	@Override
	public DBLoadTaskDefinition addDBLoadTaskDefiniton(String pName, String pInputSQL) {
		return new DBLoadTaskDefinition(mOwner, pName, pInputSQL);
	}

	@Override
	public DBLoopTaskDefinition addDBLoopTaskDefiniton(String pName, String pSQL) {
		return new DBLoopTaskDefinition(mOwner, pName, pSQL);
	}

	@Override
	public VarLoopTaskDefinition addVarLoopTaskDefiniton(String pName, String pListVariableName) {
		// Only the list variable name is set at construction, and the loop variable name is left
		// for the caller to set with setLoopVariableName.
		return new VarLoopTaskDefinition(mOwner, pName, pListVariableName);
	}
}
