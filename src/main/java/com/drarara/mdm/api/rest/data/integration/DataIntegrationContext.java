/*
 * Holds the data location and load path parameters that JAX-RS injects into request beans. Getters
 * fail fast with a `NullPointerException` when the parameter is unset. The load segment is parsed
 * as a `LoadId`; a value that fails numeric parsing yields null, which `toLoadIdOrThrow` turns
 * into a 400 response.
 */
package com.drarara.mdm.api.rest.data.integration;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.PathParam;

import javax.annotation.Nullable;

public class DataIntegrationContext {

    static final String DLOC_NAME = "dlocName";
    static final String LOAD_ID_OR_NAME = "loadIdOrName";

    @PathParam(DLOC_NAME)
    @Nullable
    private DataLocationName dataLocationName;

    @PathParam(LOAD_ID_OR_NAME)
    @Nullable
    private String loadIdOrName;

    public DataLocationName getDataLocationName() {
        return Preconditions.checkNotNull(dataLocationName);
    }

    public void setDataLocationName(DataLocationName dataLocationName) {
        this.dataLocationName = dataLocationName;
    }

    public String getLoadIdOrName() {
        return Preconditions.checkNotNull(loadIdOrName);
    }

    /**
     * Rejects with HTTP 400 any load segment that does not parse as a `LoadId`.
     */
    LoadId toLoadIdOrThrow() {
        LoadId loadId = toLoadIdOrNull();
        if (loadId == null) {
            throw new BadRequestException("Unsupported operation on a continuous load");
        }

        return loadId;
    }

    @Nullable
    LoadId toLoadIdOrNull() {
        // Relies on `LoadId.valueOf` signalling a non-numeric value with `NumberFormatException`.
        try {
            return LoadId.valueOf(loadIdOrName);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setLoadIdOrName(String loadIdOrName) {
        this.loadIdOrName = loadIdOrName;
    }
}
