/*
 * Immutable configuration of a direct authoring action on selected records, combining
 * item-selection rules with an authoring type, an authored record type, an optional master
 * authoring configuration, a definition name and a wait-dialog flag.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.AuthoringAwareAction;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;

import java.util.Optional;

/**
 * This class aims to store the dynamic configuration of an <i>authoring base object</i> action.
 *
 */
@AutoValue
public abstract class DirectAuthoringAction
	implements ItemProcessingAction,
			   AuthoringAwareAction{

	/**
	 * Applies the same selection defaults as the other item actions: enabled for one or many
	 * selected records, disabled with none, all records eligible and no item limit.
	 */
	public static Builder builder() {
		return new AutoValue_DirectAuthoringAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false)
				.itemsLimit(Integer.MAX_VALUE);
	}

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, DirectAuthoringAction> {

		public abstract Builder authoringType(AuthoringType authoringType);
		public abstract Builder authoredRecordType(AuthoredRecordType authoredRecordType);
		public abstract Builder masterAuthoringConfig (
				Optional<MasterAuthoringConfig> masterAuthoringConfig);
		public abstract Builder directAuthoringDefinitionName (final String directAuthoringDefinitionName);
		public abstract Builder waitDialogEnabled (boolean waitDialogEnabled);
		/**
		 * Reads back the authoring type set so far; an AutoValue builder getter throws
		 * IllegalStateException if the property has not been set yet.
		 */
		abstract AuthoringType getAuthoringType();
	}

	/**
	 * A null authoringType fails with NullPointerException; otherwise the icon comes straight from
	 * the authoring type.
	 */
	@Deprecated
	public static String defaultIconUrl(AuthoringType authoringType) {
		Preconditions.checkNotNull(authoringType);
		return authoringType.iconUrl();
	}

	@Override
	public DirectAuthoringAction withRecordCondition (FilterCondition condition) {
		return this.toBuilder().recordCondition(condition).build();
	}

	abstract Builder toBuilder();
}
