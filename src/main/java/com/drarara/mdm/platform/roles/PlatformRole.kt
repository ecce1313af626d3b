/*
 * Copies a role from the idm core model into an immutable data class, turning each privilege and
 * access type into the local types through their from converters and keeping only the address of
 * each email entry. BuiltInRoles holds three fixed role names.
 */
package com.drarara.mdm.platform.roles

data class PlatformRole(
        val name: String,
        val label: String?,
        val description: String?,
        val grantedPrivileges: Map<PlatformPriv, PlatformAccessType>,
        val emailAddresses: Set<String>,
) {
    companion object {
        @JvmStatic
        fun from(platformRole: com.drarara.platform.idm.core.xdmrole.PlatformRole): PlatformRole {
            val name = platformRole.name
            val label = platformRole.label
            val description = platformRole.description
            // If two source privileges convert to the same PlatformPriv, toMap keeps the last
            // pair.
            val grantedPrivileges = platformRole.grantedPrivileges.toMap().map { (priv, accessType) ->
                PlatformPriv.from(priv) to PlatformAccessType.from(accessType)
            }.toMap()
            val emailAddresses = platformRole.emailAddresses.map { it.address }.toSet()
            return PlatformRole(name, label, description, grantedPrivileges, emailAddresses)
        }
    }

    object BuiltInRoles {
        const val DRARARA_ADMIN_ROLE_NAME = "drararaAdmin"
        const val DRARARA_CONNECT_ROLE_NAME = "drararaConnect"
        const val DRARARA_SETUP_ROLE_NAME = "drararaSetup"
    }
}
