/*
 * Unchecked exception carrying a message and a cause, declared by the record lookup methods
 * alongside DataRecordDeletedException.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataRecordNotFoundException extends RuntimeException {

    public DataRecordNotFoundException(String message, Throwable throwable) {
        super(message, throwable);
    }

}
