/*
 * Wraps a dashboard app name; valueOf rejects null, and toString is final and returns the bare
 * name so it can be used directly in text.
 */
package com.drarara.mdm.dashboard.core;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DashboardAppName {

	public abstract String nameString();
	
	public static DashboardAppName valueOf(String nameString) {
		return new AutoValue_DashboardAppName(nameString);
	}
	
	@Override
	public final String toString() {
		return nameString();
	}
}
