package com.drarara.mdm.dataui.restapi.authoring;

import java.util.Optional;

import javax.annotation.Nullable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.google.auto.value.AutoValue;

/**
 * Body of the legacy workflow task assign, unassign and reassign calls: a comment and, for assign and
 * reassign, the user the current task goes to.
 */
@AutoValue
@JsonDeserialize(builder = AutoValue_TaskAssignmentPayload.Builder.class)
public abstract class TaskAssignmentPayload {

	public abstract String getComment();

	@Nullable
	public abstract String getAssignee();

	public static Builder builder() {
		return new AutoValue_TaskAssignmentPayload.Builder();
	}

	@AutoValue.Builder
	@JsonPOJOBuilder(withPrefix = "")
	public abstract static class Builder {

		public abstract Builder comment(String comment);

		public abstract Builder assignee(@Nullable String assignee);

		abstract Optional<String> getComment();

		abstract TaskAssignmentPayload autoBuild();

		/**
		 * A payload sent without a comment gets an empty one.
		 */
		public TaskAssignmentPayload build() {
			if (!getComment().isPresent()) {
				comment("");
			}
			return autoBuild();
		}
	}
}
