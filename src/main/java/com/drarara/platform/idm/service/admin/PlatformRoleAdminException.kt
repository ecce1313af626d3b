package com.drarara.platform.idm.service.admin

/**
 * The ways a platform role administration request of [PlatformRoleApplicationService] is refused.
 */
sealed class PlatformRoleAdminException(message: String) : RuntimeException(message) {

    /** A role name, e-mail address or grant that the role store does not accept. */
    class InvalidRoleArgument(message: String) : PlatformRoleAdminException(message)
}
