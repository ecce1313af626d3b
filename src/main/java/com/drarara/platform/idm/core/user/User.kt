package com.drarara.platform.idm.core.user

import java.util.Date

/**
 * A user as the identity management stores it: the profile, the roles assigned to the user
 * directly, the user's login to the internal identity provider and the outcome of the latest
 * sign-in.
 */
data class User(
    val username: String,
    val profile: Profile,
    val assignedRoles: Set<String>,
    val internalIdpConfiguration: InternalIdpConfiguration,
    val latestLoginResult: LoginResult?,
) {
    /** Whether the user may sign in with a password of the internal identity provider. */
    data class InternalIdpConfiguration(val isLoginEnabled: Boolean)

    /** When the user last signed in, and through which identity provider. */
    data class LoginResult(val loginDate: Date, val idpName: String)
}
