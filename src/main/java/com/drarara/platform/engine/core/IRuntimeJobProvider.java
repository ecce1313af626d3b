/*
 * Supplies the runtime job that corresponds to a job definition.
 */
package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.IJobDefinition;

public interface IRuntimeJobProvider {
	public IRuntimeJob getRuntimeJob(IJobDefinition pJobDef);
}
