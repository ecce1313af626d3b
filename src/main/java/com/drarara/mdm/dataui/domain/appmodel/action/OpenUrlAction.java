/*
 * Action that opens a URL, with a flag for whether it opens in a new browser tab and an optional
 * role. build() requires both the URL and the flag, because the boolean has no default.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class OpenUrlAction implements AppAction {

	public abstract String getUrl();

	public abstract boolean isOpenInNewBrowserTab();

	public static Builder builder() {
		return new AutoValue_OpenUrlAction.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder requiredRole(@Nullable String value);

		public abstract Builder url(String value);

		public abstract Builder openInNewBrowserTab(boolean value);

		public abstract OpenUrlAction build();
	}
}
