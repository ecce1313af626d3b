/*
 * Moves the role mapping configuration between its REST form and the platform configuration type.
 * It reads and saves the configuration through the configuration application service. The two
 * private extension functions do the field mapping in each direction.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMapping
import com.drarara.platform.idm.core.config.RoleMappingConfiguration
import com.drarara.platform.idm.service.admin.RoleMappingConfigurationApplicationService

/**
 * [RoleMappingManager] is a part of the REST API, in charge of handling the role mapping configuration.
 */
class RoleMappingManager(private val roleMappingConfigurationApplicationService: RoleMappingConfigurationApplicationService) {

    fun getRoleMapping(): RoleMapping =
            roleMappingConfigurationApplicationService.roleMappingConfiguration.toApiRoleMapping()

    fun putRoleMapping(roleMapping: RoleMapping) {
        roleMappingConfigurationApplicationService.saveRoleMappingConfiguration(roleMapping.toRoleMappingConfiguration())
    }

    private fun RoleMappingConfiguration.toApiRoleMapping(): RoleMapping =
            RoleMapping(roleMapping.defaultRoles, roleMapping.entries.map { RoleMapping.Entry(it.regexMapping, it.sourceGroupOrRegex, it.targetRolesOrReplacementString) }
            )

    /**
     * Entries and default roles become sets, so duplicates collapse. The config entry constructor
     * takes source group, target roles and regex flag, in a different order from the API Entry.
     */
    private fun RoleMapping.toRoleMappingConfiguration(): RoleMappingConfiguration =
            RoleMappingConfiguration(com.drarara.platform.idm.core.config.RoleMapping(
                    entries.map { com.drarara.platform.idm.core.config.RoleMapping.MappingEntry(it.sourceGroup, it.targetRoles, it.regexMapping) }.toSet(),
                    defaultRoles.toSet()))
}
