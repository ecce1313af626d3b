/*
 * Holds an immutable description of a notification: subject and message keys, a set of extra
 * addresses, and flags that choose which groups receive it, including the performers of one other
 * named task. Instances come only from the builder. Its build() first lets AutoValue check that
 * every required property was set. It then rejects a definition that targets another task's
 * performers without naming that task.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Optional;
import java.util.Set;

@AutoValue
public abstract class LegacyWorkflowSubmitPostJobNotificationDefinition {
	public abstract MessageKey subjectKey();
	public abstract MessageKey messageKey();
	public abstract Set<String> customEmails();
	public abstract boolean toPerformersInWorkflow();

	public abstract boolean toPerformersOfOtherTask();
	public abstract Optional<LegacyWorkflowTaskName> otherTask();

	public abstract boolean toMembersOfAdminRole();

	public static Builder builder() {
		return new AutoValue_LegacyWorkflowSubmitPostJobNotificationDefinition.Builder();
	}

	@AutoValue.Builder
	public static abstract class Builder {
		public abstract Builder subjectKey(final MessageKey subjectKey);
		public abstract Builder messageKey(final MessageKey messageKey);
		public abstract Builder customEmails(final Set<String> mailToList);
		public abstract Builder toPerformersInWorkflow(final boolean toPerformersInWorkflow);
		public abstract Builder toPerformersOfOtherTask(final boolean toPerformersOfOtherTask);
		public abstract Builder otherTask(final Optional<LegacyWorkflowTaskName> otherTask);
		public abstract Builder toMembersOfAdminRole(final boolean toMembersOfAdminRole);

		abstract LegacyWorkflowSubmitPostJobNotificationDefinition _build();
		/**
		 * Validates the finished value after _build(), so unset Optionals count as empty:
		 * toPerformersOfOtherTask(true) with otherTask never set fails with IllegalStateException.
		 */
		public LegacyWorkflowSubmitPostJobNotificationDefinition build() {
			final LegacyWorkflowSubmitPostJobNotificationDefinition notificationDefinition = this._build();
			if (notificationDefinition.toPerformersOfOtherTask()) {
				Preconditions.checkState(notificationDefinition.otherTask().isPresent(),
					"otherTask must be present if toPerformersOfOtherTask is true!"
				);
			}
			return notificationDefinition;
		}
	}
}
