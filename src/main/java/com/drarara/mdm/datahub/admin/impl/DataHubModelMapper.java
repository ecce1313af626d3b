package com.drarara.mdm.datahub.admin.impl;

import com.drarara.mdm.datahub.admin.InvalidDeploymentRequestException;
import com.drarara.mdm.datahub.admin.impl.mapping.LogicalModelFactory;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.domain.repository.DataLocation;

import java.util.Objects;
import java.util.UUID;

/**
 * Provides the Mapping of a {@link DataLocation} into the Runtime Engine
 * Logical {@link IModel Model}. The Mapper relies on a reader, which abstracts
 * the way the data is retrieved, and a {@link LogicalModelFactory} which
 * builds the model.
 *
 *
 */
public class DataHubModelMapper {

    private final DataHubModelReader dataHubModelReader;

    private final LogicalModelFactory logicalModelFactory;

    public DataHubModelMapper(DataHubModelReader dataHubModelReader, LogicalModelFactory logicalModelFactory) {
        this.dataHubModelReader = Objects.requireNonNull(dataHubModelReader);
        this.logicalModelFactory = Objects.requireNonNull(logicalModelFactory);

    }

    /**
     * Maps a {@link DataLocation} into an {@link IModel}.
     *
     * @param dataLocation
     *            The Data Location to map
     * @return {@link IModel}, corresponding to the DataLocation
     * @throws RuntimeException
     *             if the mapping couldn't complete for any reason.
     */
    public IModel map(DataLocation dataLocation) {
        // Reader failures are raised outside the try block, so they propagate as thrown and are
        // not wrapped as deployment errors.
        DataHubModel model = this.dataHubModelReader.readDataHubModel(dataLocation.getModelHandle());

        UUID uuid = dataLocation.getInternalID();
        // The edition is the deployment time in epoch milliseconds. For example, a deployment 1.5
        // seconds after the epoch gives 1500.
        long edition = dataLocation.getDeploymentDate().getTime();

        try {
            // Any factory failure, checked or unchecked, becomes an
            // InvalidDeploymentRequestException that keeps the cause.
            return this.logicalModelFactory.buildModel(model, uuid, 0L, edition);
        } catch (Exception e) {
            throw new InvalidDeploymentRequestException("Failed to map model", e);
        }

    }
}
