package com.drarara.platform.idm.service.admin.command

import com.drarara.platform.idm.service.admin.data.UserProvisioningData

/**
 * The users that replace the whole set of users.
 */
data class ProvisionAllUsersCommand(val users: List<UserProvisioningData>) {
    companion object {
        @JvmStatic
        fun create(users: List<UserProvisioningData>) =
            ProvisionAllUsersCommand(users)
    }
}
