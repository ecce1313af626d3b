package com.drarara.mdm.runtime.model.provider;

import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * This service allows to retrieve the logical model for a given Model Edition.
 *
 */
public interface ModelEditionLogicalModelProvider {

    /**
     * Returns the logical model of the given Model Edition.
     */
    IModel getLogicalModel(ModelEditionId pMEId);

}
