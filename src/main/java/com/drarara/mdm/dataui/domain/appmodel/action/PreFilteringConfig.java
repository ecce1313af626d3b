/*
 * Pre-filtering settings, held as a nullable property of BrowseAction. They consist of a required
 * built-in search filter name and an optional icon URL. They also hold optional message keys for
 * the view's label and for its root's singular and plural labels.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@AutoValue
public abstract class PreFilteringConfig {

	/**
	 * The only property build() requires; every other property may stay null.
	 */
	public abstract String getBuiltInSearchFilterName();
	
	@Nullable
	public abstract MessageKey getBoViewLabelKey();
	
	@Nullable
	public abstract String getBoViewIconUrl();

	@Nullable
	public abstract MessageKey getBoViewRootLabelKey();

	@Nullable
	public abstract MessageKey getBoViewRootPluralLabelKey();

	public static Builder builder() {
		return new AutoValue_PreFilteringConfig.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder builtInSearchFilterName(String value);

		public abstract Builder boViewLabelKey(@Nullable MessageKey value);
		
		public abstract Builder boViewIconUrl(@Nullable String value);
		
		public abstract Builder boViewRootLabelKey(@Nullable MessageKey value);

		public abstract Builder boViewRootPluralLabelKey(@Nullable MessageKey value);

		public abstract PreFilteringConfig build();
	}
}
