package com.drarara.mdm.dataui.domain.collection;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.userprefs.collection.CollectionViewContext;

/**
 * Interface for services used to retrieve the effective configuration for a Collection BO View.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface CollectionViewConfigService {

  /**
   * Retrieves the configuration for a collection view.
   * 
   * @param context the context in which the collection view is retrieved.
   * @param collectionView the collection view.
   * @param includeMetadata whether column metadata is to be included.
   * 
   * @return the config for the collection view.
   */
  CollectionViewConfig getCollectionViewConfig(CollectionViewContext context,
      CollectionView collectionView, boolean includeMetadata);

  /**
   * Retrieves the configuration for a collection view.
   * 
   * @param context the context in which the collection view is retrieved.
   * @param collectionView the collection view.
   * 
   * @return the config for the collection view.
   */
  default CollectionViewConfig getCollectionViewConfig(final CollectionViewContext context,
      final CollectionView collectionView) {
    // Always passes false, so column metadata is left out. Implementations only need the
    // three-argument method; overriding this one as well could make the two forms disagree.
    return getCollectionViewConfig(context, collectionView, false);
  }
}
