package com.drarara.platform.idm.service.admin.command

/**
 * Adds the roles to the roles assigned to each of the users.
 */
data class AssignRolesToUsersCommand(val usernames: Set<String>, val roles: Set<String>) {
    companion object {
        @JvmStatic
        fun create(usernames: Set<String>, roles: Set<String>) =
            AssignRolesToUsersCommand(usernames, roles)
    }
}
