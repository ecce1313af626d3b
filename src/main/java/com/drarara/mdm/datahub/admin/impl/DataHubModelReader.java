package com.drarara.mdm.datahub.admin.impl;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.platform.repository.domain.repository.ModelHandle;

/**
 * Low Level Data Information retrieval service, that shields the way the
 * information is read to retrieve the {@link DataHubModel}. Clients of this
 * service do not have to be aware of the protocol used for this retrieval.
 *
 */
public interface DataHubModelReader {

    /**
     * Reads the model data corresponding to the Model Handle and represents it
     * as a {@link DataHubModel}, independently of the protocol.
     *
     * @param modelHandle
     *            The handle holding the model data
     * @return The read model
     */
    DataHubModel readDataHubModel(ModelHandle modelHandle);
}
