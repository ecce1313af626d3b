/*
 * Unchecked error for a data location name that cannot be found, keeping the name for callers.
 */
package com.drarara.mdm.dataui.domain.dloc;

public class DataLocationNotFoundException extends RuntimeException {
    private String dlocName;

    public DataLocationNotFoundException(final String dlocName) {
        this(dlocName, null);
    }

    public DataLocationNotFoundException(final String dlocName, Throwable cause) {
        // The message embeds the name, e.g. DataLocation 'X' not found.
        super(String.format("DataLocation '%s' not found", dlocName), cause);
        this.dlocName = dlocName;
    }

    public String getDlocName() {
        return dlocName;
    }
}
