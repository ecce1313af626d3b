package com.drarara.platform.idm.service.admin.command

import com.drarara.platform.idm.core.user.Profile

/**
 * A user to create, or to replace the stored user of that name, with an optional password of the
 * internal identity provider.
 */
data class ProvisionOrResetUserCommand(
    val username: String,
    val profile: Profile,
    val assignedRoles: Set<String>,
    val requestPasswordChange: Boolean,
    val password: String?,
) {
    companion object {
        @JvmStatic
        fun create(username: String, profile: Profile, assignedRoles: Set<String>, requestPasswordChange: Boolean, password: String?) =
            ProvisionOrResetUserCommand(username, profile, assignedRoles, requestPasswordChange, password)
    }
}
