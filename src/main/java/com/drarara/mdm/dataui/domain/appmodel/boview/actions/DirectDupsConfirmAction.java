/*
 * Immutable configuration of a synonyms confirmation action on selected records: the integration
 * job it triggers and whether a wait dialog is shown, on top of the shared selection and
 * record-condition settings.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

/**
 * This class aims to store the dynamic configuration of an <i>synonyms confirmation</i> action.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DirectDupsConfirmAction implements ItemProcessingAction {

	public abstract IntegrationJobName getIntegrationJobName();

	public abstract boolean isWaitDialogEnabled();

	/**
	 * Defaults allow one or many selected records, not zero, with no item limit; the integration
	 * job name and wait-dialog flag must still be set before build.
	 */
	public static Builder builder() {
		return new AutoValue_DirectDupsConfirmAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false)
				.itemsLimit(Integer.MAX_VALUE);
	}

	public static String defaultIconUrl(){
		return "images://mdi/checkbox-marked-outline.svg";
	}

	abstract Builder toBuilder();

	/**
	 * Builds a copy that differs only in its record condition, leaving this instance untouched.
	 */
	@Override
	public DirectDupsConfirmAction withRecordCondition (final FilterCondition condition) {
		return this
				.toBuilder()
				.recordCondition(condition)
				.build();
	}

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, DirectDupsConfirmAction> {

		public abstract Builder integrationJobName(final IntegrationJobName integrationJobName);

		public abstract Builder waitDialogEnabled (boolean waitDialogEnabled);
	}
}
