package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.i18n.Messages;
import com.drarara.mdm.platform.roles.PlatformRole;

import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A way of finishing a stepper offered to the user: a workflow transition, or the single finish
 * action of a direct authoring.
 */
@AutoValue
public abstract class StepperFinishAction {

	/**
	 * Transition name of the single finish action of direct authoring (and dups management)
	 * steppers, which have no workflow.
	 */
	public static final String DIRECT_AUTHORING_FINISH_TRANSITION = "finish";

	public abstract String getTransitionName();

	public abstract String getTransitionLabel();

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@Nullable
	public abstract String getTransitionIconUrl();

	public abstract ImmutableSet<String> getCandidateAssignees();

	@Nullable
	public abstract PlatformRole getToTaskAssigneeRole();

	public abstract boolean isCommentAllowed();

	public abstract boolean isToTaskMustBeAssigned();

	public abstract boolean isDisplayConfirmationDialog();

	/**
	 * No confirmation dialog unless asked for; the other flags and the candidates are always given
	 * by the caller.
	 */
	public static Builder builder() {
		return new AutoValue_StepperFinishAction.Builder().displayConfirmationDialog(false);
	}

	/**
	 * The finish action of a direct authoring: no comment, no assignee, labelled in the given locale.
	 */
	public static StepperFinishAction createDirectAuthoringFinishAction(final Locale locale) {
		return builder()
				.transitionName(DIRECT_AUTHORING_FINISH_TRANSITION)
				.transitionLabel(Messages.getString("StepperFinishAction_DirectAuthoring_Label", locale))
				.candidateAssignees(ImmutableSet.of())
				.commentAllowed(false)
				.toTaskMustBeAssigned(false)
				.build();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder transitionName(String transitionName);

		public abstract Builder transitionLabel(String transitionLabel);

		public abstract Builder transitionIconUrl(@Nullable String transitionIconUrl);

		public abstract Builder candidateAssignees(Set<String> candidateAssignees);

		public abstract Builder toTaskAssigneeRole(@Nullable PlatformRole toTaskAssigneeRole);

		public abstract Builder commentAllowed(boolean commentAllowed);

		public abstract Builder toTaskMustBeAssigned(boolean toTaskMustBeAssigned);

		public abstract Builder displayConfirmationDialog(boolean displayConfirmationDialog);

		public abstract StepperFinishAction build();
	}
}
