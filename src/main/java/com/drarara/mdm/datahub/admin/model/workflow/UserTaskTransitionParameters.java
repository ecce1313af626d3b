/*
 * Holds ten boolean flags that set which inputs a user task transition may or must take, each with
 * a plain getter and setter and no checks. All flags start false, so an instance built without
 * setters asks for nothing. UserTaskTransition holds one of these as transitionParameters, and the
 * fields mirror the first ten of StartupParametersDefinition.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * Definition of the parameters to provide in the output of a user task
 */

public class UserTaskTransitionParameters {


	/**
	 * Each "Required" flag is stored apart from its "Supported" partner and nothing here keeps
	 * them consistent, so dueDateParamRequired can be true while dueDateParamSupported is false.
	 */
	protected boolean attachmentParamRequired ;
	protected boolean attachmentParamSupported ;
	protected boolean commentParamRequired ;
	protected boolean commentParamSupported ;
	/**
	 * Description and priority have only a supported flag, so no setting here makes either one
	 * mandatory.
	 */
	protected boolean descriptionParamSupported ;
	protected boolean dueDateParamRequired ;
	protected boolean dueDateParamSupported ;
	/**
	 * Next-task assignee follows the same pair pattern without the "Param" part of the other
	 * names, so Jackson derives the property names nextTaskAssigneeRequired and
	 * nextTaskAssigneeSupported from the getters.
	 */
	protected boolean nextTaskAssigneeRequired ;
	protected boolean nextTaskAssigneeSupported ;
	protected boolean priorityParamSupported ;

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

	}
