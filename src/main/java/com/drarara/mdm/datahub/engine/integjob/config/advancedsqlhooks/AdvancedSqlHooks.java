/*
 * Holds the three lists of SQL hook changes to tasks: insertions, modifications and deletions.
 * Jackson builds it through AdvancedSqlHookDeserializer. The constructor swaps any null list for a
 * shared empty constant, so the getters and isEmpty use the lists without null checks. Equality
 * and hash code are computed by value over all three lists.
 */
package com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.ImmutableList;

import java.util.Objects;

@JsonDeserialize(using = AdvancedSqlHookDeserializer.class)
public class AdvancedSqlHooks {
    /**
     * These shared empty lists serve as defaults both here and in the deserializer when a section
     * is missing.
     */
    public static final ImmutableList<TaskInsertion> NO_TASK_INSERTIONS = ImmutableList.of();
    public static final ImmutableList<TaskModification> NO_TASK_MODIFICATIONS = ImmutableList.of();
    public static final ImmutableList<TaskDeletion> NO_TASK_DELETIONS = ImmutableList.of();
    private final ImmutableList<TaskInsertion> taskInsertions;
    private final ImmutableList<TaskModification> taskModifications;
    private final ImmutableList<TaskDeletion> taskDeletions;

    public AdvancedSqlHooks(ImmutableList<TaskInsertion> taskInsertions, ImmutableList<TaskModification> taskModifications, ImmutableList<TaskDeletion> taskDeletions) {
        // With a null argument, for example new AdvancedSqlHooks(null, list, null), the empty
        // constants are stored for insertions and deletions.
        this.taskInsertions = taskInsertions == null ? NO_TASK_INSERTIONS : taskInsertions;
        this.taskModifications = taskModifications == null ? NO_TASK_MODIFICATIONS : taskModifications;
        this.taskDeletions = taskDeletions == null ? NO_TASK_DELETIONS : taskDeletions;
    }

    @Override
    public String toString() {
        return "AdvancedSqlHooks{" +
                "taskInsertions=" + taskInsertions +
                ", taskModifications=" + taskModifications +
                ", taskDeletions=" + taskDeletions +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdvancedSqlHooks that = (AdvancedSqlHooks) o;
        // Because the constructor maps null to the empty constant, an instance built from null and
        // one built from an empty list compare equal.
        return Objects.equals(taskInsertions, that.taskInsertions) &&
                Objects.equals(taskModifications, that.taskModifications) &&
                Objects.equals(taskDeletions, that.taskDeletions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskInsertions, taskModifications, taskDeletions);
    }

    public boolean isEmpty() {
        // True only when all three lists are empty; for example, a single deletion and no other
        // entries makes it false.
        if (taskDeletions.isEmpty() && taskInsertions.isEmpty() && taskModifications.isEmpty()){
            return true;
        }
        return false;
    }

    public ImmutableList<TaskInsertion> getTaskInsertions() {
        return taskInsertions;
    }

    public ImmutableList<TaskModification> getTaskModifications() {
        return taskModifications;
    }

    public ImmutableList<TaskDeletion> getTaskDeletions() {
        return taskDeletions;
    }
}
