package com.drarara.commons.util.exceptions;

/**
 * An avatar image larger than the platform accepts.
 */
public class AvatarSizeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AvatarSizeException(final String pMessage) {
        super(pMessage);
    }
}
