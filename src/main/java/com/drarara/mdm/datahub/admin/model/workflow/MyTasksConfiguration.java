package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.CollectionView;

/**
 * Wraps one collection view. It stays null until setCollection is called.
 */
public class MyTasksConfiguration {
    protected CollectionView collection;

    /**
     * Get collection.
     *
     * @return collection as CollectionView
     */
    public CollectionView getCollection() {
        return collection;
    }

    /**
     * Set collection.
     *
     * @param collection
     *        the collection to set
     */
    public void setCollection(final CollectionView collection) {
        this.collection = collection;
    }

}
