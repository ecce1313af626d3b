/*
 * Carries the three parts of the sign-in configuration that one provisioning call replaces
 * together.
 */
package com.drarara.platform.idm.service.admin.command

import com.drarara.platform.idm.core.config.dbroles.DbRolesProvider
import com.drarara.platform.idm.core.config.idp.IdentityProviders
import com.drarara.platform.idm.core.config.loginpage.LoginPageBranding

/**
 * The sign-in configuration that replaces the stored one.
 */
data class ProvisionProvidersConfigurationCommand(
    val identityProviders: IdentityProviders,
    val dbRolesProvider: DbRolesProvider,
    val loginPageBranding: LoginPageBranding,
) {
    /**
     * A static factory taking the same arguments as the constructor.
     */
    companion object {
        /**
         * Lets Java call it as ProvisionProvidersConfigurationCommand.create(...) instead of going
         * through Companion.
         */
        @JvmStatic
        fun create(identityProviders: IdentityProviders, dbRolesProvider: DbRolesProvider, loginPageBranding: LoginPageBranding) =
            ProvisionProvidersConfigurationCommand(identityProviders, dbRolesProvider, loginPageBranding)
    }
}
