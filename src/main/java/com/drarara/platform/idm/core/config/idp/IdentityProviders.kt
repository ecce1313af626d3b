package com.drarara.platform.idm.core.config.idp

/**
 * The configured identity providers: those whose users sign in with the login form (user name and
 * password), and the single sign-on ones that the login page shows as buttons.
 */
data class IdentityProviders(
    val formBasedLoginIdPs: List<IdentityProvider>,
    val ssoBasedLoginIdPs: List<IdentityProvider>,
) {
    companion object {
        @JvmStatic
        fun of(formBasedLoginIdPs: List<IdentityProvider>, ssoBasedLoginIdPs: List<IdentityProvider>) =
            IdentityProviders(formBasedLoginIdPs, ssoBasedLoginIdPs)
    }
}
