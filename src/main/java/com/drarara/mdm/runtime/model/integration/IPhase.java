package com.drarara.mdm.runtime.model.integration;

import java.util.List;

/**
 * A phase of a legacy integration task: a named group of tasks, with explicit tasks run before and after the phase's own.
 */
public interface IPhase {

	String getName();

	List<IDBTaskDefinition> getPreTasks();

	List<IDBTaskDefinition> getPostTasks();
}
