package com.drarara.mdm.dataui.domain.dloc;

import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Service providing information about a DataLocation.
 */
public interface DataLocationInfoProvider {

    /**
     * Provides information about a data location.
     *
     * @param dataLocationName the data location's name
     * @return a {@code DataLocationInfo}
     * @throws DataLocationNotFoundException if the data location is not found.
     */
    DataLocationInfo getDataLocationInfo(final DataLocationName dataLocationName) throws DataLocationNotFoundException;
}
