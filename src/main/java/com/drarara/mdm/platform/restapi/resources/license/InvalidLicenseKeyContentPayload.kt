/*
 * Pairs a nullable message with a non-null InvalidLicenseKeyContentException.Type.
 */
package com.drarara.mdm.platform.restapi.resources.license

import com.drarara.mdm.platform.license.InvalidLicenseKeyContentException

data class InvalidLicenseKeyContentPayload(
        val message: String?,
        val type: InvalidLicenseKeyContentException.Type
)
