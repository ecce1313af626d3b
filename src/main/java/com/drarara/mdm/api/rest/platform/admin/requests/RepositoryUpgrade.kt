/*
 * Holds administrator credentials; both are nullable, so either may be absent.
 */
package com.drarara.mdm.api.rest.platform.admin.requests

data class RepositoryUpgrade(val administratorUsername: String?, val administratorPassword: String?)
