/*
 * An immutable value that describes one application for the REST client as JSON. It holds the
 * application name, the label and title message keys, image URLs, a nested color theming value, an
 * optional default action, publishers by key and two availability flags. AutoValue generates the
 * implementation and both builders. Callers get a Builder from builder(), set the properties and
 * call build(). Jackson writes each getter marked @JsonProperty. Parameters and return values are
 * non-null unless marked @Nullable.
 */
package com.drarara.mdm.dataui.restapi.app;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.publisher.Publisher;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
@AutoValue.CopyAnnotations
abstract class AppInfo {

	@JsonProperty
	abstract ApplicationName getApplicationName();

	@JsonProperty
	abstract MessageKey getApplicationLabel();

	@JsonProperty
	abstract MessageKey getApplicationTitle();

	/**
	 * AppInfo itself has no NON_NULL inclusion, unlike ColorTheming, so whether a null title color
	 * or default action appears in the JSON depends on the mapper's own settings.
	 */
	@JsonProperty
	abstract @Nullable String getApplicationTitleColor();

	@JsonProperty
	abstract String getApplicationAvatarImageUrl();

	@JsonProperty
	abstract String getApplicationCoverImageUrl();

	@JsonProperty
	abstract String getApplicationLogoUrl();

	@JsonProperty
	abstract String getApplicationFavIconUrl();

	@JsonProperty
	abstract ColorTheming getApplicationColorTheming();

	@JsonProperty
	abstract @Nullable AppAction getDefaultAction();

	/**
	 * Jackson writes a map in its iteration order unless the mapper sorts map entries, and an
	 * ImmutableMap iterates in insertion order, so the JSON keys follow the order in which the map
	 * was built.
	 */
	@JsonProperty
	abstract ImmutableMap<String, Publisher> getPublishers();

	/**
	 * Jackson takes the property name from a boolean is-getter by dropping the prefix, so this is
	 * written as historyBrowsingAvailable. The same applies to documentationMainPageAvailable
	 * below.
	 */
	@JsonProperty
	abstract boolean isHistoryBrowsingAvailable();

	@JsonProperty
	abstract boolean isDocumentationMainPageAvailable();

	static Builder builder() {
		return new AutoValue_AppInfo.Builder();
	}

	@AutoValue.Builder
	abstract static class Builder {
		abstract Builder applicationName(ApplicationName applicationName);

		abstract Builder applicationLabel(MessageKey applicationLabel);

		abstract Builder applicationTitle(MessageKey applicationTitle);

		abstract Builder applicationTitleColor(@Nullable String applicationTitleColor);

		abstract Builder applicationAvatarImageUrl(String applicationAvatarImageUrl);

		abstract Builder applicationCoverImageUrl(String applicationCoverImageUrl);

		abstract Builder applicationLogoUrl(String applicationLogoUrl);

		abstract Builder applicationFavIconUrl(String applicationFavIconUrl);

		abstract Builder applicationColorTheming(ColorTheming applicationColorTheming);

		abstract Builder defaultAction(@Nullable AppAction defaultAction);

		abstract Builder publishers(ImmutableMap<String, Publisher> publishers);

		abstract Builder historyBrowsingAvailable(boolean historyBrowsingAvailable);

		abstract Builder documentationMainPageAvailable(boolean documentationMainPageAvailable);

		abstract AppInfo build();
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	@AutoValue
	static abstract class ColorTheming {

		@JsonProperty("titleBarDefaultColor")
		abstract @Nullable String titleBarDefaultColor();

		@JsonProperty("titleBarDefaultContrastColor")
		abstract @Nullable String titleBarDefaultContrastColor();

		@JsonProperty("titleBarErrorColor")
		abstract @Nullable String titleBarErrorColor();

		@JsonProperty("titleBarErrorContrastColor")
		abstract @Nullable String titleBarErrorContrastColor();

		@JsonProperty("titleBarAuthoringColor")
		abstract @Nullable String titleBarAuthoringColor();

		@JsonProperty("titleBarAuthoringContrastColor")
		abstract @Nullable String titleBarAuthoringContrastColor();

		@JsonProperty("titleNavBarDefaultColor")
		abstract @Nullable String titleNavBarDefaultColor();

		@JsonProperty("titleNavBarDefaultContrastColor")
		abstract @Nullable String titleNavBarDefaultContrastColor();

		@JsonProperty("titleNavBarErrorColor")
		abstract @Nullable String titleNavBarErrorColor();

		@JsonProperty("titleNavBarErrorContrastColor")
		abstract @Nullable String titleNavBarErrorContrastColor();

		@JsonProperty("titleNavBarAuthoringColor")
		abstract @Nullable String titleNavBarAuthoringColor();

		@JsonProperty("titleNavBarAuthoringContrastColor")
		abstract @Nullable String titleNavBarAuthoringContrastColor();

		@JsonProperty("primaryColor")
		abstract @Nullable String primaryColor();

		@JsonProperty("secondaryColor")
		abstract @Nullable String secondaryColor();

		@JsonProperty("errorColor")
		abstract @Nullable String errorColor();

		/**
		 * Every setter accepts null. Calling the same setter twice keeps the last value.
		 */
		public static Builder builder() {
			return new AutoValue_AppInfo_ColorTheming.Builder();
		}

		@AutoValue.Builder
		public static abstract class Builder {
			public abstract Builder titleBarDefaultColor(@Nullable String str);

			public abstract Builder titleBarDefaultContrastColor(@Nullable String str);

			public abstract Builder titleBarErrorColor(@Nullable String str);

			public abstract Builder titleBarErrorContrastColor(@Nullable String str);

			public abstract Builder titleBarAuthoringColor(@Nullable String str);

			public abstract Builder titleBarAuthoringContrastColor(@Nullable String str);

			public abstract Builder titleNavBarDefaultColor(@Nullable String str);

			public abstract Builder titleNavBarDefaultContrastColor(@Nullable String str);

			public abstract Builder titleNavBarErrorColor(@Nullable String str);

			public abstract Builder titleNavBarErrorContrastColor(@Nullable String str);

			public abstract Builder titleNavBarAuthoringColor(@Nullable String str);

			public abstract Builder titleNavBarAuthoringContrastColor(@Nullable String str);

			public abstract Builder primaryColor(@Nullable String str);

			public abstract Builder secondaryColor(@Nullable String str);

			public abstract Builder errorColor(@Nullable String str);

			public abstract ColorTheming build();
		}
	}
}
