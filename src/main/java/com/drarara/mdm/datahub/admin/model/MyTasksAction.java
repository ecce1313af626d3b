/*
 * Adds badge settings to an app action. There is a nullable background color string and a
 * visibility flag that reads false unless set.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

public class MyTasksAction extends AbstractAppAction {
	/**
	 * Stored as given, with no format check on the string.
	 */
	protected String badgeBackgroundColor;
	protected boolean badgeVisible = false;
	@Nullable
	public String getBadgeBackgroundColor() {
		return this.badgeBackgroundColor;
	}
	public void setBadgeBackgroundColor(String badgeBackgroundColor) {
		this.badgeBackgroundColor = badgeBackgroundColor;
	}
	public boolean isBadgeVisible() {
		return this.badgeVisible;
	}
	public void setBadgeVisible(boolean badgeVisible) {
		this.badgeVisible = badgeVisible;
	}
}
