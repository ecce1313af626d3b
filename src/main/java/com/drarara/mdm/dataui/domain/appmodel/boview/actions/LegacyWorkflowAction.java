/*
 * Immutable configuration of an action that starts a named legacy workflow on selected records,
 * using a given authoring type.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

/**
 * This class aims to store the dynamic configuration of a <i>legacy workflow</i> base object action.
 *
 */
@AutoValue
public abstract class LegacyWorkflowAction  implements ItemProcessingAction {

	/**
	 * Selection defaults match the other item actions; authoring type and workflow name have no
	 * default and are required at build.
	 */
	public static Builder builder() {
		return new AutoValue_LegacyWorkflowAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false)
				.itemsLimit(Integer.MAX_VALUE);
	}

	public abstract AuthoringType getAuthoringType();
	public abstract LegacyWorkflowName getWorkflowName();

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, LegacyWorkflowAction> {

		public abstract Builder authoringType(AuthoringType authoringType);
		public abstract Builder workflowName (LegacyWorkflowName workflowName);
		/**
		 * Lets code holding the builder read the authoring type already set; AutoValue throws
		 * IllegalStateException if it is read before being set.
		 */
		abstract AuthoringType getAuthoringType();
	}

	@Override
	public LegacyWorkflowAction withRecordCondition (FilterCondition condition) {
		return this.toBuilder().recordCondition(condition).build();
	}

	abstract Builder toBuilder();

}
