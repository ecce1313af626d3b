/*
 * Immutable value assembled through its builder; build() fails unless the record type, the level
 * state and both action lists were set, while the master authoring config defaults to empty when
 * never set. The list setters accept any List and keep an immutable copy, so the caller may change
 * or reuse its own list after building.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;

import java.util.List;
import java.util.Optional;

/**
 * Snapshot of a stepper sent to the client: what it authors, the state of its current level, the
 * actions available there and the ways to finish it.
 */
@AutoValue
public abstract class StepperInfo {

	public abstract AuthoredRecordType getAuthoredRecordType();

	/**
	 * Empty when the builder was never given a config, so leaving the setter out and passing
	 * Optional.empty() give equal values.
	 */
	public abstract Optional<MasterAuthoringConfig> getMasterAuthoringConfig();

	public abstract StepperLevelState getCurrentLevelState();

	public abstract ImmutableList<StepperAction> getAvailableActions();

	public abstract ImmutableList<StepperFinishAction> getFinishActions();

	public static Builder builder() {
		return new AutoValue_StepperInfo.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);

		public abstract Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> masterAuthoringConfig);

		public abstract Builder currentLevelState(StepperLevelState currentLevelState);

		public abstract Builder availableActions(List<StepperAction> availableActions);

		public abstract Builder finishActions(List<StepperFinishAction> finishActions);

		public abstract StepperInfo build();
	}
}
