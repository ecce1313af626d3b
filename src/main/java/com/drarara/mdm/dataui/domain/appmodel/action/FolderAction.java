/*
 * Action that points to a folder path, with an optional required role. create(path) sets only the
 * path, the one property build() requires, and leaves the role null.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class FolderAction implements AppAction {

	public abstract String getFolderPath();


	public static Builder builder() {
		return new AutoValue_FolderAction.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder requiredRole(@Nullable String value);

		public abstract Builder folderPath(String value);

		public abstract FolderAction build();
	}

	public static FolderAction create(String path) {
		return builder().folderPath(path).build();
	}
}
