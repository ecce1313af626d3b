/*
 * Turns a job definition into a runtime job by mapping each task definition to its runtime task
 * object, building the same tree shape as the definitions. getRuntimeJob walks the top-level
 * definitions and hands each one to getRuntimeTask. getRuntimeTask picks an implementation by a
 * chain of instanceof checks. It calls itself for the children of a group and for the single child
 * of a DB loop or a variable loop. Any definition type outside the chain aborts the whole build
 * with an IllegalStateException. Subclasses supply getConnectionDefinition.
 */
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
import com.drarara.platform.infra.restclient.RestClientServicesProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRuntimeJobProviderImpl implements IRuntimeJobProvider {
	@Override
	public IRuntimeJob getRuntimeJob(IJobDefinition pDefinition) {
		// Runtime tasks are collected in the same order as the definitions, and there is one task
		// per definition.
		List<IRuntimeTask<?>> tasks = new ArrayList<>();
		for (ITaskDefinition taskDef : pDefinition.getTaskDefinitions()) {
			tasks.add(getRuntimeTask(taskDef));
		}

		return new DefaultJobImpl(pDefinition, tasks);
	}

	/**
	 * The checks run top to bottom, so a definition that implements more than one of these types
	 * gets the first branch that matches. For example, a group definition that is also a query
	 * definition becomes a GroupTaskImpl. A null definition fails every instanceof check and
	 * reaches the else branch, where getClass() throws a NullPointerException.
	 */
	private IRuntimeTask<?> getRuntimeTask(ITaskDefinition taskDefinition) {
		if (taskDefinition instanceof IGroupTaskDefinition) {
			IGroupTaskDefinition groupTask = (IGroupTaskDefinition) taskDefinition;
			List<IRuntimeTask<?>> tasks = new ArrayList<>();
			// Nested groups are built depth-first by recursion. A group with no child definitions
			// still yields a GroupTaskImpl, holding an empty list.
			for (ITaskDefinition taskDef : groupTask.getTaskDefinitions()) {
				tasks.add(getRuntimeTask(taskDef));
			}
			return new GroupTaskImpl(groupTask, tasks);
		} else if (taskDefinition instanceof IDBDDLTaskDefinition) {
			return new DBDDLTaskImpl((IDBDDLTaskDefinition) taskDefinition);
		} else if (taskDefinition instanceof IDBUpdateTaskDefinition) {
			return new DBUpdateTaskImpl((IDBUpdateTaskDefinition) taskDefinition);
		} else if (taskDefinition instanceof IDBQueryTaskDefinition) {
			return new DBQueryTaskImpl((IDBQueryTaskDefinition) taskDefinition);
		} else if (taskDefinition instanceof IRowTransformerTaskDefinition) {
			// The row transformer is always given the NO_REST_CLIENT constant here rather than a
			// provider looked up per task.
			return new RowTransformerTaskImpl((IRowTransformerTaskDefinition) taskDefinition, RestClientServicesProvider.NO_REST_CLIENT);
		} else if (taskDefinition instanceof IRowValidatorTaskDefinition) {
			return new RowValidatorTaskImpl((IRowValidatorTaskDefinition) taskDefinition);
		} else if (taskDefinition instanceof ICustomJavaTaskDefinition) {
			return new CustomJavaTaskImpl((ICustomJavaTaskDefinition) taskDefinition);
		} else if (taskDefinition instanceof DBLoopTaskDefinition) {
			DBLoopTaskDefinition loopDef = (DBLoopTaskDefinition) taskDefinition;
			// The child runtime task is built before the loop that wraps it. A loop holds exactly
			// one child, which may itself be a group or another loop.
			return new DBLoopTaskImpl(getRuntimeTask(loopDef.getChildTaskDefinition()), loopDef);
		} else if (taskDefinition instanceof DBLoadTaskDefinition) {
			DBLoadTaskDefinition loadTask = (DBLoadTaskDefinition) taskDefinition;
			// The definition names its own input and output connections.
			return new DBLoadTaskImpl(loadTask);
		} else if (taskDefinition instanceof VarLoopTaskDefinition) {
			VarLoopTaskDefinition loopTask = (VarLoopTaskDefinition) taskDefinition;
			return new VarLoopTaskImpl(getRuntimeTask(loopTask.getChildTaskDefinition()), loopTask);
		} else {
			// The message carries the concrete class name of the unsupported definition. Because
			// the exception escapes getRuntimeJob, no partial job is returned.
			throw new IllegalStateException("Following definition is not supported by the engine " + taskDefinition.getClass().getName());
		}
	}

	/**
	 * Subclasses decide which connection definition belongs to a given task definition.
	 */
	protected abstract IConnectionDefinition getConnectionDefinition(ITaskDefinition taskDefinition);

}
