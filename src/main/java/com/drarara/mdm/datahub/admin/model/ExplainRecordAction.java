/*
 * Extends the authoring action with an optional condition string and optional links to a display
 * card and a form tab. Jackson writes those links as ids. None of the three fields has a default,
 * so each getter returns null until it is set.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import javax.annotation.Nullable;

public class ExplainRecordAction extends AbstractAuthoringAction {
	protected String condition;
	protected DisplayCard displayCard;
	protected FormTab formTab;
	
	@Nullable
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public DisplayCard getDisplayCard() {
		return displayCard;
	}
	public void setDisplayCard(DisplayCard displayCard) {
		this.displayCard = displayCard;
	}
	@JsonIdentityReference(alwaysAsId = true)
	@Nullable
	public FormTab getFormTab() {
		return formTab;
	}
	public void setFormTab(FormTab formTab) {
		this.formTab = formTab;
	}
}
