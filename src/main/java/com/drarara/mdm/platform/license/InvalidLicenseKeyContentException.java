package com.drarara.mdm.platform.license;

/**
 * A licence key text that the repository refuses to store.
 */
public class InvalidLicenseKeyContentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public enum Type {
        /** Not a licence key, or not signed by the vendor. */
        INVALID_KEY,
        /** Issued for another platform instance. */
        WRONG_INSTANCE,
        EXPIRED_KEY
    }

    private final Type type;

    public InvalidLicenseKeyContentException(String message, Type type, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
