package com.drarara.platform.idm.core.config

/**
 * The stored role mapping configuration.
 */
data class RoleMappingConfiguration(val roleMapping: RoleMapping)
