package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

/**
 * Three ways to scope a data manager: the whole data location, one load, or one batch within that
 * location.
 */
public interface DataManagerFactory {

	/**
	 * Build a {@link IDataManager} for the given data location.
	 * 
	 * @param dataLocationName the data location
	 * @return the built {@link IDataManager}
	 */
    public IDataManager createDataManager(DataLocationName dataLocationName);

    /**
     * Build a {@link IDataManager} for a given loadId.
     * 
     * @param dataLocationName the data location
     * @param loadId the load id
     * @return the built {@link IDataManager}
     */	
	public IDataManager createDataManager(DataLocationName dataLocationName, LoadId loadId);

    /**
     * Build a {@link IDataManager} for a given batchId.
     * 
     * @param dataLocationName the data location
     * @param batchId the batch id
     * @return the built {@link IDataManager}
     */
	public IDataManager createDataManager(DataLocationName dataLocationName, BatchId batchId);
}
