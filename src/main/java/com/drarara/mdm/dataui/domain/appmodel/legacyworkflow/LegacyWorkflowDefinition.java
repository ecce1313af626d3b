/*
 * Holds a legacy workflow's immutable configuration and, when made through build(), validates it
 * and indexes its tasks and transitions by name. build() first assembles a draft value and
 * attaches to each task the transitions that leave it. It then rebuilds the value, fills two name
 * maps on that final instance, and checks that the startup task and every task named by a
 * transition exist. getDefinition and getStartTaskDefinition read those maps, so they work only on
 * instances returned by build().
 */
package com.drarara.mdm.dataui.domain.appmodel.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 
 * Workflow definition.
 *
 */
@AutoValue
public abstract class LegacyWorkflowDefinition {

	public abstract LegacyWorkflowName name();

	public abstract MessageKey labelKey();

	/**
	 * Optional in the value, while the builder setter below takes a plain String that AutoValue
	 * wraps.
	 */
	public abstract Optional<String> adminRole();

	public abstract IntegrationJobName jobName();

	public abstract boolean propEditable();

	public abstract LegacyWorkflowTaskName startupTask();

	public abstract ImmutableSet<LegacyWorkflowTaskDefinition> taskDefinitions();

	public abstract ImmutableList<LegacyWorkflowTransitionDefinition> transitionDefinitions();

	public abstract ImmutableList<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications();

	public abstract LegacyWorkflowDefinition.Builder toBuilder();

	public static LegacyWorkflowDefinition.Builder builder() {
		return new AutoValue_LegacyWorkflowDefinition.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract LegacyWorkflowDefinition.Builder name(LegacyWorkflowName name);

		public abstract LegacyWorkflowDefinition.Builder labelKey(MessageKey labelKey);

		public abstract LegacyWorkflowDefinition.Builder adminRole(String adminRole);

		public abstract LegacyWorkflowDefinition.Builder jobName(IntegrationJobName jobName);

		public abstract LegacyWorkflowDefinition.Builder propEditable(boolean propEditable);

		public abstract LegacyWorkflowDefinition.Builder startupTask(LegacyWorkflowTaskName startupTask);

		public abstract LegacyWorkflowDefinition.Builder taskDefinitions(
				Set<LegacyWorkflowTaskDefinition> taskDefinitions);

		public abstract LegacyWorkflowDefinition.Builder transitionDefinitions(
				List<LegacyWorkflowTransitionDefinition> transitionDefinitions);

		public abstract LegacyWorkflowDefinition.Builder submitPostJobNotifications(
				List<LegacyWorkflowSubmitPostJobNotificationDefinition> submitPostJobNotifications);

		abstract LegacyWorkflowDefinition _build();

		public LegacyWorkflowDefinition build() {
			// This first instance is only a draft whose tasks lack outgoing transitions; it is
			// discarded after the completion step below.
			LegacyWorkflowDefinition definition = this._build();

			// - Ensure that there is at least one task defined
			Preconditions.checkState(!definition.taskDefinitions().isEmpty(),
					"%s: A workflow should have at least one task!", definition.name());

			// - Add Outgoing transition to each task
			final ImmutableSet<LegacyWorkflowTaskDefinition> completedTaskDefinitions = ImmutableSet
					.copyOf(completeTasksWithOutgoingTransitions(
							definition.taskDefinitions(),
							definition.transitionDefinitions()));
			// A fresh instance that holds the completed tasks; the maps are set on it, and its
			// task order now follows the helper's HashSet rather than the caller's order.
			definition = definition.toBuilder().taskDefinitions(completedTaskDefinitions)._build();

			// - Initialize tasks
			try {
				// Maps.uniqueIndex throws IllegalArgumentException when two tasks share a name; it
				// is rethrown here with the workflow name. Both maps must be filled before the
				// checks below, because getDefinition reads them.
				definition.taskDefinitionMap = Maps.uniqueIndex(definition.taskDefinitions(),
						LegacyWorkflowTaskDefinition::name);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(definition.name()
						+ ": two tasks have the same name in the workflow definition", e);
			}
			// - Initialize transitions
			try {
				definition.transitionDefinitionMap = Maps.uniqueIndex(definition.transitionDefinitions(),
						LegacyWorkflowTransitionDefinition::name);
			} catch (IllegalArgumentException e) {
				throw new IllegalArgumentException(definition.name()
						+ ": two transitions have the same name in the workflow definition", e);
			}

			// - Ensure that the startup task is define in the workflow
			Preconditions.checkState(definition.taskDefinitionMap.get(definition.startupTask()) != null,
					"%s: startup task [%s] does not exist in workflow", definition.name(), definition.startupTask());
			// - Ensure that for each transition the defined from task, the to task, and the
			// candidate assignee lookup task are existing in the workflow tasks
			for (final LegacyWorkflowTransitionDefinition transitionDefinition : definition.transitionDefinitions()) {
				definition.getDefinition(transitionDefinition.fromTask());
				// For transitions flagged toBuiltinTask, toTask is not checked, so it need not
				// name a task defined in this workflow.
				if (!transitionDefinition.toBuiltinTask()) {
					definition.getDefinition(transitionDefinition.toTask());
				}
				transitionDefinition.candidateAssigneeLookupTask().ifPresent(definition::getDefinition);
			}

			return definition;
		}

		private static Set<LegacyWorkflowTaskDefinition> completeTasksWithOutgoingTransitions(
				Set<LegacyWorkflowTaskDefinition> taskDefinitions,
				List<LegacyWorkflowTransitionDefinition> transitionDefinitions) {
			final Set<LegacyWorkflowTaskDefinition> completedTaskDefinitions = new HashSet<>();
			for (final LegacyWorkflowTaskDefinition taskDefinition : taskDefinitions) {
				// Rebuilds each task with a map of the transitions whose fromTask equals its name,
				// keyed by transition name; a task with no such transitions gets an empty map. If
				// two of those transitions share a name, Collectors.toMap throws
				// IllegalStateException here, before the transition index is built.
				completedTaskDefinitions.add(taskDefinition.toBuilder().outgoingTransitions(transitionDefinitions
						.stream().filter(transitionDefinition -> transitionDefinition.fromTask().equals(taskDefinition.name()))
						.collect(Collectors.toMap(LegacyWorkflowTransitionDefinition::name, Function.identity())))
						.build());
			}

			return completedTaskDefinitions;
		}
	}

