package com.drarara.platform.idm.service.admin.data

import com.drarara.platform.idm.core.user.Profile

/**
 * A user to provision, with an optional password of the internal identity provider.
 */
data class UserProvisioningData(
    val username: String,
    val profile: Profile,
    val assignedRoles: Set<String>,
    val password: String?,
) {
    companion object {
        @JvmStatic
        fun create(username: String, profile: Profile, assignedRoles: Set<String>, password: String?) =
            UserProvisioningData(username, profile, assignedRoles, password)
    }
}
