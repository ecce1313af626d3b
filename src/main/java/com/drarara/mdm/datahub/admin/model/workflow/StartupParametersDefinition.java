/*
 * Holds eleven boolean flags that say which inputs may or must be given when a workflow starts.
 * Each flag has a plain getter and setter that store and return the value with no checks. Every
 * flag starts false, so a fresh instance allows no start parameter and shows no wait dialog until
 * a setter turns one on. The first ten flags match the fields of UserTaskTransitionParameters one
 * for one, but the two classes share no type, so a flag added to one is not added to the other.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * Definition of the parameters to configure in the start of the workflow
 */
public class StartupParametersDefinition {


	/**
	 * Each "Required" flag is stored apart from its "Supported" partner and nothing here links
	 * them, so an instance with attachmentParamRequired true and attachmentParamSupported false
	 * can be built and is returned as set.
	 */
	protected boolean attachmentParamRequired ;
	protected boolean attachmentParamSupported ;
	protected boolean commentParamRequired ;
	protected boolean commentParamSupported ;
	/**
	 * Description and priority have only a supported flag; this class offers no required flag for
	 * either.
	 */
	protected boolean descriptionParamSupported ;
	protected boolean dueDateParamRequired ;
	protected boolean dueDateParamSupported ;
	protected boolean nextTaskAssigneeRequired ;
	protected boolean nextTaskAssigneeSupported ;
	protected boolean priorityParamSupported ;
	/**
	 * showWaitDialog is the one flag with no counterpart in UserTaskTransitionParameters, and
	 * UserTaskTransition keeps its own separate flag of that name.
	 */
	protected boolean showWaitDialog ;


	public boolean getAttachmentParamRequired() {
		return attachmentParamRequired;
	}

	public boolean getAttachmentParamSupported() {
		return attachmentParamSupported;
	}

	public boolean getCommentParamRequired() {
		return commentParamRequired;
	}

	public boolean getCommentParamSupported() {
		return commentParamSupported;
	}

	public boolean getDescriptionParamSupported() {
		return descriptionParamSupported;
	}

	public boolean getDueDateParamRequired() {
		return dueDateParamRequired;
	}

	public boolean getDueDateParamSupported() {
		return dueDateParamSupported;
	}

	public boolean getNextTaskAssigneeRequired() {
		return nextTaskAssigneeRequired;
	}

	public boolean getNextTaskAssigneeSupported() {
		return nextTaskAssigneeSupported;
	}

	public boolean getPriorityParamSupported() {
		return priorityParamSupported;
	}

	public boolean getShowWaitDialog() {
		return showWaitDialog;
	}

	public void setAttachmentParamRequired(boolean attachmentParamRequired) {
		this.attachmentParamRequired = attachmentParamRequired;
	}

	public void setAttachmentParamSupported(boolean attachmentParamSupported) {
		this.attachmentParamSupported = attachmentParamSupported;
	}

	public void setCommentParamRequired(boolean commentParamRequired) {
		this.commentParamRequired = commentParamRequired;
	}

	public void setCommentParamSupported(boolean commentParamSupported) {
		this.commentParamSupported = commentParamSupported;
	}

	public void setDescriptionParamSupported(boolean descriptionParamSupported) {
		this.descriptionParamSupported = descriptionParamSupported;
	}

	public void setDueDateParamRequired(boolean dueDateParamRequired) {
		this.dueDateParamRequired = dueDateParamRequired;
	}

	public void setDueDateParamSupported(boolean dueDateParamSupported) {
		this.dueDateParamSupported = dueDateParamSupported;
	}

	public void setNextTaskAssigneeRequired(boolean nextTaskAssigneeRequired) {
		this.nextTaskAssigneeRequired = nextTaskAssigneeRequired;
	}

	public void setNextTaskAssigneeSupported(boolean nextTaskAssigneeSupported) {
		this.nextTaskAssigneeSupported = nextTaskAssigneeSupported;
	}

	public void setPriorityParamSupported(boolean priorityParamSupported) {
		this.priorityParamSupported = priorityParamSupported;
	}

	public void setShowWaitDialog(boolean showWaitDialog) {
		this.showWaitDialog = showWaitDialog;
	}


	}
