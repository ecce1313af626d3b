package com.drarara.mdm.dataui.domain.userprefs.collection;

import java.util.Collection;

import javax.annotation.Nullable;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Stores the users' collection view preferences of a data location.
 */
public interface CollectionViewPreferenceRepository {

	long countCollectionViewPreferences(DataLocationName dlocName, ApplicationName applicationName, String userName);

	void deleteCollectionViewPreferences(DataLocationName dlocName, ApplicationName applicationName, String userName);

	Collection<CollectionViewPreference> findCollectionViewPreferences(DataLocationName dlocName, ApplicationName appName,
			String userName);

	/** Null when the context has no saved preference. */
	@Nullable
	CollectionViewPreference getCollectionViewPreference(CollectionViewContext key);

	/** Saves the preference, or deletes it when its settings are empty. */
	void saveOrDeleteCollectionViewPreference(DataLocationName dlocName, CollectionViewPreference pref);
}
