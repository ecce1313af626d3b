/*
 * Immutable single-field request carrying the new name for a dashboard app, made through create().
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RenameDashboardAppCommand {
	public static RenameDashboardAppCommand create(String appName) {
		return new AutoValue_RenameDashboardAppCommand(appName);
	}
	
	public abstract String getAppName();
}
