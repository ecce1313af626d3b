/*
 * Helpers over the tree of logs: flattening it depth first, building a slash-separated path from a
 * log up through its parents, and composing a failure report for a job log. The report names the
 * deepest log reached by always following the last task log at each level.
 */
package com.drarara.platform.engine.domain;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;

import java.util.List;
import java.util.stream.Stream;

public final class JobLogUtils {

    public static Stream<IBaseLog> allTaskLogs(IBaseLog l) {
        // Pre-order: a job with tasks A (containing A1) and B yields job, A, A1, B.
        return Stream.concat(Stream.of(l), l.getTaskLog().stream().flatMap(JobLogUtils::allTaskLogs));
    }

    public static String taskLogQualifiedName(IBaseLog log) {
        if (log instanceof ITaskLog) {
            ITaskLog taskLog = (ITaskLog) log;
            // Recursion stops at the first parent that is not an ITaskLog; a task Step under Load
            // under job Job gives Job/Load/Step.
            return taskLogQualifiedName(taskLog.getParent()) + "/" + log.getName();
        }
        return log.getName();
    }

    public static String buildJobLogFailureMessage(IJobLog jobLog) {
        // Only unsuccessful statuses are accepted.
        Assert.assertArgumentCondition(!jobLog.getStatus().isSuccessful());
        // With no task logs the job log itself is reported, which also keeps the lookup below from
        // reading an empty list.
        IBaseLog failingTask = jobLog.getTaskLog().isEmpty() ? jobLog : findLastExecutedTaskLog(jobLog);
        return "Job execution not successful:" +
                "\n  Status:" + jobLog.getStatus() +
                "\n  Task:" + taskLogQualifiedName(failingTask) +
                "\n  Message:\n" + StringUtils.indent(jobLog.getMessage(), "    ");
    }

    private static ITaskLog findLastExecutedTaskLog(IJobLog jobLog) {
        return findLastExecutedTaskLog(jobLog.getTaskLog());
    }

    private static ITaskLog findLastExecutedTaskLog(List<ITaskLog> taskLogs) {
        // Callers guarantee a non-empty list: the job-level call checks emptiness first and the
        // recursion happens only when the sub list is non-empty.
        ITaskLog lastTask = taskLogs.get(taskLogs.size() - 1);
        if (lastTask.getTaskLog().isEmpty()) {
            // No sub task log
            return lastTask;
        }
        return findLastExecutedTaskLog(lastTask.getTaskLog());
    }
}
