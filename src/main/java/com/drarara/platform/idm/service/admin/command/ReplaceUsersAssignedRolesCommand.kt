package com.drarara.platform.idm.service.admin.command

/**
 * Makes the roles the only roles assigned to each of the users.
 */
data class ReplaceUsersAssignedRolesCommand(val usernames: Set<String>, val roles: Set<String>) {
    companion object {
        @JvmStatic
        fun create(usernames: Set<String>, roles: Set<String>) =
            ReplaceUsersAssignedRolesCommand(usernames, roles)
    }
}
