package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Body of a form step's re-evaluation (rel data-reevaluate): what triggers it, the data in the
 * step and the names of the changed fields (or of the fields to refresh after a button click).
 */
@AutoValue
@JsonDeserialize(builder = AutoValue_StepperEnrichPayload.Builder.class)
public abstract class StepperEnrichPayload {

	/** When the form step's data is re-evaluated. */
	public enum EnricherTrigger {
		DATA_CHANGE, BUTTON_CLICK, FORM_OPEN
	}

	public abstract EnricherTrigger trigger();

	@Nullable
	public abstract AuthoringFormChangedData stepData();

	@Nullable
	public abstract Set<String> fieldNames();

	@AutoValue.Builder
	@JsonPOJOBuilder(withPrefix = "")
	public abstract static class Builder {

		public abstract Builder trigger(EnricherTrigger trigger);

		public abstract Builder stepData(@Nullable AuthoringFormChangedData stepData);

		public abstract Builder fieldNames(@Nullable Set<String> fieldNames);

		public abstract StepperEnrichPayload build();
	}
}
