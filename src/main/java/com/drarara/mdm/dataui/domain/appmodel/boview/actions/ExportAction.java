/*
 * Immutable configuration of an export action that adds no settings of its own beyond the shared
 * selection rules, record condition and items limit.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

/**
 * This class aims to store the dynamic configuration of an <i>export</i> base object action.
 *
 */
@AutoValue
public abstract class ExportAction implements ItemProcessingAction {

	/**
	 * Unlike the other action builders' defaults, export is also enabled with nothing selected, as
	 * well as with one or many selected records.
	 */
	public static Builder builder() {
		return new AutoValue_ExportAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(true)
				.itemsLimit(Integer.MAX_VALUE);
	}

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, ExportAction> {
	}

	public static String defaultIconUrl(){
		return "images://mdi/export.svg";
	}

	@Override
	public ExportAction withRecordCondition (FilterCondition condition) {
		return this.toBuilder().recordCondition(condition).build();
	}

	abstract Builder toBuilder();
}
