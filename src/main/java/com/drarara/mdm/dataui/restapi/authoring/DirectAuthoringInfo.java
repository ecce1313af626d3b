/*
 * Immutable summary of a direct authoring load, generated by AutoValue and filled through its
 * builder; DirectAuthoringController serialises it as the body of a load's representation.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class DirectAuthoringInfo {
	
	public static Builder builder() {
		return new AutoValue_DirectAuthoringInfo.Builder();
	}
	
	/**
	 * Serialised under the JSON name "label" rather than the name derived from the getter.
	 */
	@JsonProperty("label")
	public abstract MessageKey getLabelKey();
	
	public abstract LoadId getLoadId();
	
	public abstract LoadStatus getStatus();
	
	public abstract Date getStartDate();
	
	/**
	 * The only nullable property: the builder accepts null here and the JSON omits the field when
	 * it is null. AutoValue rejects null for every other property.
	 */
	@Nullable
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public abstract Date getEndDate();
	
	public abstract boolean isWaitDialogEnabled();
	
	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder loadId(LoadId loadId);
		public abstract Builder status(LoadStatus status);
		public abstract Builder startDate(Date startDate);
		public abstract Builder endDate(@Nullable Date endDate);
		public abstract Builder labelKey(MessageKey labelKey);
		public abstract Builder waitDialogEnabled(boolean waitDialogEnabled);
		public abstract DirectAuthoringInfo build();

	}

}
