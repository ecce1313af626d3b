/*
 * Immutable value assembled through its builder. The start mode, the current step name and the
 * level's step names are required, and build() fails without them. The writable fields, the level
 * record and the two parent selection numbers may stay null and are then left out of the JSON. A
 * level that authors no record therefore sends only its mode, its steps and the current one.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.StepData;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * State of the current stepper level as sent to the client: its mode, its steps, the current one
 * and, when the level authors a record, that record and its place in the parent step selection.
 */
@AutoValue
public abstract class StepperLevelState {

	public abstract StepperLevelStartMode getLevelStartMode();

	public abstract String getCurrentStepName();

	/**
	 * Holds an immutable copy of the list given to the builder, in the same order; Guava's copy
	 * rejects null elements.
	 */
	public abstract ImmutableList<String> getLevelStepNames();

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@Nullable
	public abstract ImmutableSet<String> getWritableFields();

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@Nullable
	public abstract StepData getLevelRecordData();

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@Nullable
	public abstract RecordID getLevelRecordId();

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@Nullable
	public abstract Integer getParentStepSelectionCount();

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@Nullable
	public abstract Integer getParentStepSelectionRecordIndex();

	public static Builder builder() {
		return new AutoValue_StepperLevelState.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder levelStartMode(StepperLevelStartMode levelStartMode);

		public abstract Builder currentStepName(String currentStepName);

		public abstract Builder levelStepNames(List<String> levelStepNames);

		/**
		 * Any collection is accepted and copied into an ImmutableSet, so duplicate names collapse
		 * and the first-seen order is kept; a null here leaves the field out of the response
		 * instead.
		 */
		public abstract Builder writableFields(@Nullable Collection<String> writableFields);

		public abstract Builder levelRecordData(@Nullable StepData levelRecordData);

		public abstract Builder levelRecordId(@Nullable RecordID levelRecordId);

		public abstract Builder parentStepSelectionCount(@Nullable Integer parentStepSelectionCount);

		public abstract Builder parentStepSelectionRecordIndex(@Nullable Integer parentStepSelectionRecordIndex);

		public abstract StepperLevelState build();
	}
}
