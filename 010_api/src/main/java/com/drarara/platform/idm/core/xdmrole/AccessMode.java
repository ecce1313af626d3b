package com.drarara.platform.idm.core.xdmrole;

/**
 * The access a role grants on a privilege, from least to most. The names are those of
 * {@code com.drarara.mdm.platform.roles.PlatformAccessType}, which converts by name.
 */
public enum AccessMode {
    DENIED,
    READ,
    READ_WRITE
}
