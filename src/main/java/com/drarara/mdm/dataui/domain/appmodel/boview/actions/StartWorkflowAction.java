/*
 * Immutable configuration of an action that starts a workflow on selected records. It holds the
 * workflow and its start event, an optional description key, priority and parent entity, a dialog
 * title and dialog parameters, and basket and wait-dialog flags. The builder supplies selection
 * defaults, and build enforces a positive items limit through ItemProcessingActionBuilder.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@AutoValue
public abstract class StartWorkflowAction implements ItemProcessingAction {

	public static Builder builder() {
		return new AutoValue_StartWorkflowAction.Builder()
				.recordCondition(FilterCondition.TRUE)
				.enabledWithMultiSelection(true)
				.enabledWithSingleSelection(true)
				.enabledWithoutSelection(false)
				.itemsLimit(Integer.MAX_VALUE);
	}

	public abstract String getWorkflowName();
	public abstract @Nullable MessageKey getWorkflowDescriptionKey();
	public abstract @Nullable String getWorkflowPriority();
	public abstract String getStartEventName();
	public abstract @Nullable EntityName getParentEntityName();
	public abstract MessageKey getDialogTitleKey();
	public abstract StartupParamsDefinition getDialogParams();
	public abstract boolean isBasketEnabled();
	public abstract boolean isShowWaitDialog();

	@AutoValue.Builder
	public static abstract class Builder
		extends ItemProcessingActionBuilder<Builder, StartWorkflowAction> {
		public abstract Builder workflowName(String workflowName);
		public abstract Builder startEventName(String startEventName);
		public abstract Builder parentEntityName(@Nullable EntityName parentEntityName);
		public abstract Builder workflowDescriptionKey(@Nullable MessageKey workflowDescriptionKey);
		public abstract Builder workflowPriority(@Nullable String workflowPriority);

		public abstract Builder dialogTitleKey(MessageKey dialogTitleKey);
		public abstract Builder dialogParams(StartupParamsDefinition dialogParams);
		public abstract Builder basketEnabled(boolean basketEnabled);
		/**
		 * Sets the property exposed as isShowWaitDialog; AutoValue pairs this setter and that
		 * getter by the shared property name showWaitDialog.
		 */
		public abstract Builder showWaitDialog(boolean showWaitDialog);
	}

	@Override
	public StartWorkflowAction withRecordCondition (final FilterCondition condition) {
		return this
				.toBuilder()
				.recordCondition(condition)
				.build();
	}

	abstract Builder toBuilder();

	public static String defaultIconUrl(){
		return "images://mdi/stack-overflow.svg";
	}
}
