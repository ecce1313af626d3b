package com.drarara.mdm.datahub.admin.impl;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.platform.repository.domain.repository.ModelHandle;

/**
 * Low Level Data Information transmission service, that shields the way the
 * information is written for the {@link DataHubModel}.
 *
 *
 */
public interface DataHubModelWriter {

    /**
     * Writes the model data to the given {@link ModelHandle}, represented by
     * the {@link DataHubModel} in the underlying protocol.
     *
     * @param modelHandle
     *            The handle corresponding to the model placeholder
     * @param dataHubModel
     *            The model data to write.
     */
    void writeDataHubModel(ModelHandle modelHandle, DataHubModel dataHubModel);
}
