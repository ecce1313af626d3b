/*
 * Holds a task name, a capture-group regex and SQL text as a mutable value object, filled through
 * the three-argument constructor or through the empty constructor plus setters. Equality and
 * hashing cover all three fields, so an instance used as a set member or map key must not be
 * changed afterwards.
 */
package com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks;

import com.google.common.base.Preconditions;

import java.util.Objects;

/**
 * Targets a task by name with a regex and SQL.
 */
public class TaskModification {
    private String taskName;
    private String captureGroupRegex;
    private String sql;

    /**
     * Only taskName rejects null. captureGroupRegex and sql may stay null.
     */
    public void setTaskName(String taskName) {
        // Preconditions.checkNotNull throws NullPointerException on null before the assignment, so
        // the previous name stays in place.
        this.taskName = Preconditions.checkNotNull(taskName);
    }

    public String getTaskName() {
        return taskName;
    }

    public String getCaptureGroupRegex() {
        return captureGroupRegex;
    }

    public String getSql() {
        return sql;
    }

    public void setCaptureGroupRegex(String captureGroupRegex) {
        this.captureGroupRegex = captureGroupRegex;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Assigns all three values directly, without the null check that setTaskName applies.
     */
    public TaskModification(String taskName, String captureGroupRegex, String sql) {
        this.taskName = taskName;
        this.captureGroupRegex = captureGroupRegex;
        this.sql = sql;
    }

    public TaskModification() {
    }

    @Override
    public String toString() {
        return "TaskModification{" +
                "taskName='" + taskName + '\'' +
                ", captureGroupRegexp='" + captureGroupRegex + '\'' +
                ", sql='" + sql + '\'' +
                '}';
    }

    /**
     * Objects.equals is used for all fields, since any of them may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a plain TaskModification.
        if (o == null || getClass() != o.getClass()) return false;
        TaskModification that = (TaskModification) o;
        return Objects.equals(taskName, that.taskName) &&
                Objects.equals(captureGroupRegex, that.captureGroupRegex) &&
                Objects.equals(sql, that.sql);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes
        // even when fields are null.
        return Objects.hash(taskName, captureGroupRegex, sql);
    }
}
