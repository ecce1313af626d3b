/*
 * Declares a dashboard application entry as an AutoValue type with a required name and label and
 * an optional image URL; builder() returns a fresh builder whose build() checks the two required
 * values.
 */
package com.drarara.mdm.welcome;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
abstract public class DashboardAppInfo {
	@AutoValue.Builder
	abstract public static class Builder  {
		abstract public DashboardAppInfo.Builder name(String applicationName);

		abstract public DashboardAppInfo.Builder label(String applicationLabel);
		
		abstract public DashboardAppInfo.Builder imageUrl(@Nullable String applicationImageUrl);

		abstract public DashboardAppInfo build();
	}

	abstract public String name();

	abstract public String label();

	@Nullable
	abstract public String imageUrl();

	public static DashboardAppInfo.Builder builder() {
		return new AutoValue_DashboardAppInfo.Builder();
	}
}
