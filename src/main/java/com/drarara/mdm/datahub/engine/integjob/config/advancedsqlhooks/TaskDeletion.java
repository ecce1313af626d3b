/*
 * Names a task to be removed. Binding goes through the no-argument constructor and the setter,
 * which rejects a null name with a NullPointerException, while the one-argument constructor stores
 * the name as given. Equality and hash code depend on the task name alone.
 */
package com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks;

import com.google.common.base.Preconditions;

import java.util.Objects;

public class TaskDeletion {

    public void setTaskName(String taskName) {
        this.taskName = Preconditions.checkNotNull(taskName);
    }

    public String getTaskName() {
        return taskName;
    }

    private String taskName;

    public TaskDeletion() {
    }

    public TaskDeletion(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String toString() {
        return "TaskDeletion{" +
                "taskName='" + taskName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TaskDeletion that = (TaskDeletion) o;
        // Two deletions with the same task name are equal, so duplicates would collapse in a set.
        return taskName.equals(that.taskName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskName);
    }
}
