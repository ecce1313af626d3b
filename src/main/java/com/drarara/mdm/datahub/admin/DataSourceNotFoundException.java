/*
 * Unchecked deployment-request exception that pairs a caller-supplied message with the name of the
 * data source involved, so handlers can report which source was missing.
 */
package com.drarara.mdm.datahub.admin;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.Objects;

/**
 * Exception thrown when a data source is not defined.
 * 
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataSourceNotFoundException extends InvalidDeploymentRequestException {

    private final String dataSourceName;
    
    public DataSourceNotFoundException(String dataSourceName, String message) {
        super(message);
        // A null name fails here with a NullPointerException, so the getter never returns null.
        this.dataSourceName = Objects.requireNonNull(dataSourceName);
    }

    public String getDataSourceName() {
        return dataSourceName;
    }
}
