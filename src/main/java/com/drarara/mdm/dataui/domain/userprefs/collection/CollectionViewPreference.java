package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.common.base.Preconditions;

/**
 * The view settings a user saved for one collection context. A new preference starts with empty
 * settings; the updaters replace them.
 */
public final class CollectionViewPreference {

	private final CollectionViewContext context;
	private PreferenceSettings settings = PreferenceSettings.createEmptySettings();

	private CollectionViewPreference(CollectionViewContext context) {
		this.context = Preconditions.checkNotNull(context);
	}

	public static CollectionViewPreference forContext(CollectionViewContext context) {
		return new CollectionViewPreference(context);
	}

	public CollectionViewContext getContext() {
		return context;
	}

	public PreferenceSettings getSettings() {
		return settings;
	}

	public void setSettings(PreferenceSettings settings) {
		this.settings = Preconditions.checkNotNull(settings);
	}

	@Override
	public String toString() {
		return "CollectionViewPreference{context=" + context + ", settings=" + settings + "}";
	}
}
