/*
 * Describes one SQL statement to insert at a point relative to a named task. The insertion point
 * has no getter, so callers ask shouldInsertBeforeTask or shouldInsertAfterTask, which pass a
 * fixed position and the qualified task name to InsertionPointDescriptor.matches. Each setter
 * rejects null through Preconditions.checkNotNull, while the all-arguments constructor stores its
 * values as given.
 */
package com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.engine.integjob.config.utils.InsertionPointDescriptor;

import java.util.Objects;

public class TaskInsertion {

    public String getTaskName() {
        return taskName;
    }

    public String getSql() {
        return sql;
    }

    private String taskName;
    private InsertionPointDescriptor insertionPoint;
    private String sql;

    public void setTaskName(String taskName) {
        this.taskName = Preconditions.checkNotNull(taskName);
    }

    public void setInsertionPoint(InsertionPointDescriptor insertionPoint) {
        this.insertionPoint = Preconditions.checkNotNull(insertionPoint);
    }

    public void setSql(String sql) {
        this.sql = Preconditions.checkNotNull(sql);
    }


    public TaskInsertion() {
    }

    public TaskInsertion(String taskName, InsertionPointDescriptor insertionPoint, String sql) {
        this.taskName = taskName;
        this.insertionPoint = insertionPoint;
        this.sql = sql;
    }

    @Override
    public String toString() {
        return "TaskInsertion{" +
                "taskName='" + taskName + '\'' +
                ", insertionPoint='" + insertionPoint + '\'' +
                ", sql='" + sql + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskInsertion that = (TaskInsertion) o;
        // Equal only when the name, the insertion point and the SQL text all match.
        return taskName.equals(that.taskName) &&
                insertionPoint.equals(that.insertionPoint) &&
                sql.equals(that.sql);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskName, insertionPoint, sql);
    }

    /**
     * Delegates to the descriptor with BEFORE; whether a given qualified task name matches is
     * decided entirely by InsertionPointDescriptor.matches.
     */
    public boolean shouldInsertBeforeTask(String taskQualifiedName) {
        return insertionPoint.matches(InsertionPointDescriptor.InsertPosition.BEFORE, taskQualifiedName);
    }

    /**
     * Mirrors shouldInsertBeforeTask but with the AFTER position.
     */
    public boolean shouldInsertAfterTask(String taskQualifiedName) {
        return insertionPoint.matches(InsertionPointDescriptor.InsertPosition.AFTER, taskQualifiedName);
    }
}
