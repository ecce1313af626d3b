/*
 * Action that opens a dashboard named by its embedding name, with an optional role; build()
 * requires the embedding name.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class OpenDashboardAction implements AppAction {

	public abstract String getDashboardEmbeddingName();

	public static Builder builder() {
		return new AutoValue_OpenDashboardAction.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder requiredRole(@Nullable String value);

		public abstract Builder dashboardEmbeddingName(String value);

		public abstract OpenDashboardAction build();
	}
}
