package com.drarara.platform.data.core.datamgr;

/**
 * Factory creating {@link IDataManager} instances.
 */
public interface DataManagerFactory {

    /**
     * Creates a new data manager.
     */
    IDataManager createDataManager();

    /**
     * Creates a new data manager for a load id.
     */
    IDataManager createDataManager(long pLoadId);
}
