/*
 * Holds an optional password and two flags that default to false when omitted.
 */
package com.drarara.mdm.api.rest.platform.admin.requests

data class EnableInternalIDP(val password: String?, val requestPasswordChange: Boolean = false, val sendNotificationEmail: Boolean = false)
