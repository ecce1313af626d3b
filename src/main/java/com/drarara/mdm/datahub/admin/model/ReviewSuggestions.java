/*
 * AbstractManageDupsAction subclass with two boolean flags, mandateResolveAllSuggestions and
 * onAcceptPromptGoldenId. Both start false, so both read false until a setter changes them, and
 * the accessors do nothing beyond reading and writing the fields.
 */
package com.drarara.mdm.datahub.admin.model;

public class ReviewSuggestions extends AbstractManageDupsAction 
{

	protected boolean mandateResolveAllSuggestions = false;

	protected boolean onAcceptPromptGoldenId = false;

	public ReviewSuggestions() {
	}

	public boolean isMandateResolveAllSuggestions() {
		return mandateResolveAllSuggestions;
	}

	public void setMandateResolveAllSuggestions(boolean mandateResolveAllSuggestions) {
		this.mandateResolveAllSuggestions = mandateResolveAllSuggestions;
	}

	public boolean isOnAcceptPromptGoldenId() {
		return onAcceptPromptGoldenId;
	}

	public void setOnAcceptPromptGoldenId(boolean onAcceptPromptGoldenId) {
		this.onAcceptPromptGoldenId = onAcceptPromptGoldenId;
	}
}
