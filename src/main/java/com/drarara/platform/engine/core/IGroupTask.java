/*
 * Runtime task typed by IGroupTaskDefinition that exposes its list of child runtime tasks.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IGroupTaskDefinition;

import java.util.List;

public interface IGroupTask extends IRuntimeTask<IGroupTaskDefinition> {
	public List<IRuntimeTask<?>> getChildTasks();
}
