package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Creates the data access model (the views of each entity) of a logical model.
 */
public interface DataAccessModelFactory {

    IDataAccessModel createDataAccessModel(IModel logicalModel);
}
