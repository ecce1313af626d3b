package com.drarara.platform.idm.service.admin

import com.drarara.platform.idm.core.xdmrole.PlatformRole
import com.drarara.platform.idm.service.admin.command.ProvisionAllPlatformRolesCommand

/**
 * Administers the platform roles of the identity management (IDM). Refusals are thrown as
 * [PlatformRoleAdminException].
 */
interface PlatformRoleApplicationService {

    fun allPlatformRoles(): List<PlatformRole>

    /** Replaces the whole set of platform roles with the given ones. */
    fun provisionAllPlatformRoles(command: ProvisionAllPlatformRolesCommand)
}
