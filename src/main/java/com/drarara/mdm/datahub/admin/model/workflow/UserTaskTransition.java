/*
 * Describes one exit from a user task: its label and icon, the role needed to take it, the
 * behavior on transition, which parameters to ask for and which validations to run. It adds these
 * to the target step and layout data inherited from Transition, which registers it under the
 * "_type" name "UserTaskTransition".
 */
package com.drarara.mdm.datahub.admin.model.workflow;

import java.util.List;

/**
 * A transition coming out a UserTask
 */

public class UserTaskTransition extends Transition{


	protected OnTransitionBehavior behaviorOnTransition ;
	protected String icon ;
	protected String label ;
	protected String requiredRole ;
	/**
	 * Kept here because transitionParameters has no wait-dialog flag of its own.
	 */
	protected boolean showWaitDialog ;
	protected UserTaskTransitionParameters transitionParameters ;
	protected boolean userTaskCompletionRequired ;
	/**
	 * The same list object is stored and returned; each entry pairs one constraint with an entity
	 * name and a blocking flag.
	 */
	protected List<UserTaskTransitionValidation> validations ;

	public OnTransitionBehavior getBehaviorOnTransition() {
		return behaviorOnTransition;
	}

	public String getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public String getRequiredRole() {
		return requiredRole;
	}

	public boolean getShowWaitDialog() {
		return showWaitDialog;
	}

	public UserTaskTransitionParameters getTransitionParameters() {
		return transitionParameters;
	}

	public boolean getUserTaskCompletionRequired() {
		return userTaskCompletionRequired;
	}

	public List<UserTaskTransitionValidation> getValidations() {
		return validations;
	}

	public void setBehaviorOnTransition(OnTransitionBehavior behaviorOnTransition) {
		this.behaviorOnTransition = behaviorOnTransition;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRequiredRole(String requiredRole) {
		this.requiredRole = requiredRole;
	}

	public void setShowWaitDialog(boolean showWaitDialog) {
		this.showWaitDialog = showWaitDialog;
	}

	public void setTransitionParameters(
			UserTaskTransitionParameters transitionParameters) {
		this.transitionParameters = transitionParameters;
	}

	public void setUserTaskCompletionRequired(boolean userTaskCompletionRequired) {
		this.userTaskCompletionRequired = userTaskCompletionRequired;
	}

	public void setValidations(List<UserTaskTransitionValidation> validations) {
		this.validations = validations;
	}

	}
