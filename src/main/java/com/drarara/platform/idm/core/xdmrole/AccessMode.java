package com.drarara.platform.idm.core.xdmrole;

/**
 * The access a role grants on a privilege, from least to most. The names are those of
 * {@code com.drarara.mdm.platform.roles.PlatformAccessType}, which converts by name.
 */
public enum AccessMode {
    DENIED,
    READ,
    READ_WRITE;

    public boolean allowsReadAccess() {
        return this != DENIED;
    }

    public boolean allowsWriteAccess() {
        return this == READ_WRITE;
    }

    /** The higher of two access modes; a null one counts as {@link #DENIED}. */
    public static AccessMode max(AccessMode first, AccessMode second) {
        final AccessMode a = first == null ? DENIED : first;
        final AccessMode b = second == null ? DENIED : second;
        return a.compareTo(b) >= 0 ? a : b;
    }
}
