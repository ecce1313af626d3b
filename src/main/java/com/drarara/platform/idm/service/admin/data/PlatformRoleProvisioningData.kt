package com.drarara.platform.idm.service.admin.data

import com.drarara.platform.idm.core.xdmrole.AccessMode
import com.drarara.platform.idm.core.xdmrole.PrivilegeType

/**
 * A platform role to provision: its texts, the e-mail addresses of the role and the access mode
 * granted on each privilege.
 */
data class PlatformRoleProvisioningData(
    val name: String,
    val label: String?,
    val description: String?,
    val emailAddresses: Set<String>,
    val grants: Map<PrivilegeType, AccessMode>,
)
