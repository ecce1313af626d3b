/*
 * Checked exception signalling that no stored export preference matches the requested key.
 */
package com.drarara.mdm.dataui.domain.userprefs.export;

public class RecordNotFoundException extends Exception {
    public RecordNotFoundException(final String msg) {
        super(msg);
    }
}
