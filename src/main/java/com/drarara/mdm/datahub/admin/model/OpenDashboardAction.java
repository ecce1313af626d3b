/*
 * Extends an app action with a dashboard name, its application name and a list of parameters. Both
 * names are marked NotNull but start null, so their setters must run before the getters are relied
 * on. The parameter list starts empty, and its getter hands out the live list for in-place edits.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OpenDashboardAction extends AbstractAppAction {
	protected String dashboard;
	protected String dashboardApplication;
	protected List<ActionDashboardParameter> parameters = new ArrayList<>();
	@NotNull
	public String getDashboard() {
		return this.dashboard;
	}
	public void setDashboard(@Nonnull String dashboard) {
		this.dashboard = dashboard;
	}
	@NotNull
	public String getDashboardApplication() {
		return this.dashboardApplication;
	}
	public void setDashboardApplication(@Nonnull String dashboardApplication) {
		this.dashboardApplication = dashboardApplication;
	}
	public List<ActionDashboardParameter> getParameters() {
		return this.parameters;
	}
	public void setParameters(List<ActionDashboardParameter> parameters) {
		this.parameters = parameters;
	}
}
