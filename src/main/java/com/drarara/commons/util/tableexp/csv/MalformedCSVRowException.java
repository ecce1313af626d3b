package com.drarara.commons.util.tableexp.csv;

/**
 * A record that does not end properly, such as a quoted field that the text never closes.
 */
public class MalformedCSVRowException extends MalformedCSVException {

    private static final long serialVersionUID = 1L;

    public MalformedCSVRowException(final Position pPosition, final String pMessage) {
        super(pPosition, pMessage);
    }
}
