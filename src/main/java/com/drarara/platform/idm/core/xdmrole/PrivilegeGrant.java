/*
 * Pairs one privilege with one access mode, both required, as an immutable value compared by both.
 */
package com.drarara.platform.idm.core.xdmrole;

import java.util.Objects;

/**
 * One privilege granted by a role, with its access mode.
 */
public final class PrivilegeGrant {

    private final PrivilegeType type;
    private final AccessMode accessMode;

    public PrivilegeGrant(PrivilegeType type, AccessMode accessMode) {
        this.type = Objects.requireNonNull(type);
        this.accessMode = Objects.requireNonNull(accessMode);
    }

    public PrivilegeType getType() {
        return type;
    }

    public AccessMode getAccessMode() {
        return accessMode;
    }

    @Override
    public boolean equals(Object o) {
        // Enum constants are singletons, so == compares them exactly.
        return o instanceof PrivilegeGrant that && type == that.type && accessMode == that.accessMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, accessMode);
    }

    @Override
    public String toString() {
        // Renders as the type and the mode joined by a colon, for example USER_MANAGEMENT:READ.
        return type + ":" + accessMode;
    }
}
