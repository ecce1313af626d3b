package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeJobProvider;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.impl.plugin.RowTransformerTaskImpl;
import com.drarara.platform.engine.core.impl.plugin.RowValidatorTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBDDLTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBLoadTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBLoopTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBQueryTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBUpdateTaskImpl;
import com.drarara.platform.engine.domain.DBLoadTaskDefinition;
import com.drarara.platform.engine.domain.DBLoopTaskDefinition;
import com.drarara.platform.engine.domain.ICustomJavaTaskDefinition;
import com.drarara.platform.engine.domain.IDBDDLTaskDefinition;
import com.drarara.platform.engine.domain.IDBQueryTaskDefinition;
import com.drarara.platform.engine.domain.IDBUpdateTaskDefinition;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IRowTransformerTaskDefinition;
import com.drarara.platform.engine.domain.IRowValidatorTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.VarLoopTaskDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This class is the base implementation for creating Job working over database.
 * </p>
 * 
 * <p>
 * In order to create a new job provider, one should implement one method :
 * </p>
 * <ul>
 * <li>{@link #getConnectionDefinition(ITaskDefinition)} This method will return
 * a connection definition based on the task definition passed in parameters.
 * </li>
 * </ul>
 */
public abstract class AbstractRuntimeJobProviderImpl implements
		IRuntimeJobProvider {

	/**
	 * Builds one runtime task per top-level definition, in definition order. Groups and loops are
	 * built recursively by getRuntimeTask.
	 */
	@Override
	public IRuntimeJob getRuntimeJob(final IJobDefinition pDefinition) {

		// Tasks are created for children
		final List<IRuntimeTask<?>> tasks = new ArrayList<IRuntimeTask<?>>();
		for (final ITaskDefinition taskDef : pDefinition.getTaskDefinitions()) {
			tasks.add(getRuntimeTask(taskDef));
		}

		return new DefaultJobImpl(pDefinition, tasks);
	}

	/**
	 * This method will return a connection definition based on the task definition
	 * passed in parameters.
	 * 
	 * @param pTaskDefinition Task definition
	 * 
	 * @return connection definition for the task
	 */
	protected abstract IConnectionDefinition getConnectionDefinition(
			final ITaskDefinition pTaskDefinition);

	/**
	 * <p>
	 * This methods return the Runtime task representing the task definition.
	 * Default implementations are provided by the engine.
	 * </p>
	 * 
	 * @param pTaskDefinition Task definition
	 * 
	 * @return Runtime task representing the definition
	 */
	private IRuntimeTask<?> getRuntimeTask(final ITaskDefinition pTaskDefinition) {
		
		// Children of a group are converted recursively and keep their order.
		if (pTaskDefinition instanceof IGroupTaskDefinition) {
			final IGroupTaskDefinition groupTask = (IGroupTaskDefinition) pTaskDefinition;
			final List<IRuntimeTask<?>> tasks = new ArrayList<IRuntimeTask<?>>();
			for (final ITaskDefinition taskDef : groupTask.getTaskDefinitions()) {
				tasks.add(getRuntimeTask(taskDef));
			}
			return new GroupTaskImpl(groupTask, tasks);
		}

		// The instanceof checks run in this order. A definition that implements several of these
		// types gets the first matching implementation.
		if (pTaskDefinition instanceof IDBDDLTaskDefinition) {
			return new DBDDLTaskImpl((IDBDDLTaskDefinition) pTaskDefinition,
					getConnectionDefinition(pTaskDefinition));
		} else if (pTaskDefinition instanceof IDBUpdateTaskDefinition) {
			return new DBUpdateTaskImpl(
					(IDBUpdateTaskDefinition) pTaskDefinition,
					getConnectionDefinition(pTaskDefinition));
		} else if (pTaskDefinition instanceof IDBQueryTaskDefinition) {
			return new DBQueryTaskImpl((IDBQueryTaskDefinition) pTaskDefinition,
					getConnectionDefinition(pTaskDefinition));
		} else if (pTaskDefinition instanceof IRowTransformerTaskDefinition) {
			return new RowTransformerTaskImpl(
					(IRowTransformerTaskDefinition) pTaskDefinition,
					getConnectionDefinition(pTaskDefinition));
		} else if (pTaskDefinition instanceof IRowValidatorTaskDefinition) {
			return new RowValidatorTaskImpl(
					(IRowValidatorTaskDefinition) pTaskDefinition,
					getConnectionDefinition(pTaskDefinition));
		} else if (pTaskDefinition instanceof ICustomJavaTaskDefinition) {
			// Custom Java tasks get no connection definition.
			return new CustomJavaTaskImpl(
					(ICustomJavaTaskDefinition) pTaskDefinition);
		} else if (pTaskDefinition instanceof DBLoopTaskDefinition) {
			final DBLoopTaskDefinition loopDef = (DBLoopTaskDefinition) pTaskDefinition;
			// The loop's single child is converted first, recursively, so loops and groups can
			// nest.
			return new DBLoopTaskImpl(getRuntimeTask(loopDef
					.getChildTaskDefinition()), loopDef,
							getConnectionDefinition(pTaskDefinition));
		} else if (pTaskDefinition instanceof DBLoadTaskDefinition) {
			final DBLoadTaskDefinition loadTask = (DBLoadTaskDefinition) pTaskDefinition;
			// Input and output are resolved separately. A named connection is used as given;
			// otherwise the provider's default for this task is used. For example, with only an
			// output name set, input uses getConnectionDefinition and output uses the named
			// connection.
			return new DBLoadTaskImpl(loadTask,
					loadTask.getInputConnectionName() != null ? new ConnectionDefinitionImpl(
							loadTask.getInputConnectionName(), 0)
							: getConnectionDefinition(loadTask),
							loadTask.getOutputConnectionName() != null ? new ConnectionDefinitionImpl(
									loadTask.getOutputConnectionName(), 0)
									: getConnectionDefinition(loadTask));
		} else if (pTaskDefinition instanceof VarLoopTaskDefinition) {
			final VarLoopTaskDefinition loopTask = (VarLoopTaskDefinition) pTaskDefinition;
			// Variable loops get no connection definition; only their child is converted.
			return new VarLoopTaskImpl(getRuntimeTask(loopTask
					.getChildTaskDefinition()), loopTask);
		}

		// Any other definition type makes the whole job build fail here, and no partial job is
		// returned.
		throw new IllegalStateException(
				"Following definition is not supported by the engine "
						+ pTaskDefinition.getClass().getName());

	}

}
