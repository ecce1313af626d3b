/*
 * Describes one legacy workflow definition as an immutable value object: a name, an optional admin
 * role, an editable flag, a startup task, tasks, transitions, a submit job and submit-task
 * notifications. Callers get a Builder from builder(), and getOutgoingTransitions selects the
 * transitions that leave a given task.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class LegacyWorkflow implements IUniquelyNamed, Serializable {

	public static LegacyWorkflow.Builder builder() {
		return new AutoValue_LegacyWorkflow.Builder();
	}

	public abstract String getName();

	@Nullable
	public abstract String getAdminRole();

	public abstract boolean isPropEditable();

	public abstract String getStartupTask();

	public abstract List<LegacyWorkflowTask> getTasks();

	public abstract List<LegacyWorkflowTransition> getTransitions();

	public abstract IModelJob getOnSubmitJob();

	public abstract List<LegacyWorkflowTaskNotification> getSubmitTaskNotifications();

	/**
	 * Scans the whole transition list on every call and keeps, in list order, each transition
	 * whose getFromTask equals fromTask. It returns an immutable copy; a task with no outgoing
	 * transitions gives an empty list.
	 */
	public List<LegacyWorkflowTransition> getOutgoingTransitions(final String fromTask) {
		return ImmutableList
				.copyOf(Iterables.filter(getTransitions(), transition -> transition.getFromTask().equals(fromTask)));
	}

	@Override
	public String getUniqueName() {
		return getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		// The unique name gets a type prefix; for example, a workflow named Approve gives
		// LegacyWorkflow.Approve.
		return "LegacyWorkflow." + getUniqueName();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract LegacyWorkflow build();

		public abstract Builder name(String value);

		public abstract Builder adminRole(String value);

		public abstract Builder propEditable(boolean value);

		public abstract Builder startupTask(String value);

		public abstract Builder onSubmitJob(IModelJob value);

		public abstract Builder tasks(List<LegacyWorkflowTask> value);

		public abstract Builder transitions(List<LegacyWorkflowTransition> value);

		public abstract Builder submitTaskNotifications(List<LegacyWorkflowTaskNotification> value);
	}

}
