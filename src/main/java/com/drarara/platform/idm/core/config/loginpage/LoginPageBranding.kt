package com.drarara.platform.idm.core.config.loginpage

/**
 * The image and the message that the login page shows; without them the page shows its default
 * ones.
 */
data class LoginPageBranding(val imageUrl: String?, val message: String?)
