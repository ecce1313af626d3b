/*
 * Immutable configuration of a synonyms management action on selected records. It names the
 * duplicates manager to open and the management style, given as a DupsMgmtType such as
 * MergeOrSplitType, ReviewAndConfirmType or SuggestionReviewType, plus edit and wait-dialog flags.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

/**
 * This class aims to store the dynamic configuration of an <i>synonyms management base object</i> action.
 *
 */
@AutoValue
public abstract class DirectDupsMgmtAction implements ItemProcessingAction {

	public abstract DupsMgmtType getDupsMgmtType();

	public abstract String getDupsManagerName();

	public abstract boolean isEditEnabled();

	public abstract boolean isWaitDialogEnabled();

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, DirectDupsMgmtAction> {

		public abstract Builder dupsManagerName(final String dupsManagerName);

		public abstract Builder dupsMgmtType(final DupsMgmtType dupsMgmtType);

		public abstract Builder editEnabled(boolean editEnabled);

		public abstract Builder waitDialogEnabled (boolean waitDialogEnabled);
	}

	/**
	 * Only the selection settings are defaulted; manager name, management type and both flags must
	 * be set, or build fails.
	 */
	public static Builder builder() {
		return new AutoValue_DirectDupsMgmtAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false)
				.itemsLimit(Integer.MAX_VALUE);
	}

	@Override
	public DirectDupsMgmtAction withRecordCondition (FilterCondition condition) {
		return this
				.toBuilder()
				.recordCondition(condition)
				.build();
	}

	abstract Builder toBuilder();
}
