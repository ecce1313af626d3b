/*
 * Converts a DataHubModel to and from the JSON text held by a ModelHandle, using one injected
 * ObjectMapper for both directions. Reading parses the handle's model data into a DataHubModel,
 * and writing sets the handle's model data to the serialized string. Jackson processing failures
 * in either direction are rethrown as IllegalArgumentException, with the original exception kept
 * as the cause.
 */
package com.drarara.mdm.datahub.admin.adapter.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.mdm.datahub.admin.impl.DataHubModelReader;
import com.drarara.mdm.datahub.admin.impl.DataHubModelWriter;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.platform.repository.domain.repository.ModelHandle;

import java.util.Objects;

/**
 * {@link DataHubModelReader} and {@link DataHubModelWriter} Persistence Layer
 * implementation, using JSON as the serialization protocol.
 *
 */
public class DataHubModelSerializationService implements DataHubModelWriter, DataHubModelReader {

    private final ObjectMapper objectMapper;

    public DataHubModelSerializationService(ObjectMapper objectMapper) {
        // A null mapper fails here with a NullPointerException, not later on the first read or
        // write.
        this.objectMapper = Objects.requireNonNull(objectMapper);
    }

    @Override
    public DataHubModel readDataHubModel(ModelHandle modelHandle) {
        try {
            return objectMapper.readValue(modelHandle.getModelData(), DataHubModel.class);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Failed to read model data", e);
        }
    }

    @Override
    public void writeDataHubModel(ModelHandle modelHandle, DataHubModel dataHubModel) {
        try {
            modelHandle.setModelData(objectMapper.writeValueAsString(dataHubModel));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Failed to write model data", e);
        }
    }

}
