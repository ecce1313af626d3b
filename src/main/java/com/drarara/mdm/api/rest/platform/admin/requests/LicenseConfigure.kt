/*
 * Jackson binds the single autoSync flag to the JSON key "autoSync".
 */
package com.drarara.mdm.api.rest.platform.admin.requests

import com.fasterxml.jackson.annotation.JsonProperty

data class LicenseConfigure(@JsonProperty("autoSync") val autoSync: Boolean)
