/*
 * Base for atomic runtime tasks. It adds a post-execute script step, taken from the definition's
 * post-execute expression, on top of the base POST_EXECUTE status. It also supplies name and
 * definition accessors.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.domain.IAtomicTaskDefinition;

public abstract class AbstractTaskImpl<T extends IAtomicTaskDefinition> extends AbstractBaseTaskImpl<T>{


	public AbstractTaskImpl(T taskDefinition) {
		super(taskDefinition);
	}

	

	/**
	 * Sets POST_EXECUTE through super first and then notifies EXECUTING_POST. It runs the
	 * expression only when it has text and ignores the result, then notifies POST_FINISHED. If
	 * evaluate throws, the last notice is not sent.
	 */
	@Override
	public void postExecute(IExecutionContext pContext, IExecutionReport pTaskExecution) {
		super.postExecute(pContext, pTaskExecution);
		pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(), 2, "EXECUTING_POST");
		String expression = getPostExecuteExpression();
		if (StringUtils.hasText(expression)) {
			IScriptingEngine engine = pContext.getScriptingEngine();
			engine.evaluate(expression);
		}
        	pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(), 2, "POST_FINISHED");
		
	}



	public String getPostExecuteExpression() {
		return  taskDefinition.getPostExecute();
	}


	public String getName() {
	    return taskDefinition.getName();
	}

	/**
	 * The field is already declared as T, and the cast to a type variable is erased, so it adds no
	 * runtime check.
	 */
	@SuppressWarnings("unchecked")
        @Override
	public T getTaskDefinition() { 
	    return  (T) taskDefinition; 
	}
	
	 
}
