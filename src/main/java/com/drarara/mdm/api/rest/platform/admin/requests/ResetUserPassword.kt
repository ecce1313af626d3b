/*
 * Holds a required password; both flags default to false when not given.
 */
package com.drarara.mdm.api.rest.platform.admin.requests

data class ResetUserPassword(val password: String, val requestPasswordChange: Boolean = false, val sendNotificationEmail: Boolean = false)
