/*
 * Holds an immutable insertion rule that answers whether a position and a task name hit it.
 * Equality and hashing use the same two fields, so equal rules act as one key in hash-based
 * collections.
 */
package com.drarara.mdm.datahub.engine.integjob.config.utils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.GlobPattern;

import java.util.Objects;

/**
 * Where a task is inserted in an integration job: before or after the tasks whose qualified name
 * matches a glob pattern. Read from JSON as {"position": "BEFORE", "taskPathPattern": "..."}.
 */
public final class InsertionPointDescriptor {

	public enum InsertPosition {
		BEFORE,
		AFTER
	}

	private final InsertPosition position;
	private final GlobPattern taskPathPattern;

	@JsonCreator
	public InsertionPointDescriptor(@JsonProperty("position") final InsertPosition position,
			@JsonProperty("taskPathPattern") final String taskPathPattern) {
		// A missing or null JSON field fails construction with a NullPointerException naming that
		// field, before GlobPattern.fromString is reached.
		this.position = Preconditions.checkNotNull(position, "position");
		this.taskPathPattern = GlobPattern.fromString(Preconditions.checkNotNull(taskPathPattern, "taskPathPattern"));
	}

	public boolean matches(final InsertPosition insertPosition, final String taskQualifiedName) {
		// Both parts must hold: a rule AFTER with a pattern matching task X does not match a
		// BEFORE query on X.
		return position == insertPosition && taskPathPattern.matches(taskQualifiedName);
	}

	@Override
	public boolean equals(final Object obj) {
		// The enum is compared by identity and the pattern through GlobPattern.equals, matching
		// hashCode below.
		return obj instanceof InsertionPointDescriptor && ((InsertionPointDescriptor) obj).position == position
				&& ((InsertionPointDescriptor) obj).taskPathPattern.equals(taskPathPattern);
	}

	@Override
	public int hashCode() {
		return Objects.hash(position, taskPathPattern);
	}

	@Override
	public String toString() {
		return position + " " + taskPathPattern;
	}
}
