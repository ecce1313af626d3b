package com.drarara.mdm.backend.platform.roles

import com.drarara.platform.idm.service.role.PlatformRoleQueryService

/**
 * [PlatformRoleNamesProvider] that relies on IDM [PlatformRoleQueryService] to obtain the list of
 * names.
 */
class IdmBasedPlatformRoleNamesProvider constructor(private val platformRoleQueryService: PlatformRoleQueryService) : PlatformRoleNamesProvider {

    /**
     * Names are gathered into a set, so roles sharing a name yield one entry.
     */
    override fun getDeclaredPlatformRoles(): Set<String> =
            platformRoleQueryService.allPlatformRoles(false).map { it.name }.toSet()
}
