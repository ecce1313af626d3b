/*
 * Documentation action with no properties beyond the optional required role, so an empty builder
 * builds successfully.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class OpenDocumentationAction implements AppAction {

	public static Builder builder() {
		return new AutoValue_OpenDocumentationAction.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder requiredRole(@Nullable String value);

		public abstract OpenDocumentationAction build();
	}
}
