package com.drarara.commons.licensekey;

/**
 * A licence key that does not allow what is asked: missing, not genuine, expired, or without an
 * option.
 */
public class LicenseKeyException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseKeyException(final String pMessage) {
        super(pMessage);
    }
}
