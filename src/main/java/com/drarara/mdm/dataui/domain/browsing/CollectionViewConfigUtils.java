package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.userprefs.collection.DetailBrowsingCollectionViewContext;
import com.drarara.mdm.dataui.domain.userprefs.collection.RootBrowsingCollectionViewContext;

/**
 * Helper class to compute {@link CollectionViewConfig}, which just setup appropriate {@link CollectionViewConfigContext}.
 */
public abstract class CollectionViewConfigUtils {

    /**
     * Returns the {@link CollectionViewConfig} for the root collection.
     *
     * @param browsingContext the current browsing context
     * @return the collection view config for the root collection
     */
    public static CollectionViewConfig rootCollectionConfig(CollectionViewConfigService collectionViewConfigService, BrowsingContext browsingContext) {
        // The config is looked up with a key made of user, data location, application, view type
        // and business object view name. It is paired with the collection view of the browsing
        // variant's root view, so every key part comes from the same context.
        return collectionViewConfigService.getCollectionViewConfig(
                RootBrowsingCollectionViewContext.builder()
                        .userName(browsingContext.getUserName())
                        .dlocName(browsingContext.getDataLocationName())
                        .appName(browsingContext.getApplicationName())
                        .viewType(browsingContext.getViewType())
                        .bovName(browsingContext.getBoView().getName())
                        .build(),
                browsingContext.getBrowsingVariant().getRootView().getCollectionView());
    }

    /**
     * Returns the {@link CollectionViewConfig} for a form collection.
     *
     * @param browsingContext the current browsing context
     * @param eoName the name of the parent entity object
     * @param collectionName the name of the form collection of the parent entity object
     * @return the collection view config for the form collection
     */
    public static CollectionViewConfig formCollectionConfig(CollectionViewConfigService collectionViewConfigService, BrowsingContext browsingContext, String eoName, String collectionName) {
        // Adds the entity and collection names to the key so each form collection gets its own
        // config. eoName must name an entity object of the browsing variant, and collectionName
        // must name a form collection of its form view. Both the key and the declared collection
        // view are taken from these names.
        return collectionViewConfigService.getCollectionViewConfig(
                DetailBrowsingCollectionViewContext.builder()
                        .userName(browsingContext.getUserName())
                        .dlocName(browsingContext.getDataLocationName())
                        .appName(browsingContext.getApplicationName())
                        .viewType(browsingContext.getViewType())
                        .bovName(browsingContext.getBoView().getName())
                        .entityName(eoName)
                        .collectionName(collectionName)
                        .build(),
                browsingContext.getBrowsingVariant().getEntityObjectByName(eoName).getFormView().getFormCollectionByName(collectionName).getCollectionView());
    }
}
