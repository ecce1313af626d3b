package com.drarara.platform.idm.service.admin.command

import com.drarara.platform.idm.service.admin.data.PlatformRoleProvisioningData

/**
 * The platform roles that replace the whole set of platform roles.
 */
data class ProvisionAllPlatformRolesCommand(val roles: List<PlatformRoleProvisioningData>)
