/*
 * Ranks access levels by declaration order, with DENIED lowest, so maxPriv can merge grants;
 * AccessMode values map across by identical constant names.
 */
package com.drarara.mdm.platform.roles;

import com.drarara.platform.idm.core.xdmrole.AccessMode;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public enum PlatformAccessType {
    DENIED,
    READ,
    READ_WRITE;

    public boolean isAuthorizedAccessType() {
        return this != DENIED;
    }

    public static PlatformAccessType maxPriv(final PlatformAccessType priv1, final PlatformAccessType priv2) {
        final List<PlatformAccessType> values = Arrays.asList(PlatformAccessType.values());
        // indexOf gives -1 for null, so maxPriv(READ, null) yields READ, while two nulls give
        // index -1 and get throws.
        final int idx = Math.max(values.indexOf(priv1), values.indexOf(priv2));
        return values.get(idx);
    }

    public static PlatformAccessType from(final AccessMode accessMode) {
        Objects.requireNonNull(accessMode);
        return PlatformAccessType.valueOf(accessMode.name());
    }
}
