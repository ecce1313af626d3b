/*
 * Evaluates the definition's script with the context's scripting engine, then copies the counters
 * held by the engine's "jdbc" variable into the task report. Any throwable becomes a failure on
 * this report.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.ScriptingEngineJdbcVariable;
import com.drarara.platform.engine.domain.GroovyTaskDefinition;

/**
 * <p>Groovy task implementation : executes the associated script within the engine.</p>
 * Counters are reported.
 * 
 *
 */
public class GroovyTaskImpl extends AbstractBaseTaskImpl<GroovyTaskDefinition> {

	public GroovyTaskImpl(final GroovyTaskDefinition pTaskDefinition) {
		super(pTaskDefinition);
	}

	@Override
	public void execute(final IExecutionContext pContext, final IExecutionReport pTaskExecution, final long previousProgress) {
		try {
			final IScriptingEngine scriptingEngine = pContext.getScriptingEngine();
			// Counters are read only after evaluate returns, so a script that throws records none.
			scriptingEngine.evaluate(taskDefinition.getTaskCode());
			final ScriptingEngineJdbcVariable jdbc = (ScriptingEngineJdbcVariable) scriptingEngine.getVariable("jdbc");
			pTaskExecution.setCounters(true, jdbc.getReportSelectCount(), jdbc.getReportUpdateCount(), jdbc.getReportInsertCount(), jdbc.getReportMergeCount(), jdbc.getReportDeleteCount(), jdbc.getReportErrorCount(),
					jdbc.getReportRowCount());

		} catch (final Throwable e) {
			// A null parent means only this task's report gets the status and message. An ERROR
			// still signals the context.
			EngineUtil.processFailure(pTaskExecution, e, this, "unexpected failure", pContext, null);
		}
	}

	@Override
	public GroovyTaskDefinition getTaskDefinition() {
		return taskDefinition;
	}

}
