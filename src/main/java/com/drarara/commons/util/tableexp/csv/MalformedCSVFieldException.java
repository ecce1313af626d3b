package com.drarara.commons.util.tableexp.csv;

/**
 * A field with unexpected text, such as characters after its closing quote.
 */
public class MalformedCSVFieldException extends MalformedCSVException {

    private static final long serialVersionUID = 1L;

    public MalformedCSVFieldException(final Position pPosition, final String pMessage) {
        super(pPosition, pMessage);
    }
}
