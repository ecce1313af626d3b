/*
 * Lists the platform privileges; from maps a PrivilegeType by constant name, so valueOf throws
 * IllegalArgumentException for any PrivilegeType name not declared here.
 */
package com.drarara.mdm.platform.roles;

import com.drarara.platform.idm.core.xdmrole.PrivilegeType;

import java.util.Objects;

public enum PlatformPriv {
    APP_DESIGN,
    APP_MANAGEMENT,
    PLATFORM_ADMIN,
    DASHBOARD_DESIGN,
    DASHBOARD_MANAGEMENT,
    DISCOVERY_MANAGEMENT,
    ROLE_MANAGEMENT,
    USER_MANAGEMENT,
    REPOSITORY_INFO;

    public static PlatformPriv from(final PrivilegeType type) {
        Objects.requireNonNull(type);
        return PlatformPriv.valueOf(type.name());
    }
}
