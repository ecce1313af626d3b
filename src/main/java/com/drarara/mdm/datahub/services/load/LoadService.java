package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Loads of the data locations: a load is created (running), filled by its program, then submitted
 * to an integration job (which creates its batch) or canceled.
 */
public interface LoadService {

    /**
     * Creates a running load in the data location and returns its ID. The description may be null.
     */
    LoadId getNewLoadID(DataLocationName dataLocationName, String programName, String loadDescription, String username);

    /**
     * Submits a running load to an integration job of its data location.
     *
     * @param continuousLoad the continuous load that triggers this submit, if any
     * @return the ID of the batch created for the load
     * @throws SubmitFailedException if the load cannot be submitted
     */
    BatchId submitLoad(LoadId loadId, IntegrationJobName jobName, String username, @Nullable LoadId continuousLoad)
            throws SubmitFailedException;

    BatchId submitLoad(LoadId loadId, IntegrationJobName jobName, String username) throws SubmitFailedException;

    /** Cancels a running load; other loads are left as they are. */
    void cancelLoad(LoadId loadId, String username);

    LoadInformation queryLoadInformation(LoadId loadId);

    DataLocationName getDataLocationForLoad(LoadId loadId);

    /** The most recent batch of the data location submitted before the date, or null. */
    @Nullable
    LoadInformation queryMostRecentBatch(DataLocationName dlocName, Date beforeDate);

    long countLoadInformation(LoadInformationQueryFilter queryFilter);

    List<LoadInformation> queryLoadInformation(LoadInformationQueryFilter queryFilter);

    /** Loads of the filter, newest first, from offset, at most limit of them. */
    List<LoadInformation> queryLoadInformation(LoadInformationQueryFilter queryFilter, long offset, int limit);

    /** Pending, scheduled and processing batches of the data location, the last submitted first. */
    List<LoadInformation> queryRunningBatches(DataLocationName dataLocationName);

    Collection<DataLocationName> getDataLocationNames();

    List<LoadInformation> queryOpenContinuousLoads(DataLocationName dlocName);

    List<LoadInformation> queryOpenIntegrationLoads(DataLocationName dlocName);

    /** Whether a load triggered by the continuous load still has a batch to process. */
    boolean continuousLoadHasRunningLoads(DataLocationName dlocName, LoadId continuousLoadId);

    /** A new load ID, without creating any load. */
    LoadId nextLoadId();
}
