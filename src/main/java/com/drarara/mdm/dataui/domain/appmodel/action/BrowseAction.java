/*
 * Immutable browse action for a BO view: action name, view name, search-on-open flag, view type
 * and optional pre-filtering. builder() presets view type GD and searchOnOpen false, so only name
 * and boViewName must still be supplied. browse and search are shortcuts that reuse the view name
 * as the action name.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataAccessViewType;

import javax.annotation.Nullable;

@AutoValue
public abstract class BrowseAction implements AppAction {

	public abstract String getName();

	public abstract String getBoViewName();

	public abstract boolean getSearchOnOpen();

	public abstract DataAccessViewType getViewType();

	@Nullable
	public abstract PreFilteringConfig getPreFilteringConfig();

	/**
	 * Returns a builder filled with this instance's values, for making a modified copy.
	 */
	public abstract Builder toBuilder();

	public static Builder builder() {
		return new AutoValue_BrowseAction.Builder()
				.viewType(DataAccessViewType.GD)
				.searchOnOpen(false);
	}

	public static BrowseAction browse(String boViewName) {
		return builder()
				.name(boViewName)
				.boViewName(boViewName)
				.searchOnOpen(false)
				.build();
	}

	/**
	 * Same as browse except searchOnOpen is true.
	 */
	public static BrowseAction search(String boViewName) {
		return builder()
				.name(boViewName)
				.boViewName(boViewName)
				.searchOnOpen(true)
				.build();
	}


	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder name(String value);

		public abstract Builder requiredRole(@Nullable String value);

		public abstract Builder boViewName(String value);

		public abstract Builder searchOnOpen(boolean value);

		public abstract Builder viewType(DataAccessViewType value);

		public abstract Builder preFilteringConfig(@Nullable PreFilteringConfig value);

		public abstract BrowseAction build();
	}
}
