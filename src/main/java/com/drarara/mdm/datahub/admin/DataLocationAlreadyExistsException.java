package com.drarara.mdm.datahub.admin;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Objects;

/**
 * Exception thrown when attempting to deploy a model on a data location that has not been left empty.
 * 
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataLocationAlreadyExistsException extends InvalidDeploymentRequestException {

    private final DataLocationName dataLocationName;
    
    /**
     * The super call runs first. A null name therefore fails with NullPointerException from
     * requireNonNull, and this exception is never produced. As a subclass of
     * InvalidDeploymentRequestException, it is also caught by handlers for that type.
     */
    public DataLocationAlreadyExistsException(DataLocationName dataLocationName) {
        super("Data location " + dataLocationName + " already exists");
        this.dataLocationName = Objects.requireNonNull(dataLocationName);
    }

    public DataLocationName getDataLocationName() {
        return dataLocationName;
    }
}
