package com.drarara.mdm.dataui.domain.dloc;

import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Service managing the refreshes of the data locations deployed models editions.
 */
public interface DataLocationRefreshService {

    /**
     * Refresh the deployed model edition of a data location.
     *
     * @param dataLocationName  The data location
     * @param loadModelsEnabled whether model loading is enabled for the refresh.
     */
    void refreshModel(final DataLocationName dataLocationName, final boolean loadModelsEnabled);
}
