package com.drarara.platform.idm.core.user;

/**
 * How dense the user interface is laid out for a user.
 */
public enum DensityMode {
    STANDARD,
    COMPACT
}
