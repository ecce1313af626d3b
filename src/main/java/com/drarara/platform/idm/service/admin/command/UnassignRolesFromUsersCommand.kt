package com.drarara.platform.idm.service.admin.command

/**
 * Removes the roles from the roles assigned to each of the users.
 */
data class UnassignRolesFromUsersCommand(val usernames: Set<String>, val roles: Set<String>) {
    companion object {
        @JvmStatic
        fun create(usernames: Set<String>, roles: Set<String>) =
            UnassignRolesFromUsersCommand(usernames, roles)
    }
}
