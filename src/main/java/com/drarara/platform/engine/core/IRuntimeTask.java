package com.drarara.platform.engine.core;

import com.drarara.platform.engine.domain.ITaskDefinition;

/**
 * <p>
 * Generic runtime task responsible to render an execution definition (subtype of {@link ITaskDefinition}) indicated by the <code>T</code> parameter.
 * </p>
 *
 * @param <T> The task definition type
 * @see {@link ITaskDefinition}
 */
public interface IRuntimeTask<T extends ITaskDefinition> {
    /**
     * Message used when a task is told to stop.
     */
    public static final String STOP_TASK_MESSAGE = "The task has been told to stop.";

    /**
     * Decides whether the task should run in the given context. JobConfig can disable this check.
     */
    public boolean executeWhen(IExecutionContext pContext, IExecutionReport pExecutionReport);

    /**
     * pFeedbackUpdate is the interval setting for long-running task feedback.
     */
    public void execute(IExecutionContext pContext, IExecutionReport pExecutionReport, long pFeedbackUpdate);

    public void postExecute(IExecutionContext pContext, IExecutionReport pExecutionReport);

    public T getTaskDefinition();

}
