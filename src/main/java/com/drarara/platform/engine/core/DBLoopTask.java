/*
 * Runtime task typed by DBLoopTaskDefinition that exposes one child runtime task.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.DBLoopTaskDefinition;

public interface DBLoopTask extends IRuntimeTask<DBLoopTaskDefinition> {
	public IRuntimeTask<?> getChildTask();
}
