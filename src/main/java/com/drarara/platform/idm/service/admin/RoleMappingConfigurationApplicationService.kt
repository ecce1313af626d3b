package com.drarara.platform.idm.service.admin

import com.drarara.platform.idm.core.config.RoleMappingConfiguration

/**
 * Reads and saves the mapping from identity provider groups to platform roles.
 */
interface RoleMappingConfigurationApplicationService {

    val roleMappingConfiguration: RoleMappingConfiguration

    fun saveRoleMappingConfiguration(roleMappingConfiguration: RoleMappingConfiguration)
}
