package com.drarara.mdm.dataui.domain.appmodel.embedding;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * A URL shown embedded in the application (a URL action opened in the editor). Looked up by name
 * through ApplicationModel.getUrlEmbeddingByName.
 */
@AutoValue
public abstract class UrlEmbedding {

	public abstract String getName();

	public abstract MessageKey getTitleKey();

	public abstract String getUrl();

	public static Builder builder() {
		return new AutoValue_UrlEmbedding.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder name(String name);

		public abstract Builder titleKey(MessageKey titleKey);

		public abstract Builder url(String url);

		public abstract UrlEmbedding build();
	}
}
