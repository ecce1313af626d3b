/*
 * Unchecked exception that queryForSingleton declares when no data row matches.
 */
package com.drarara.mdm.datahub.dataaccess;

public class DataRowNotFoundException extends RuntimeException {

    public DataRowNotFoundException(String message) {
        super(message);
    }
}
