package com.drarara.mdm.datahub.services.load;

import com.drarara.mdm.core.domain.LoadId;

/**
 * Submits the data of the active continuous loads at their submit interval.
 */
public interface ContinuousLoadService {

    /**
     * Starts (or restarts) the periodic submit of a continuous load.
     *
     * @param continuousLoadId the continuous load
     * @param submitInterval   the time between two submits, in milliseconds
     */
    void schedule(LoadId continuousLoadId, long submitInterval);

    /** Stops the periodic submit of a continuous load; nothing happens if none is scheduled. */
    void unschedule(LoadId continuousLoadId);
}
