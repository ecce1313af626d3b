package com.drarara.platform.idm.core.config

import com.drarara.platform.idm.core.config.dbroles.DbRolesProvider
import com.drarara.platform.idm.core.config.idp.IdentityProviders
import com.drarara.platform.idm.core.config.loginpage.LoginPageBranding

/**
 * The sign-in configuration: the identity providers, the lookup of user roles in a database and
 * the branding of the login page.
 */
data class ProvidersConfiguration(
    val identityProviders: IdentityProviders,
    val dbRolesProvider: DbRolesProvider,
    val loginPageBrandingProvider: LoginPageBranding,
)
