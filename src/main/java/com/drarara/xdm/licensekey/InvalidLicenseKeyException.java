package com.drarara.xdm.licensekey;

/**
 * A licence key text that is not a licence key, or whose signature is not the vendor's.
 */
public class InvalidLicenseKeyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidLicenseKeyException(final String pMessage) {
        super(pMessage);
    }

    public InvalidLicenseKeyException(final String pMessage, final Throwable pCause) {
        super(pMessage, pCause);
    }
}
