package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Gives the logical model deployed in a data location.
 */
public interface DataLocationLogicalModelProvider {

    IModel getLogicalModel(DataLocationName dataLocationName);

    /**
     * @return whether the data location's model is loaded already, so that reading it costs nothing
     */
    boolean isLogicalModelLoaded(DataLocationName dataLocationName);
}
