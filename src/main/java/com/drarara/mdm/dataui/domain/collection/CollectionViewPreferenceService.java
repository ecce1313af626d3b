package com.drarara.mdm.dataui.domain.collection;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewContext;

/**
 * Interface implemented by implementation of user preferences storage systems.
 * 
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface CollectionViewPreferenceService {

  /**
   * Updates the user preferences for the specified context.
   * <p>
   * Creates a new preference if none exists yet.<BR>
   * Only values that are explicitly provided in the given updater are considered, so that invoking
   * this method does not affect any other value than those that you provide as args.
   * </p>
   * 
   * @param context the context.
   * @param settings the settings.
   */
  void updateCollectionViewPreference(CollectionViewContext context, PreferenceSettingsUpdater settings);
}
