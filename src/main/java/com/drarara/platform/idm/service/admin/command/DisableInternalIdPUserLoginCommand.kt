package com.drarara.platform.idm.service.admin.command

/**
 * Stops the user from signing in with a password of the internal identity provider.
 */
data class DisableInternalIdPUserLoginCommand(val username: String) {
    companion object {
        @JvmStatic
        fun create(username: String) =
            DisableInternalIdPUserLoginCommand(username)
    }
}
