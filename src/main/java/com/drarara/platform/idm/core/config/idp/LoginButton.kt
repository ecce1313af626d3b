package com.drarara.platform.idm.core.config.idp

/**
 * The button of the login page that starts a sign-in with a single sign-on provider; without a
 * color or icon the page's default ones are used.
 */
data class LoginButton(val label: String, val color: String?, val iconUrl: String?)
