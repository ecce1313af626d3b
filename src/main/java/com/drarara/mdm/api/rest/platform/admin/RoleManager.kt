/*
 * Adapts platform role administration for the REST API. Reading turns every role from the role
 * application service into RoleMetadata. Writing turns submitted RoleMetadata into provisioning
 * data and sends it all in one provision-all command. Invalid-argument role errors are rethrown as
 * bad-request REST errors.
 */
package com.drarara.mdm.api.rest.platform.admin

import com.drarara.mdm.api.rest.errors.RestApiBadRequestException
import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMetadata
import com.drarara.platform.idm.service.admin.PlatformRoleAdminException
import com.drarara.platform.idm.service.admin.PlatformRoleApplicationService
import com.drarara.platform.idm.service.admin.command.ProvisionAllPlatformRolesCommand
import com.drarara.platform.idm.service.admin.data.PlatformRoleProvisioningData

/**
 * [RoleManager] is a part of the REST API, in charge of handling platform roles.
 */
class RoleManager(private val platformRoleApplicationService: PlatformRoleApplicationService) {

    /**
     * Each role becomes one RoleMetadata. Email addresses become plain address strings, and each
     * granted privilege becomes a Grant of its type and access mode.
     */
    fun getAll(): Collection<RoleMetadata> {
        val roles = platformRoleApplicationService.allPlatformRoles()
        return roles.map { r ->
            RoleMetadata.builder()
                    .name(r.name)
                    .label(r.label)
                    .description(r.description)
                    .emails(r.emailAddresses.map { it.address })
                    .grants(r.grantedPrivileges.toList().map { RoleMetadata.Grant.create(it.type, it.accessMode) })
                    .build()
        }
    }

    /**
     * The whole collection goes to the service in a single command rather than role by role.
     */
    fun putAll(roles: Collection<RoleMetadata>) {
        try {
            // A role with a null name fails with a NullPointerException from the !! operator.
            // Duplicate emails collapse in the set. If two grants share a name, the later one's
            // access type wins in the map.
            platformRoleApplicationService.provisionAllPlatformRoles(
                    ProvisionAllPlatformRolesCommand(
                            roles.map { r ->
                                PlatformRoleProvisioningData(
                                        r.name()!!,
                                        r.label(),
                                        r.description(),
                                        r.emails().toSet(),
                                        r.grants().map { g -> g.name() to g.accessType() }.toMap()
                                )
                            }
                    )
            )
        } catch (e: PlatformRoleAdminException) {
            // InvalidRoleArgument becomes RestApiBadRequestException, keeping the original message
            // and cause.
            when (e) {
                is PlatformRoleAdminException.InvalidRoleArgument -> throw RestApiBadRequestException("Invalid role argument: ${e.message}", e)
            }
        }
    }
}
