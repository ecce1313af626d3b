/*
 * Unchecked exception signalling that a platform role looked up by name does not exist.
 */
package com.drarara.mdm.platform.roles;

public class NoSuchPlatformRoleException extends RuntimeException {

    public NoSuchPlatformRoleException(final String message) {
        super(message);
    }

    public NoSuchPlatformRoleException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
