/*
 * Immutable configuration of a delete action on selected records, carrying the delete type, the
 * integration job to run and whether a wait dialog is shown.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.services.delete.DeleteType;

@AutoValue
public abstract class DeleteAction implements ItemProcessingAction {

	/**
	 * Starts from defaults: every record matches, one or many selected records enable it, no
	 * selection disables it, and the item count is unlimited; delete type, job name and
	 * wait-dialog flag have no default and must be set.
	 */
	public static Builder builder() {
		return new AutoValue_DeleteAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false)
				.itemsLimit(Integer.MAX_VALUE);
	}

	public abstract DeleteType getDeleteType();
	public abstract IntegrationJobName getIntegrationJobName();
	public abstract boolean isWaitDialogEnabled();

	public static String defaultIconUrl(){
		return "images://mdi/delete-forever.svg";
	}

	/**
	 * Returns a modified copy and leaves this instance unchanged; the copy passes the itemsLimit
	 * check again when built.
	 */
	@Override
	public DeleteAction withRecordCondition (FilterCondition condition) {
		return this.toBuilder().recordCondition(condition).build();
	}

	abstract Builder toBuilder();

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, DeleteAction> {

		public abstract Builder deleteType(DeleteType deleteType);

		public abstract Builder integrationJobName(IntegrationJobName integrationJobName);

		public abstract Builder waitDialogEnabled (boolean waitDialogEnabled);
	}
}
