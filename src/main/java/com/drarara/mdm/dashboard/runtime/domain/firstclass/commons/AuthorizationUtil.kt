/*
 * Top-level checks of user roles for dashboard access.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass.commons

import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider

/**
 * A null or blank required role admits everyone; otherwise the required role, untrimmed, must
 * match one of the user's roles exactly.
 */
fun isAuthorized(requiredRole: String?, userRoles: Set<String?>): Boolean {
    return requiredRole == null || requiredRole.trim().isEmpty() || userRoles.contains(requiredRole)
}

fun isDashboardDesignAuthorized(userRoles: Set<String?>, platformAuthorizationsProvider: PlatformAuthorizationsProvider): Boolean =
    platformAuthorizationsProvider.getPlatformAuthorizations(userRoles).isDashboardDesignAuthorized()
