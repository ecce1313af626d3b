/*
 * Base for runtime tasks that holds the task definition and supplies the default pre-condition and
 * post-execute steps. executeWhen evaluates the definition's execute-when expression in the
 * context's scripting engine. postExecute only sets the report status to POST_EXECUTE.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.ITaskDefinition;

public abstract class AbstractBaseTaskImpl<T extends ITaskDefinition> implements IRuntimeTask<T> {

	protected T  taskDefinition;

	public AbstractBaseTaskImpl(T pTaskDefinition) {
		taskDefinition = pTaskDefinition;
	}

	@Override
	public void postExecute(IExecutionContext pContext, IExecutionReport pTaskExecution) {
		pTaskExecution.setStatus(ExecutionLogStatus.POST_EXECUTE);
	}




	public String getExecuteWhenExpression() {
	     return taskDefinition.getExecuteWhen();
	}
	
	/**
	 * Returns true when the expression has no text (per hasText); otherwise it returns the
	 * scripting engine's boolean result. The monitor gets EVALUATE before the evaluation and
	 * EVALUATE_RETURN with the result after it.
	 */
	@Override
	public boolean executeWhen(IExecutionContext pContext, IExecutionReport pTaskExecution) {
		pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(), 2, "EVALUATE");
		pTaskExecution.setStatus(ExecutionLogStatus.PRE_CONDITION);
		boolean res = true;

		String expression = getExecuteWhenExpression();
		if (StringUtils.hasText(expression)) {
			IScriptingEngine engine = pContext.getScriptingEngine();
			res = engine.evaluateBoolean(expression);
		}
		pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(), 2, "EVALUATE_RETURN", res);
		return res;
	}

	@Override
	public String toString() {
		// Uses getTaskDefinition() rather than the field, so a subclass's override decides whose
		// name appears.
		return getClass().getName() + "_" + getTaskDefinition().getName();
	}
}
