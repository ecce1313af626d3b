/*
 * Runs a child task once for each element of a collection bound in the context under the
 * definition's iterable variable name. Each run gets a sub-context that binds the element to the
 * loop variable name. The loop ends early on a cancel request, an internal stop or an earlier
 * error, and any exception becomes a task failure.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.core.VarLoopTask;
import com.drarara.platform.engine.domain.VarLoopTaskDefinition;

import java.util.Collection;
import java.util.Iterator;

public class VarLoopTaskImpl extends AbstractTaskImpl<VarLoopTaskDefinition> implements VarLoopTask {

	private final IRuntimeTask<?> childTask;
	
	public VarLoopTaskImpl(IRuntimeTask<?> childTask, VarLoopTaskDefinition taskDefinition) {
		super(taskDefinition);
		this.childTask = childTask;
	}

	@Override
	public void execute(IExecutionContext context, IExecutionReport taskExecution, long previousProgress) {	
		try {
			@SuppressWarnings("unchecked")
			Collection<? extends Object> iterable = (Collection<? extends Object>) context.getBindValue(getTaskDefinition().getIterableVariableName());
			Iterator<? extends Object> iterator = iterable.iterator();
			
			galopin : while(iterator.hasNext()){
				Object object = iterator.next();
				IExecutionContext subContext = context.createSubExecutionContext(MapUtil.toMap(getTaskDefinition().getLoopVariableName(), object));
				try {
					ITaskHandler handler = context.getTaskHandler(getChildTask());
					handler.handleTask(getChildTask(), subContext, taskExecution, -1);
				} finally {
					// Disposed in finally so each sub-context is released even when the child
					// handler throws.
					subContext.dispose();
				}
				
				// Stop conditions are checked only after an element finishes, so the element in
				// progress always completes. A cancel is also recorded as a failure, while an
				// internal stop or an existing error just ends the loop.
				if (context.isCancelJobRequested()) {
					EngineUtil.processFailure(taskExecution, taskDefinition, "The task has been told to stop.", context, null);
					break galopin;
				}
				if(context.isInternalStopExecution() || context.hasErrorOccured()){
					break galopin;
				}
			}			
		} catch (Exception e) {
			EngineUtil.processFailure(taskExecution, e, this, "unexpected failure", context, null);
		}		
	}

	@Override
	public IRuntimeTask<?> getChildTask() {
		return childTask;
	}

}
