package com.drarara.platform.idm.service.admin.command

/**
 * Lets the user sign in with a password of the internal identity provider. Without a password
 * the user keeps the stored one; with one, the user may be asked to change it at the next
 * sign-in and be told by e-mail.
 */
data class EnableInternalIdPUserLoginCommand(
    val username: String,
    val password: String?,
    val requestPasswordChange: Boolean,
    val sendNotificationEmail: Boolean,
) {
    companion object {
        @JvmStatic
        fun create(username: String, password: String?, requestPasswordChange: Boolean, sendNotificationEmail: Boolean) =
            EnableInternalIdPUserLoginCommand(username, password, requestPasswordChange, sendNotificationEmail)
    }
}
