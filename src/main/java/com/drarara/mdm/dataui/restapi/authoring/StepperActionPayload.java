package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.selection.RecordSelection;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;

import javax.annotation.Nullable;

/**
 * Body of the stepper actions: the data changed on the current form, the record selection of a
 * collection step, the step to go to and, for the workflow task steppers, the finish transition
 * with its assignee and comment. Every property is optional.
 */
@AutoValue
@JsonDeserialize(builder = AutoValue_StepperActionPayload.Builder.class)
public abstract class StepperActionPayload {

	@Nullable
	public abstract AuthoringFormChangedData getFormData();

	@Nullable
	public abstract Boolean getFailOnWarnings();

	@Nullable
	public abstract String getSelectedStep();

	@Nullable
	public abstract RecordSelection getRecordSelection();

	@Nullable
	abstract Boolean getAllColumns();

	@Nullable
	public abstract String getFinishTransition();

	@Nullable
	public abstract String getAssignee();

	@Nullable
	public abstract String getComment();

	@Nullable
	abstract Boolean getAbandonChanges();

	/**
	 * Warnings block the action unless the client says otherwise.
	 */
	public boolean isFailOnWarnings() {
		return getFailOnWarnings() == null || getFailOnWarnings();
	}

	public boolean isAllColumns() {
		return getAllColumns() != null && getAllColumns();
	}

	public boolean isAbandonChanges() {
		return getAbandonChanges() != null && getAbandonChanges();
	}

	public static Builder builder() {
		return new AutoValue_StepperActionPayload.Builder();
	}

	@AutoValue.Builder
	@JsonPOJOBuilder(withPrefix = "")
	public abstract static class Builder {

		public abstract Builder formData(@Nullable AuthoringFormChangedData formData);

		public abstract Builder failOnWarnings(@Nullable Boolean failOnWarnings);

		public abstract Builder selectedStep(@Nullable String selectedStep);

		public abstract Builder recordSelection(@Nullable RecordSelection recordSelection);

		public abstract Builder allColumns(@Nullable Boolean allColumns);

		public abstract Builder finishTransition(@Nullable String finishTransition);

		public abstract Builder assignee(@Nullable String assignee);

		public abstract Builder comment(@Nullable String comment);

		public abstract Builder abandonChanges(@Nullable Boolean abandonChanges);

		public abstract StepperActionPayload build();
	}
}
