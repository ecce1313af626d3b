/*
 * Unchecked deployment-request exception for a data location name judged invalid; it keeps the
 * name for handlers and also puts it in the message.
 */
package com.drarara.mdm.datahub.admin;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Exception thrown when a data location name is not valid.
 * 
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class InvalidDataLocationException extends InvalidDeploymentRequestException {

    private final DataLocationName dataLocationName;
    
    public InvalidDataLocationException(DataLocationName dataLocationName) {
        super("Invalid data location name: " + dataLocationName);
        // There is no null check here; a null name would appear as "null" in the message and come
        // back from the getter.
        this.dataLocationName = dataLocationName;
    }

    public DataLocationName getDataLocationName() {
        return dataLocationName;
    }
}
