/*
 * Describes one workflow task: its name and label, the stepper it opens, the role it is assigned
 * to and who may assign it, its outgoing transitions keyed by transition name, its notifications
 * and three duration limits in minutes. Transitions are read through getOutgoingTransition, which
 * fails on an unknown name instead of returning null. builder() presets an empty transition map so
 * a task with no way out still builds. toBuilder() starts a copy of an existing definition for
 * edits.
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@AutoValue
public abstract class LegacyWorkflowTaskDefinition {
	public abstract LegacyWorkflowTaskName name();
	public abstract MessageKey labelKey();
	public abstract StepperDefinition stepperDefinition();

	public abstract String assignedToRole();
	public abstract Optional<String> assignerRole();
	public abstract boolean assigneeCanUnassign();
	public abstract boolean assigneeCanReassign();

	/**
	 * Package-private so outside code goes through getOutgoingTransition and its argument check
	 * rather than a raw map lookup.
	 */
	abstract ImmutableMap<LegacyWorkflowTransitionName, LegacyWorkflowTransitionDefinition> outgoingTransitions();

	public abstract ImmutableList<LegacyWorkflowTaskNotificationDefinition> notifications();

	public abstract long pendingMaxDurationMinutes();

	public abstract long runningMaxDurationMinutes();

	public abstract long totalMaxDurationMinutes();

	/**
	 * Looks the name up in the map and throws IllegalArgumentException naming both the transition
	 * and this task when it is absent, so a caller never receives null. A null name throws
	 * NullPointerException first.
	 */
	public LegacyWorkflowTransitionDefinition getOutgoingTransition(final LegacyWorkflowTransitionName transitionName) {
		Preconditions.checkNotNull(transitionName);
		final LegacyWorkflowTransitionDefinition transitionDefinition = this.outgoingTransitions().get(transitionName);
		Preconditions.checkArgument(transitionDefinition != null,
			"No outgoing transition named [%s] for task [%s]", transitionName, this.name());
		return transitionDefinition;
	}

	public abstract Builder toBuilder();

	public static Builder builder() {
		// Without this default, build() would throw for a task that never sets
		// outgoingTransitions, since AutoValue treats the property as required.
		return new AutoValue_LegacyWorkflowTaskDefinition.Builder()
			.outgoingTransitions(Collections.emptyMap());
	}

	@AutoValue.Builder
	public static abstract class Builder {

		public abstract Builder name(final LegacyWorkflowTaskName name);
		public abstract Builder labelKey(final MessageKey labelKey);
		public abstract Builder stepperDefinition(final StepperDefinition stepperDefinition);

		public abstract Builder assignedToRole(final String assignedToRole);
		/**
		 * Takes the bare role string, which AutoValue wraps in a present Optional, so leaving it
		 * unset is the only way to get an empty assignerRole.
		 */
		public abstract Builder assignerRole(final String assignerRole);
		public abstract Builder assigneeCanUnassign(final boolean assigneeCanUnassign);
		public abstract Builder assigneeCanReassign(final boolean assigneeCanReassign);

		public abstract Builder outgoingTransitions(
			final Map<LegacyWorkflowTransitionName, LegacyWorkflowTransitionDefinition> outgoingTransitions);

		public abstract Builder pendingMaxDurationMinutes(final long pendingMaxDurationMinutes);
		public abstract Builder runningMaxDurationMinutes(final long runningMaxDurationMinutes);
		public abstract Builder totalMaxDurationMinutes(final long totalMaxDurationMinutes);
		public abstract Builder notifications(final List<LegacyWorkflowTaskNotificationDefinition> notifications);

		public abstract LegacyWorkflowTaskDefinition build();

	}

}