	/**
	 * These maps are not AutoValue properties, so equals, hashCode and toString ignore them and
	 * toBuilder does not carry them over; they stay null on any instance not returned by build().
	 */
	private Map<LegacyWorkflowTaskName, LegacyWorkflowTaskDefinition> taskDefinitionMap;
	private Map<LegacyWorkflowTransitionName, LegacyWorkflowTransitionDefinition> transitionDefinitionMap;

	public LegacyWorkflowTaskDefinition getStartTaskDefinition() {
		// Returns a definition and not null on an instance from build(), because build() checked
		// that the startup task is present.
		return this.taskDefinitionMap.get(this.startupTask());
	}

	public LegacyWorkflowTaskDefinition getDefinition(final LegacyWorkflowTaskName taskName) {
		// A null name fails with NullPointerException and an unknown name with
		// IllegalArgumentException naming the task and workflow, so callers never receive null.
		Preconditions.checkNotNull(taskName);

		final LegacyWorkflowTaskDefinition taskDefinition = this.taskDefinitionMap.get(taskName);
		if (taskDefinition == null) {
			throw new IllegalArgumentException(
					"No task named [" + taskName + "] in workflow [" + this.name() + "]");
		}

		return taskDefinition;
	}

	public LegacyWorkflowTransitionDefinition getDefinition(final LegacyWorkflowTransitionName transitionName) {
		// Follows the same contract as the task lookup, but reads the transition index.
		Preconditions.checkNotNull(transitionName);

		final LegacyWorkflowTransitionDefinition transitionDefinition = this.transitionDefinitionMap.get(transitionName);
		if (transitionDefinition == null) {
			throw new IllegalArgumentException(
					"No transition named [" + transitionName + "] in workflow [" + this.name() + "]");
		}

		return transitionDefinition;
	}
}
