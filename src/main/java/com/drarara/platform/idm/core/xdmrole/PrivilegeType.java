package com.drarara.platform.idm.core.xdmrole;

/**
 * The platform privileges a role can grant. The names are those of
 * {@code com.drarara.mdm.platform.roles.PlatformPriv}, which converts by name.
 */
public enum PrivilegeType {
    APP_DESIGN,
    APP_MANAGEMENT,
    PLATFORM_ADMIN,
    DASHBOARD_DESIGN,
    DASHBOARD_MANAGEMENT,
    DISCOVERY_MANAGEMENT,
    ROLE_MANAGEMENT,
    USER_MANAGEMENT,
    REPOSITORY_INFO
}
