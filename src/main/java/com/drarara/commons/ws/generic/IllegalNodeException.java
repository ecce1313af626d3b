package com.drarara.commons.ws.generic;

/**
 * A request element that holds an unexpected child or lacks a mandatory one.
 */
public class IllegalNodeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalNodeException(final String pMessage) {
        super(pMessage);
    }
}
