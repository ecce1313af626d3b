/*
 * Action that embeds a URL identified by an embedding name, with an optional required role.
 * create() builds one from the name alone and leaves the role null.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class EmbedUrlAction implements AppAction {

	public abstract String getUrlEmbeddingName();

	public static Builder builder() {
		return new AutoValue_EmbedUrlAction.Builder();
	}

	public static EmbedUrlAction create(String urlEmbeddingName) {
		return builder()
				.urlEmbeddingName(urlEmbeddingName)
				.build();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder requiredRole(@Nullable String value);

		public abstract Builder urlEmbeddingName(String value);

		public abstract EmbedUrlAction build();
	}
}
