package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;

/**
 * Gives the data access model (the views) of the model deployed in a data location.
 */
public interface DataAccessModelProvider {

    IDataAccessModel getDataModel(DataLocationName dataLocationName);
}
