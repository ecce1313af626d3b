package com.drarara.platform.idm.service.admin

import com.drarara.platform.idm.core.user.User
import com.drarara.platform.idm.service.admin.command.AssignRolesToUsersCommand
import com.drarara.platform.idm.service.admin.command.DisableInternalIdPUserLoginCommand
import com.drarara.platform.idm.service.admin.command.EnableInternalIdPUserLoginCommand
import com.drarara.platform.idm.service.admin.command.ProvisionAllUsersCommand
import com.drarara.platform.idm.service.admin.command.ProvisionOrResetUserCommand
import com.drarara.platform.idm.service.admin.command.RemoveUsersCommand
import com.drarara.platform.idm.service.admin.command.ReplaceUsersAssignedRolesCommand
import com.drarara.platform.idm.service.admin.command.UnassignRolesFromUsersCommand

/**
 * Administers the users of the identity management (IDM). Refusals are thrown as
 * [UserAdminException].
 */
interface UserApplicationService {

    fun allUsers(): Collection<User>

    /** Null for an unknown user. */
    fun user(username: String): User?

    /** Replaces the whole set of users with the given ones. */
    fun provisionAllUsers(command: ProvisionAllUsersCommand)

    /** Creates the user, or replaces the stored one of that name. */
    fun provisionOrResetUser(command: ProvisionOrResetUserCommand)

    fun removeUsers(command: RemoveUsersCommand)

    fun enableInternalIdPUserLogin(command: EnableInternalIdPUserLoginCommand)

    fun disableInternalIdPUserLogin(command: DisableInternalIdPUserLoginCommand)

    fun assignRolesToUsers(command: AssignRolesToUsersCommand)

    fun unassignRolesFromUsers(command: UnassignRolesFromUsersCommand)

    fun replaceUsersAssignedRoles(command: ReplaceUsersAssignedRolesCommand)
}
