/*
 * Runtime task that runs its list of child tasks in order. Each child goes to the task handler the
 * context picks for it, with the same report and previous progress value. The list passed to the
 * constructor is stored as given and returned by getChildTasks.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.core.IGroupTask;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.ITaskHandler;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;

import java.util.List;

public abstract class AbstractGroupTaskImpl extends AbstractBaseTaskImpl<IGroupTaskDefinition> implements IGroupTask {

    private List<IRuntimeTask<?>> childrenTasks;

    public AbstractGroupTaskImpl(IGroupTaskDefinition taskDefinition, List<IRuntimeTask<?>> pChilds) {
        super(taskDefinition);
        this.childrenTasks = pChilds;
    }

    /**
     * Once the context reports an error, later children are skipped: the loop keeps iterating but
     * runs nothing. A cancel request seen after a child returns ends the loop at once. The method
     * is final, so subclasses cannot change this order.
     */
    @Override
    public final void execute(IExecutionContext context, IExecutionReport pTaskExecution, long previousProgress) {
        for (IRuntimeTask<?> task : this.getChildTasks()) {
            if (!context.hasErrorOccured()) {
                ITaskHandler handler = context.getTaskHandler(task);
                handler.handleTask(task, context, pTaskExecution, previousProgress);
                   if (context.isCancelJobRequested()) {
                    	return;
                    }
            }
        }
    }

    @Override
    public List<IRuntimeTask<?>> getChildTasks() {
        return this.childrenTasks;
    }

}
