/*
 * Places one app action at an integer position, which defaults to 0. The action has no default, so
 * setAppAction must run before the NotNull getter is relied on. Jackson writes the action as its
 * id only.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class NavigationItem {
	protected int position = 0;
	protected AbstractAppAction appAction;
	public int getPosition() {
		return this.position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	@JsonIdentityReference(alwaysAsId=true)
	@NotNull
	public AbstractAppAction getAppAction() {
		return this.appAction;
	}
	public void setAppAction(@Nonnull AbstractAppAction appAction) {
		this.appAction = appAction;
	}
}
