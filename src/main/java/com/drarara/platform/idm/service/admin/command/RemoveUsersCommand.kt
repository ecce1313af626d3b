/*
 * Names the users to remove as a set, so duplicate names collapse.
 */
package com.drarara.platform.idm.service.admin.command

/**
 * Removes the users.
 */
data class RemoveUsersCommand(val usernames: Set<String>) {
    /**
     * create gives Java callers a static factory.
     */
    companion object {
        @JvmStatic
        fun create(usernames: Set<String>) =
            RemoveUsersCommand(usernames)
    }
}
